/*
 * Binds the list_item_split layout to four text views, splitAmount, splitCategory, splitMemo and
 * splitProject, under a ConstraintLayout root. inflate creates the tree, and bind resolves the ids
 * in that order. bind stops at the first absent id and throws a NullPointerException naming it;
 * with all four present, it casts the root and builds the holder, whose fields are all final.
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

public final class ListItemSplitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView splitAmount;

  @NonNull
  public final TextView splitCategory;

  @NonNull
  public final TextView splitMemo;

  @NonNull
  public final TextView splitProject;

  private ListItemSplitBinding(@NonNull ConstraintLayout rootView, @NonNull TextView splitAmount,
      @NonNull TextView splitCategory, @NonNull TextView splitMemo, @NonNull TextView splitProject) {
    this.rootView = rootView;
    this.splitAmount = splitAmount;
    this.splitCategory = splitCategory;
    this.splitMemo = splitMemo;
    this.splitProject = splitProject;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSplitBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the returned root stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; a true attachToParent adds the view below and
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_split, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSplitBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups stop at the first gap. For example, if split_amount and split_category resolve but
      // split_memo does not, the block exits with id set to R.id.split_memo, and split_project is
      // never looked up.
      id = R.id.split_amount;
      TextView splitAmount = rootView.findViewById(id);
      if (splitAmount == null) {
        break missingId;
      }

      id = R.id.split_category;
      TextView splitCategory = rootView.findViewById(id);
      if (splitCategory == null) {
        break missingId;
      }

      id = R.id.split_memo;
      TextView splitMemo = rootView.findViewById(id);
      if (splitMemo == null) {
        break missingId;
      }

      id = R.id.split_project;
      TextView splitProject = rootView.findViewById(id);
      if (splitProject == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, even when all four views
      // were found.
      return new ListItemSplitBinding((ConstraintLayout) rootView, splitAmount, splitCategory,
          splitMemo, splitProject);
    }
    // id still holds the failed lookup, and getResourceName renders it as package:id/name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
