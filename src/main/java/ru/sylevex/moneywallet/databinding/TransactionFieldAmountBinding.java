/*
 * Binds the transaction_field_amount layout, a ConstraintLayout containing an amount button and
 * its header text. inflate inflates it and hands the tree to bind, which looks up amount, then
 * amount_header, and throws with the first missing id. amountLayout is the root itself, so it and
 * getRoot() refer to one ConstraintLayout.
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

public final class TransactionFieldAmountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a Button, not a text view. bind's lookup casts to Button, so the view with this id
   * must be a Button or a subclass.
   */
  @NonNull
  public final Button amount;

  @NonNull
  public final TextView amountHeader;

  @NonNull
  public final ConstraintLayout amountLayout;

  private TransactionFieldAmountBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button amount, @NonNull TextView amountHeader,
      @NonNull ConstraintLayout amountLayout) {
    this.rootView = rootView;
    this.amount = amount;
    this.amountHeader = amountHeader;
    this.amountLayout = amountLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldAmountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. When attachToParent is true the root is attached
    // through addView below, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.transaction_field_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldAmountBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in id.
    int id;
    missingId: {
      id = R.id.amount;
      Button amount = rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amount_header;
      TextView amountHeader = rootView.findViewById(id);
      if (amountHeader == null) {
        break missingId;
      }

      // This cast runs after both lookups, so a root of the wrong type surfaces as
      // ClassCastException only once the children are found.
      ConstraintLayout amountLayout = (ConstraintLayout) rootView;

      return new TransactionFieldAmountBinding((ConstraintLayout) rootView, amount, amountHeader,
          amountLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
