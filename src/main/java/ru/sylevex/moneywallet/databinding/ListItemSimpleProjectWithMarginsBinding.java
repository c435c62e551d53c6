/*
 * Binds the list_item_simple_project_with_margins layout, keeping its ConstraintLayout root and
 * the projectName text view. It looks up the same project_name id as ListItemSimpleProjectBinding,
 * so a tree from either layout passes bind. Both inflate overloads route through bind, which
 * throws a NullPointerException naming the id if the view is absent.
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

public final class ListItemSimpleProjectWithMarginsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView projectName;

  private ListItemSimpleProjectWithMarginsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView projectName) {
    this.rootView = rootView;
    this.projectName = projectName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSimpleProjectWithMarginsBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSimpleProjectWithMarginsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here, because attach is false. A true attachToParent
    // adds the view below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.list_item_simple_project_with_margins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSimpleProjectWithMarginsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.project_name;
      TextView projectName = rootView.findViewById(id);
      if (projectName == null) {
        break missingId;
      }

      // Reached only when project_name was found; the cast throws ClassCastException for a root
      // that is not a ConstraintLayout.
      return new ListItemSimpleProjectWithMarginsBinding((ConstraintLayout) rootView, projectName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
