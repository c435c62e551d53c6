/*
 * Wraps the dialog_report_category_selection layout, whose LinearLayout root contains a list, a
 * toolbar, a checkbox and two buttons. Both inflate overloads end in bind, which looks up the five
 * children by id and hands them to the private constructor. Unlike the other selection bindings
 * here, this layout has no search view, so bind neither expects nor exposes one.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogReportCategorySelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button checkAll;

  @NonNull
  public final CheckBox includeEmptyCategory;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button uncheckAll;

  /**
   * Private; every argument comes from a successful findViewById in bind.
   */
  private DialogReportCategorySelectionBinding(@NonNull LinearLayout rootView,
      @NonNull Button checkAll, @NonNull CheckBox includeEmptyCategory,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar, @NonNull Button uncheckAll) {
    this.rootView = rootView;
    this.checkAll = checkAll;
    this.includeEmptyCategory = includeEmptyCategory;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.uncheckAll = uncheckAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportCategorySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportCategorySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps attachment under this method's
    // control. Passing true with no parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_report_category_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportCategorySelectionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // The labelled block exits on the first null result, so id always names the view that was
    // missing. For instance, a layout lacking only uncheckAll passes four checks and breaks at the
    // last one with id set to R.id.uncheckAll.
    missingId: {
      id = R.id.checkAll;
      Button checkAll = rootView.findViewById(id);
      if (checkAll == null) {
        break missingId;
      }

      id = R.id.includeEmptyCategory;
      CheckBox includeEmptyCategory = rootView.findViewById(id);
      if (includeEmptyCategory == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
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

      // ClassCastException results if rootView is not a LinearLayout.
      return new DialogReportCategorySelectionBinding((LinearLayout) rootView, checkAll,
          includeEmptyCategory, recyclerView, toolbar, uncheckAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
