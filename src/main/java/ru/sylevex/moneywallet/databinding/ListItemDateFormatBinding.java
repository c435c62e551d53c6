/*
 * Holds the reorder image and the text view of one date-format list row, found once by ID. inflate
 * builds the row and hands it to bind, which returns a holder only when both views exist and
 * throws otherwise.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemDateFormatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView reorder;

  @NonNull
  public final TextView textView;

  private ListItemDateFormatBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView reorder,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.reorder = reorder;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDateFormatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it. The
   * inflater receives parent only to size the row's layout parameters.
   */
  @NonNull
  public static ListItemDateFormatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_date_format, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDateFormatBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // If reorder is missing, id still holds R.id.reorder at the break, so textView is never looked
    // up and the error names reorder.
    missingId: {
      id = R.id.reorder;
      ImageView reorder = rootView.findViewById(id);
      if (reorder == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ListItemDateFormatBinding((ConstraintLayout) rootView, reorder, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
