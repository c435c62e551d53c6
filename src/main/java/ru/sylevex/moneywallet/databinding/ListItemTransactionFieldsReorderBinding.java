/*
 * Wraps a row from the list_item_transaction_fields_reorder layout and exposes its container
 * layout and reorder icon as typed, non-null fields. The inflate overloads build the row and hand
 * it to bind, which checks both views before the private constructor runs. getRoot returns the
 * view that bind was given.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemTransactionFieldsReorderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final ImageView reorderIcon;

  private ListItemTransactionFieldsReorderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull ImageView reorderIcon) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.reorderIcon = reorderIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTransactionFieldsReorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTransactionFieldsReorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the call returns the row itself rather than the parent. Attaching, if
    // it is asked for, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_transaction_fields_reorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTransactionFieldsReorderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Only two lookups happen, container_layout first. If both are missing, the error names
    // container_layout, because the block is left at the first null.
    missingId: {
      id = R.id.container_layout;
      LinearLayout containerLayout = rootView.findViewById(id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.reorder_icon;
      ImageView reorderIcon = rootView.findViewById(id);
      if (reorderIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after both
      // lookups have already succeeded.
      return new ListItemTransactionFieldsReorderBinding((ConstraintLayout) rootView,
          containerLayout, reorderIcon);
    }
    // Turns the failing id into its full resource name for the message, for example a name ending
    // in id/reorder_icon when only the second lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
