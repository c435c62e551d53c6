/*
 * Binds the project field layout: a ConstraintLayout root containing a header label, a button and
 * a separate clear image button. bind looks up project, project_clear and project_header in that
 * order and stops at the first missing id. Only after that does it cast the root, which also
 * serves as projectLayout. The inflate overloads create the tree and defer to bind.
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

public final class TransactionFieldProjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button project;

  /**
   * A distinct view from project; the binding itself sets no listeners on any of its views.
   */
  @NonNull
  public final ImageButton projectClear;

  @NonNull
  public final TextView projectHeader;

  /**
   * Same instance as the root view, so getRoot and this field can be used interchangeably.
   */
  @NonNull
  public final ConstraintLayout projectLayout;

  private TransactionFieldProjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button project, @NonNull ImageButton projectClear, @NonNull TextView projectHeader,
      @NonNull ConstraintLayout projectLayout) {
    this.rootView = rootView;
    this.project = project;
    this.projectClear = projectClear;
    this.projectHeader = projectHeader;
    this.projectLayout = projectLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transaction_field_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldProjectBinding bind(@NonNull View rootView) {
    // Looks up each required view; on a break, id holds the one that is missing.
    int id;
    missingId: {
      // The order of lookups decides which id is reported: if both project and project_clear are
      // missing, the exception names project.
      id = R.id.project;
      Button project = rootView.findViewById(id);
      if (project == null) {
        break missingId;
      }

      id = R.id.project_clear;
      ImageButton projectClear = rootView.findViewById(id);
      if (projectClear == null) {
        break missingId;
      }

      id = R.id.project_header;
      TextView projectHeader = rootView.findViewById(id);
      if (projectHeader == null) {
        break missingId;
      }

      // The cast comes after all three lookups, so a layout missing a child reports that id even
      // if its root type is also wrong.
      ConstraintLayout projectLayout = (ConstraintLayout) rootView;

      return new TransactionFieldProjectBinding((ConstraintLayout) rootView, project, projectClear,
          projectHeader, projectLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
