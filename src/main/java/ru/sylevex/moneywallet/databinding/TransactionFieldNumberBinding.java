/*
 * Typed access to the number field layout, a TextInputLayout root around a TextInputEditText. The
 * single-argument inflate delegates with no parent and no attaching. Both paths end in bind, which
 * requires the number child and reuses the root as the layout field.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class TransactionFieldNumberBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText number;

  @NonNull
  public final TextInputLayout numberLayout;

  private TransactionFieldNumberBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText number, @NonNull TextInputLayout numberLayout) {
    this.rootView = rootView;
    this.number = number;
    this.numberLayout = numberLayout;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from XML are not turned into layout parameters,
    // because the inflater needs a parent to build them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transaction_field_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldNumberBinding bind(@NonNull View rootView) {
    // Looks up each required view; on a break, id holds the one that is missing.
    int id;
    missingId: {
      id = R.id.number;
      TextInputEditText number = rootView.findViewById(id);
      // A null result means no view with this id exists in the root's subtree; bind then breaks
      // out and throws instead of returning a holder with a null field.
      if (number == null) {
        break missingId;
      }

      TextInputLayout numberLayout = (TextInputLayout) rootView;

      return new TransactionFieldNumberBinding((TextInputLayout) rootView, number, numberLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
