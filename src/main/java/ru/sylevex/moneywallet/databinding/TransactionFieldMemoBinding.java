/*
 * Wraps the memo field layout: a TextInputLayout root holding one TextInputEditText. inflate
 * creates the view tree and bind checks for the memo child by id, returning a holder whose fields
 * are final and fixed for its lifetime.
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

public final class TransactionFieldMemoBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText memo;

  /**
   * Alias of the root view, set in bind by casting the root rather than by an id lookup.
   */
  @NonNull
  public final TextInputLayout memoLayout;

  private TransactionFieldMemoBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText memo, @NonNull TextInputLayout memoLayout) {
    this.rootView = rootView;
    this.memo = memo;
    this.memoLayout = memoLayout;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldMemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldMemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transaction_field_memo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldMemoBinding bind(@NonNull View rootView) {
    // Looks up each required view; on a break, id holds the one that is missing.
    int id;
    missingId: {
      id = R.id.memo;
      TextInputEditText memo = rootView.findViewById(id);
      if (memo == null) {
        break missingId;
      }

      // bind assumes the root itself is a TextInputLayout; any other root type throws
      // ClassCastException here.
      TextInputLayout memoLayout = (TextInputLayout) rootView;

      return new TransactionFieldMemoBinding((TextInputLayout) rootView, memo, memoLayout);
    }
    // getResourceName converts the numeric id into its resource name, so the exception message
    // names the missing view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
