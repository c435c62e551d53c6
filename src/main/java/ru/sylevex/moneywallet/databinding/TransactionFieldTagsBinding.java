/*
 * Gives typed access to the tags field layout: a TextInputLayout root wrapping a NachoTextView
 * chip input. Both inflate overloads feed the root into bind, which casts it, finds the chip view
 * by id and throws if it is missing. The resulting holder keeps the same root in both rootView and
 * layoutTags.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.hootsuite.nachos.NachoTextView;

import ru.sylevex.moneywallet.R;

public final class TransactionFieldTagsBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputLayout layoutTags;

  /**
   * The layout must declare a NachoTextView, or a subclass, for tags_text_view, because the
   * generic result of findViewById is cast to this type on assignment and throws otherwise.
   */
  @NonNull
  public final NachoTextView tagsTextView;

  private TransactionFieldTagsBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputLayout layoutTags, @NonNull NachoTextView tagsTextView) {
    this.rootView = rootView;
    this.layoutTags = layoutTags;
    this.tagsTextView = tagsTextView;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transaction_field_tags, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true; the caller must then pass a non-null parent, or
      // addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldTagsBinding bind(@NonNull View rootView) {
    // Looks up each required view; on a break, id holds the one that is missing.
    int id;
    missingId: {
      TextInputLayout layoutTags = (TextInputLayout) rootView;

      id = R.id.tags_text_view;
      NachoTextView tagsTextView = rootView.findViewById(id);
      if (tagsTextView == null) {
        break missingId;
      }

      return new TransactionFieldTagsBinding((TextInputLayout) rootView, layoutTags, tagsTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
