/*
 * Holds typed references to the views of the contact field layout, whose root is a TextInputLayout
 * wrapping an auto-complete text view. Both inflate overloads inflate the layout and then hand the
 * root to bind. bind finds each child by id and builds the immutable holder, so callers that
 * already have an inflated view can call bind directly.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class TransactionFieldContactBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final AppCompatAutoCompleteTextView contact;

  @NonNull
  public final TextInputLayout contactLayout;

  private TransactionFieldContactBinding(@NonNull TextInputLayout rootView,
      @NonNull AppCompatAutoCompleteTextView contact, @NonNull TextInputLayout contactLayout) {
    this.rootView = rootView;
    this.contact = contact;
    this.contactLayout = contactLayout;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the returned view is always the layout's own root and
    // parent only supplies layout parameters; attaching is done by hand afterwards, so
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.transaction_field_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldContactBinding bind(@NonNull View rootView) {
    // Looks up each required view; on a break, id holds the one that is missing.
    int id;
    missingId: {
      id = R.id.contact;
      AppCompatAutoCompleteTextView contact = rootView.findViewById(id);
      if (contact == null) {
        break missingId;
      }

      TextInputLayout contactLayout = (TextInputLayout) rootView;

      return new TransactionFieldContactBinding((TextInputLayout) rootView, contact,
          contactLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
