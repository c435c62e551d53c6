/*
 * Wraps a row from the project_item_menu layout and exposes three AppCompatTextView fields, for
 * delete, edit and name. Unlike the other row bindings in this package, its root is a
 * LinearLayout. The inflate overloads build the row and hand it to bind, which checks all three
 * views before the private constructor runs.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ProjectItemMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView delete;

  @NonNull
  public final AppCompatTextView edit;

  @NonNull
  public final AppCompatTextView name;

  private ProjectItemMenuBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView delete,
      @NonNull AppCompatTextView edit, @NonNull AppCompatTextView name) {
    this.rootView = rootView;
    this.delete = delete;
    this.edit = edit;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the row is returned instead of the parent. A parent must be supplied
    // when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.project_item_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectItemMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Looks up delete, edit and name in that order, and leaves the block at the first null, so the
    // error names the earliest missing view.
    missingId: {
      id = R.id.delete;
      AppCompatTextView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      AppCompatTextView edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // Reached only with all three views found. A root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new ProjectItemMenuBinding((LinearLayout) rootView, delete, edit, name);
    }
    // Builds the full resource name of the failing id, for example one ending in id/edit when only
    // the second lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
