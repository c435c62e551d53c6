/*
 * Wraps the layout fragment_account_edit_debit_card: bind finds a Button with id account_overdraft
 * and a TextView with id textView5 inside the given root and stores them with that root. Both
 * inflate overloads end in bind, so every way of getting this binding runs the same two lookups.
 * The first lookup that returns null makes bind throw a NullPointerException naming that id. The
 * root has to be a ConstraintLayout for the final cast to succeed.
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

public final class FragmentAccountEditDebitCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button accountOverdraft;

  @NonNull
  public final TextView textView5;

  private FragmentAccountEditDebitCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button accountOverdraft, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.accountOverdraft = accountOverdraft;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountEditDebitCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountEditDebitCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning the parent. The new view is added to the
    // parent only afterwards, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_account_edit_debit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountEditDebitCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The account_overdraft lookup comes first, so a tree missing both views is reported as
    // missing account_overdraft.
    missingId: {
      id = R.id.account_overdraft;
      Button accountOverdraft = rootView.findViewById(id);
      if (accountOverdraft == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      return new FragmentAccountEditDebitCardBinding((ConstraintLayout) rootView, accountOverdraft,
          textView5);
    }
    // getResourceName turns the failed int id back into a readable package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
