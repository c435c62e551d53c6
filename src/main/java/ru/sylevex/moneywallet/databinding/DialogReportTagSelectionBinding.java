/*
 * Gives typed access to the views of dialog_report_tag_selection: a LinearLayout root with a list,
 * a search field, a toolbar, a checkbox with id without_tags and two image buttons. Unlike the
 * other selection bindings here, checkAll and uncheckAll are ImageButtons, so code using this
 * class must handle them as image buttons. Both inflate overloads finish in bind, which finds all
 * six views or throws.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogReportTagSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton checkAll;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton uncheckAll;

  @NonNull
  public final CheckBox withoutTags;

  /**
   * Only bind calls this, with views already confirmed non-null.
   */
  private DialogReportTagSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton checkAll, @NonNull RecyclerView recyclerView,
      @NonNull SearchView searchView, @NonNull Toolbar toolbar,
      @NonNull ImageButton uncheckAll, @NonNull CheckBox withoutTags) {
    this.rootView = rootView;
    this.checkAll = checkAll;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.toolbar = toolbar;
    this.uncheckAll = uncheckAll;
    this.withoutTags = withoutTags;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportTagSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportTagSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached via addView only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_report_tag_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportTagSelectionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // findViewById is generic, so each result takes the declared type of its local variable. A
    // view with the right id but a different class throws ClassCastException at that assignment.
    // If only without_tags is missing, all five earlier lookups pass and the exception names
    // without_tags.
    missingId: {
      id = R.id.checkAll;
      ImageButton checkAll = rootView.findViewById(id);
      if (checkAll == null) {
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
      ImageButton uncheckAll = rootView.findViewById(id);
      if (uncheckAll == null) {
        break missingId;
      }

      id = R.id.without_tags;
      CheckBox withoutTags = rootView.findViewById(id);
      if (withoutTags == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new DialogReportTagSelectionBinding((LinearLayout) rootView, checkAll, recyclerView,
          searchView, toolbar, uncheckAll, withoutTags);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
