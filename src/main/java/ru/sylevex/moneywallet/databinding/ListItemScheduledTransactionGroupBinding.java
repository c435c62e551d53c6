/*
 * Binds the list_item_scheduled_transaction_group layout, a ConstraintLayout root holding an
 * amount and a title text view. inflate builds the view and always ends in bind. bind checks both
 * ids and constructs the instance only when both exist; otherwise it throws with the missing id's
 * name.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemScheduledTransactionGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView scheduleGroupAmount;

  @NonNull
  public final TextView scheduleGroupTitle;

  private ListItemScheduledTransactionGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView scheduleGroupAmount, @NonNull TextView scheduleGroupTitle) {
    this.rootView = rootView;
    this.scheduleGroupAmount = scheduleGroupAmount;
    this.scheduleGroupTitle = scheduleGroupTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemScheduledTransactionGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemScheduledTransactionGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_scheduled_transaction_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemScheduledTransactionGroupBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // The amount is looked up before the title, so when both are missing the message names
      // schedule_group_amount.
      id = R.id.schedule_group_amount;
      TextView scheduleGroupAmount = rootView.findViewById(id);
      if (scheduleGroupAmount == null) {
        break missingId;
      }

      id = R.id.schedule_group_title;
      TextView scheduleGroupTitle = rootView.findViewById(id);
      if (scheduleGroupTitle == null) {
        break missingId;
      }

      return new ListItemScheduledTransactionGroupBinding((ConstraintLayout) rootView,
          scheduleGroupAmount, scheduleGroupTitle);
    }
    // getResourceName turns the failing int id back into a readable resource name, so the
    // NullPointerException message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
