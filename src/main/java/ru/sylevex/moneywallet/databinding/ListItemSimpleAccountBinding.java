/*
 * Inflates or wraps the list_item_simple_account layout and keeps references to its two text
 * views, accountSimpleBalance and accountSimpleName, under a ConstraintLayout root. Both inflate
 * overloads end in bind, which looks up the two ids in turn and throws a NullPointerException
 * naming the first one that is absent.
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

public final class ListItemSimpleAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountSimpleBalance;

  @NonNull
  public final TextView accountSimpleName;

  private ListItemSimpleAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountSimpleBalance, @NonNull TextView accountSimpleName) {
    this.rootView = rootView;
    this.accountSimpleBalance = accountSimpleBalance;
    this.accountSimpleName = accountSimpleName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSimpleAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSimpleAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here, so parent only shapes the layout params. A true attachToParent adds
    // the view on the next lines and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.list_item_simple_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSimpleAccountBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Balance is checked before name, so if both are missing the message names
      // account_simple_balance.
      id = R.id.account_simple_balance;
      TextView accountSimpleBalance = rootView.findViewById(id);
      if (accountSimpleBalance == null) {
        break missingId;
      }

      id = R.id.account_simple_name;
      TextView accountSimpleName = rootView.findViewById(id);
      if (accountSimpleName == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, even when both ids were
      // found.
      return new ListItemSimpleAccountBinding((ConstraintLayout) rootView, accountSimpleBalance,
          accountSimpleName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
