/*
 * Gives typed access to the views of the fragment_catalogs_projects layout: a RecyclerView and a
 * FloatingActionButton under a FrameLayout root. Both inflate methods end in bind, and bind also
 * accepts a root that was inflated elsewhere. The constructor is private and bind reaches it only
 * after every lookup succeeds, so an instance never holds a null view, and getRoot returns the
 * exact view bind was given.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.sylevex.moneywallet.R;

public final class FragmentCatalogsProjectsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView projectRecyclerView;

  @NonNull
  public final FloatingActionButton projectsAddProject;

  private FragmentCatalogsProjectsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView projectRecyclerView,
      @NonNull FloatingActionButton projectsAddProject) {
    this.rootView = rootView;
    this.projectRecyclerView = projectRecyclerView;
    this.projectsAddProject = projectsAddProject;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCatalogsProjectsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCatalogsProjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, because an attaching inflate would return the parent instead
    // of the new root, and bind would then search the wrong view; the parent is still passed so
    // the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.fragment_catalogs_projects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCatalogsProjectsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the first view that was not found.
    missingId: {
      id = R.id.project_recycler_view;
      RecyclerView projectRecyclerView = rootView.findViewById(id);
      if (projectRecyclerView == null) {
        break missingId;
      }

      id = R.id.projects_add_project;
      FloatingActionButton projectsAddProject = rootView.findViewById(id);
      if (projectsAddProject == null) {
        break missingId;
      }

      return new FragmentCatalogsProjectsBinding((FrameLayout) rootView, projectRecyclerView,
          projectsAddProject);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
