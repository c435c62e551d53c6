/*
 * Gives typed access to the two views that the layout fragment_account_edit_credit_card must
 * contain: a Button with id account_credit_limit and a TextView with id textView5. inflate builds
 * that layout and passes its root to bind. bind looks up both ids in turn and throws a
 * NullPointerException naming the first one absent. The layout's root must be a ConstraintLayout
 * for the final cast to succeed.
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

public final class FragmentAccountEditCreditCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button accountCreditLimit;

  @NonNull
  public final TextView textView5;

  private FragmentAccountEditCreditCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button accountCreditLimit, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.accountCreditLimit = accountCreditLimit;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountEditCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountEditCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind receives the inflated view itself rather than the parent;
    // attaching happens afterwards through addView.
    View root = inflater.inflate(R.layout.fragment_account_edit_credit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountEditCreditCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in order. If account_credit_limit is missing, textView5 is never searched for,
    // and the error names account_credit_limit even when both views are absent.
    missingId: {
      id = R.id.account_credit_limit;
      Button accountCreditLimit = rootView.findViewById(id);
      if (accountCreditLimit == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      return new FragmentAccountEditCreditCardBinding((ConstraintLayout) rootView,
          accountCreditLimit, textView5);
    }
    // The resource name ends in id/account_credit_limit or id/textView5, depending on which lookup
    // failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
