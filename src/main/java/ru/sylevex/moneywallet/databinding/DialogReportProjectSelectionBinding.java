/*
 * Holds typed references to the views of dialog_report_project_selection: a LinearLayout root with
 * a list, a search field, a toolbar, a checkbox and two buttons. Creation always runs through
 * bind, whether from inflate or directly on an existing tree. bind either returns a holder with
 * all six views set or throws. The fields are final, so a holder keeps pointing at the same views
 * for its lifetime.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogReportProjectSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button checkAll;

  @NonNull
  public final CheckBox includeEmptyProject;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button uncheckAll;

  /**
   * Private so that no instance exists with an unchecked or null view.
   */
  private DialogReportProjectSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull Button checkAll, @NonNull CheckBox includeEmptyProject,
      @NonNull RecyclerView recyclerView, @NonNull SearchView searchView,
      @NonNull Toolbar toolbar, @NonNull Button uncheckAll) {
    this.rootView = rootView;
    this.checkAll = checkAll;
    this.includeEmptyProject = includeEmptyProject;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.toolbar = toolbar;
    this.uncheckAll = uncheckAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportProjectSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportProjectSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards with addView when asked. The parent may be null
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_report_project_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportProjectSelectionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Six lookups search rootView and its descendants, and the first one returning null breaks
    // out. For example, a tree with checkAll, includeEmptyProject and recycler_view but no
    // search_view exits with id equal to R.id.search_view, skipping the last two lookups.
    missingId: {
      id = R.id.checkAll;
      Button checkAll = rootView.findViewById(id);
      if (checkAll == null) {
        break missingId;
      }

      id = R.id.includeEmptyProject;
      CheckBox includeEmptyProject = rootView.findViewById(id);
      if (includeEmptyProject == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.uncheckAll;
      Button uncheckAll = rootView.findViewById(id);
      if (uncheckAll == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException for any other root type.
      return new DialogReportProjectSelectionBinding((LinearLayout) rootView, checkAll,
          includeEmptyProject, recyclerView, searchView, toolbar, uncheckAll);
    }
    // The message names the resource id, not the Java field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
