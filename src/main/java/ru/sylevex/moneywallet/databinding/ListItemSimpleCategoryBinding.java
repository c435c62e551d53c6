/*
 * Binds the list_item_simple_category layout. inflate builds the view tree, and bind finds
 * categoryName and categoryType inside it, failing at once with a NullPointerException that names
 * the first missing id. The resulting object holds only final references, so it reflects the tree
 * it was bound to.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemSimpleCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final TextView categoryType;

  private ListItemSimpleCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView categoryName, @NonNull TextView categoryType) {
    this.rootView = rootView;
    this.categoryName = categoryName;
    this.categoryType = categoryType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSimpleCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root stands alone until the caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSimpleCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params, because attach is false; attachment happens
    // below and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.list_item_simple_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSimpleCategoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // findViewById also searches nested children, so these ids need not be direct children of
      // the root, only somewhere in its tree.
      id = R.id.category_name;
      TextView categoryName = rootView.findViewById(id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.category_type;
      TextView categoryType = rootView.findViewById(id);
      if (categoryType == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout, even if both
      // text views exist.
      return new ListItemSimpleCategoryBinding((ConstraintLayout) rootView, categoryName,
          categoryType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
