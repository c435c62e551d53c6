/*
 * Gives typed access to the nine child views of the debit card account row layout under its
 * ConstraintLayout root. Either inflate overload creates the view tree and passes it to bind. bind
 * checks each required id in turn and throws on the first absent view. Only then does it build the
 * binding, whose final fields are set once.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemAccountDebitCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountBalance;

  @NonNull
  public final TextView accountBalanceCaption;

  @NonNull
  public final TextView accountClosed;

  @NonNull
  public final ImageView accountImage;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final ImageView accountReorder;

  @NonNull
  public final TextView accountType;

  @NonNull
  public final TextView availableTitle;

  @NonNull
  public final TextView availableValue;

  /**
   * Private, so each instance comes from bind, which has already checked that every argument is
   * non-null.
   */
  private ListItemAccountDebitCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountBalance, @NonNull TextView accountBalanceCaption,
      @NonNull TextView accountClosed, @NonNull ImageView accountImage,
      @NonNull TextView accountName, @NonNull ImageView accountReorder,
      @NonNull TextView accountType, @NonNull TextView availableTitle,
      @NonNull TextView availableValue) {
    this.rootView = rootView;
    this.accountBalance = accountBalance;
    this.accountBalanceCaption = accountBalanceCaption;
    this.accountClosed = accountClosed;
    this.accountImage = accountImage;
    this.accountName = accountName;
    this.accountReorder = accountReorder;
    this.accountType = accountType;
    this.availableTitle = availableTitle;
    this.availableValue = availableValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAccountDebitCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAccountDebitCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters for that
    // container. The attach happens below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_account_debit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws even though the row was already added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ListItemAccountDebitCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup; a break leaves it at the failing view's id and jumps
    // past the return to the throw below.
    missingId: {
      id = R.id.account_balance;
      TextView accountBalance = rootView.findViewById(id);
      if (accountBalance == null) {
        break missingId;
      }

      id = R.id.account_balance_caption;
      TextView accountBalanceCaption = rootView.findViewById(id);
      if (accountBalanceCaption == null) {
        break missingId;
      }

      id = R.id.account_closed;
      TextView accountClosed = rootView.findViewById(id);
      if (accountClosed == null) {
        break missingId;
      }

      id = R.id.account_image;
      ImageView accountImage = rootView.findViewById(id);
      if (accountImage == null) {
        break missingId;
      }

      id = R.id.account_name;
      TextView accountName = rootView.findViewById(id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.account_reorder;
      ImageView accountReorder = rootView.findViewById(id);
      if (accountReorder == null) {
        break missingId;
      }

      id = R.id.account_type;
      TextView accountType = rootView.findViewById(id);
      if (accountType == null) {
        break missingId;
      }

      id = R.id.available_title;
      TextView availableTitle = rootView.findViewById(id);
      if (availableTitle == null) {
        break missingId;
      }

      id = R.id.available_value;
      TextView availableValue = rootView.findViewById(id);
      if (availableValue == null) {
        break missingId;
      }

      // Runs only after all nine lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout.
      return new ListItemAccountDebitCardBinding((ConstraintLayout) rootView, accountBalance,
          accountBalanceCaption, accountClosed, accountImage, accountName, accountReorder,
          accountType, availableTitle, availableValue);
    }
    // Example: without available_value, eight lookups pass and the ninth breaks with id set to
    // R.id.available_value. getResourceName yields the package:id/available_value string that is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
