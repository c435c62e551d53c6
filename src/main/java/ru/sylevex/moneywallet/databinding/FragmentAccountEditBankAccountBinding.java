/*
 * Binds the layout R.layout.fragment_account_edit_bank_account: inflate loads it and bind looks up
 * the account_interest_rate button and textView5 by ID, returning them with the ConstraintLayout
 * root. Binding throws if either view is absent.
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

public final class FragmentAccountEditBankAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button accountInterestRate;

  @NonNull
  public final TextView textView5;

  private FragmentAccountEditBankAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button accountInterestRate, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.accountInterestRate = accountInterestRate;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountEditBankAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountEditBankAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root proper layout parameters;
    // attachToParent true with a null parent would make the addView call below fail.
    View root = inflater.inflate(R.layout.fragment_account_edit_bank_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountEditBankAccountBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go account_interest_rate and then textView5, and the first null breaks out with id
    // still set, so the exception names that view, for example R.id.textView5 when only it is
    // absent.
    missingId: {
      id = R.id.account_interest_rate;
      Button accountInterestRate = rootView.findViewById(id);
      if (accountInterestRate == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      return new FragmentAccountEditBankAccountBinding((ConstraintLayout) rootView,
          accountInterestRate, textView5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
