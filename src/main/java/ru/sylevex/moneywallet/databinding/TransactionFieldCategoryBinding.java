/*
 * Binds the transaction_field_category layout, a ConstraintLayout with a category button, a clear
 * image button and a header text view. inflate inflates it and delegates to bind. bind looks up
 * category, category_clear and category_header in that order, throws on the first absent id, and
 * reuses the root as categoryLayout. The binding holds only view references; it wires no listeners
 * and sets no content.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class TransactionFieldCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button category;

  /**
   * Typed ImageButton, so the view with id category_clear must be an ImageButton or a subclass for
   * bind's cast to succeed.
   */
  @NonNull
  public final ImageButton categoryClear;

  @NonNull
  public final TextView categoryHeader;

  @NonNull
  public final ConstraintLayout categoryLayout;

  private TransactionFieldCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button category, @NonNull ImageButton categoryClear,
      @NonNull TextView categoryHeader, @NonNull ConstraintLayout categoryLayout) {
    this.rootView = rootView;
    this.category = category;
    this.categoryClear = categoryClear;
    this.categoryHeader = categoryHeader;
    this.categoryLayout = categoryLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transaction_field_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldCategoryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in id.
    int id;
    missingId: {
      id = R.id.category;
      Button category = rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      // Reached only when category was found. If category_clear is missing, id now holds
      // R.id.category_clear and the message names it.
      id = R.id.category_clear;
      ImageButton categoryClear = rootView.findViewById(id);
      if (categoryClear == null) {
        break missingId;
      }

      id = R.id.category_header;
      TextView categoryHeader = rootView.findViewById(id);
      if (categoryHeader == null) {
        break missingId;
      }

      // categoryLayout and rootView are the same ConstraintLayout. The cast runs after the
      // lookups, so missing children are reported first.
      ConstraintLayout categoryLayout = (ConstraintLayout) rootView;

      return new TransactionFieldCategoryBinding((ConstraintLayout) rootView, category,
          categoryClear, categoryHeader, categoryLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
