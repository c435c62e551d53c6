/*
 * Wraps a row from the list_item_transaction_image layout and exposes its image, its text and its
 * selection icon as typed, non-null fields. Control runs from inflate to bind to the private
 * constructor, and bind refuses to build an instance unless all three views are found. getRoot
 * returns the row's ConstraintLayout.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemTransactionImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed AppCompatImageView rather than ImageView, so the view in the layout under this id must
   * be that class or a subclass, or bind fails on the assignment.
   */
  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView imageText;

  @NonNull
  public final AppCompatImageView selectionIcon;

  private ListItemTransactionImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView image, @NonNull TextView imageText,
      @NonNull AppCompatImageView selectionIcon) {
    this.rootView = rootView;
    this.image = image;
    this.imageText = imageText;
    this.selectionIcon = selectionIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTransactionImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTransactionImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the row itself, and any parent passed in only supplies
    // layout params. When attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.list_item_transaction_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTransactionImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Checks image, then image_text, then selection_icon. The first one that is null ends the
    // block, and the exception below names it.
    missingId: {
      id = R.id.image;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_text;
      TextView imageText = rootView.findViewById(id);
      if (imageText == null) {
        break missingId;
      }

      // selection_icon is also looked up by other row bindings. The search covers only the
      // rootView passed in, so each row finds its own icon.
      id = R.id.selection_icon;
      AppCompatImageView selectionIcon = rootView.findViewById(id);
      if (selectionIcon == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The root cast then still requires the row's
      // top view to be a ConstraintLayout.
      return new ListItemTransactionImageBinding((ConstraintLayout) rootView, image, imageText,
          selectionIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
