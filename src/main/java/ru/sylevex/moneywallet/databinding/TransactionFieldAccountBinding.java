/*
 * Binds the transaction_field_account layout, whose root is a ConstraintLayout holding an account
 * button and two header text views. inflate inflates the layout and delegates to bind. bind
 * requires account, account_header and account_header_balance in that order and throws naming the
 * first one absent. The accountLayout field is filled with the root itself, so it and getRoot()
 * return the same ConstraintLayout.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class TransactionFieldAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button account;

  @NonNull
  public final TextView accountHeader;

  @NonNull
  public final TextView accountHeaderBalance;

  /**
   * The same object as rootView, exposed publicly.
   */
  @NonNull
  public final ConstraintLayout accountLayout;

  private TransactionFieldAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button account, @NonNull TextView accountHeader,
      @NonNull TextView accountHeaderBalance, @NonNull ConstraintLayout accountLayout) {
    this.rootView = rootView;
    this.account = account;
    this.accountHeader = accountHeader;
    this.accountHeaderBalance = accountHeaderBalance;
    this.accountLayout = accountLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the root is returned detached, and the caller must add it.
    View root = inflater.inflate(R.layout.transaction_field_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldAccountBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in id.
    int id;
    missingId: {
      id = R.id.account;
      Button account = rootView.findViewById(id);
      if (account == null) {
        break missingId;
      }

      id = R.id.account_header;
      TextView accountHeader = rootView.findViewById(id);
      if (accountHeader == null) {
        break missingId;
      }

      id = R.id.account_header_balance;
      TextView accountHeaderBalance = rootView.findViewById(id);
      if (accountHeaderBalance == null) {
        break missingId;
      }

      // The cast runs only after the three lookups succeed, so a missing child is reported before
      // a wrong root type would raise ClassCastException.
      ConstraintLayout accountLayout = (ConstraintLayout) rootView;

      return new TransactionFieldAccountBinding((ConstraintLayout) rootView, account, accountHeader,
          accountHeaderBalance, accountLayout);
    }
    // For example, if account and account_header exist but account_header_balance does not, id
    // holds R.id.account_header_balance and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
