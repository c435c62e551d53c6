/*
 * Binds the dialog_project layout to typed fields: two text inputs, a spinner, and the
 * TextInputLayout wrapping each of them, under a ConstraintLayout root. inflate builds the tree
 * and hands it to bind. bind resolves the six ids in a fixed order and calls the private
 * constructor only when all six are found; otherwise it throws NullPointerException naming the
 * first missing id. All fields are final, so callers read and change the views' state through
 * fixed references.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class DialogProjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText projectDescription;

  @NonNull
  public final TextInputLayout projectDescriptionLayout;

  @NonNull
  public final TextInputEditText projectName;

  @NonNull
  public final TextInputLayout projectNameLayout;

  @NonNull
  public final Spinner projectParentProject;

  @NonNull
  public final TextInputLayout projectParentProjectLayout;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private DialogProjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText projectDescription,
      @NonNull TextInputLayout projectDescriptionLayout, @NonNull TextInputEditText projectName,
      @NonNull TextInputLayout projectNameLayout, @NonNull Spinner projectParentProject,
      @NonNull TextInputLayout projectParentProjectLayout) {
    this.rootView = rootView;
    this.projectDescription = projectDescription;
    this.projectDescriptionLayout = projectDescriptionLayout;
    this.projectName = projectName;
    this.projectNameLayout = projectNameLayout;
    this.projectParentProject = projectParentProject;
    this.projectParentProjectLayout = projectParentProjectLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProjectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root rather than parent; attaching is done
    // by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProjectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break exits with id at the failed lookup. For example, if only the spinner is missing,
    // four lookups pass, the fifth breaks, and the message names R.id.project_parent_project.
    missingId: {
      id = R.id.project_description;
      TextInputEditText projectDescription = rootView.findViewById(id);
      if (projectDescription == null) {
        break missingId;
      }

      id = R.id.project_description_layout;
      TextInputLayout projectDescriptionLayout = rootView.findViewById(id);
      if (projectDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.project_name;
      TextInputEditText projectName = rootView.findViewById(id);
      if (projectName == null) {
        break missingId;
      }

      id = R.id.project_name_layout;
      TextInputLayout projectNameLayout = rootView.findViewById(id);
      if (projectNameLayout == null) {
        break missingId;
      }

      id = R.id.project_parent_project;
      Spinner projectParentProject = rootView.findViewById(id);
      if (projectParentProject == null) {
        break missingId;
      }

      id = R.id.project_parent_project_layout;
      TextInputLayout projectParentProjectLayout = rootView.findViewById(id);
      if (projectParentProjectLayout == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException
      // after all lookups succeed.
      return new DialogProjectBinding((ConstraintLayout) rootView, projectDescription,
          projectDescriptionLayout, projectName, projectNameLayout, projectParentProject,
          projectParentProjectLayout);
    }
    // Reached only through a break; getResourceName gives the id's package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
