/*
 * Binds the list_item_simple_category_with_margins layout to typed references for its categoryName
 * and categoryType text views. It looks up the same two ids as ListItemSimpleCategoryBinding, so
 * bind accepts any ConstraintLayout tree that contains them, including one inflated from that
 * other layout. The layout resource chosen in inflate is what sets the two apart.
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

public final class ListItemSimpleCategoryWithMarginsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final TextView categoryType;

  private ListItemSimpleCategoryWithMarginsBinding(@NonNull ConstraintLayout rootView,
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
  public static ListItemSimpleCategoryWithMarginsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached, and the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSimpleCategoryWithMarginsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, and attachment is done explicitly after; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_simple_category_with_margins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSimpleCategoryWithMarginsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // category_name is checked first, so a tree lacking both views reports category_name.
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

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ListItemSimpleCategoryWithMarginsBinding((ConstraintLayout) rootView, categoryName,
          categoryType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
