/*
 * Binds the dialog_report_account_selection layout: a LinearLayout root holding a list, a search
 * field, a toolbar and two buttons with ids checkAll and uncheckAll. Inflating goes through bind,
 * which resolves all five children by id in one pass and stores them with the root in final public
 * fields. Callers then reach each view without repeated lookups. Binding fails with an exception
 * naming the first absent view instead of returning partial results.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogReportAccountSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button checkAll;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button uncheckAll;

  /**
   * Only bind calls this, after each argument has passed its null check.
   */
  private DialogReportAccountSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull Button checkAll, @NonNull RecyclerView recyclerView, @NonNull SearchView searchView,
      @NonNull Toolbar toolbar, @NonNull Button uncheckAll) {
    this.rootView = rootView;
    this.checkAll = checkAll;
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
  public static DialogReportAccountSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportAccountSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to addView, so the parent only informs layout parameters.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_report_account_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportAccountSelectionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Five lookups run in a fixed order. With checkAll and recycler_view present but search_view
    // absent, the break leaves id at R.id.search_view, and the later two views are never searched.
    missingId: {
      id = R.id.checkAll;
      Button checkAll = rootView.findViewById(id);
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
      Button uncheckAll = rootView.findViewById(id);
      if (uncheckAll == null) {
        break missingId;
      }

      return new DialogReportAccountSelectionBinding((LinearLayout) rootView, checkAll, recyclerView,
          searchView, toolbar, uncheckAll);
    }
    // getResourceName turns the int id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
