/*
 * Binds the dialog_report_receiver_selection layout, whose LinearLayout root contains a list, a
 * search field, a toolbar, a checkbox with id includeEmptyReceiver, and the buttons checkAll and
 * uncheckAll. Inflation and binding are split: the inflate overloads only create and optionally
 * attach the tree, while bind does every id lookup and is the sole caller of the private
 * constructor. If any of the six views is absent, bind throws and no holder is returned.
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

public final class DialogReportReceiverSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button checkAll;

  @NonNull
  public final CheckBox includeEmptyReceiver;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button uncheckAll;

  private DialogReportReceiverSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull Button checkAll, @NonNull CheckBox includeEmptyReceiver,
      @NonNull RecyclerView recyclerView, @NonNull SearchView searchView,
      @NonNull Toolbar toolbar, @NonNull Button uncheckAll) {
    this.rootView = rootView;
    this.checkAll = checkAll;
    this.includeEmptyReceiver = includeEmptyReceiver;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.toolbar = toolbar;
    this.uncheckAll = uncheckAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root that bind was given, narrowed to LinearLayout.
    return rootView;
  }

  @NonNull
  public static DialogReportReceiverSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportReceiverSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only, and attachment is handled by addView.
    // attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_report_receiver_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportReceiverSelectionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Lookups follow field order and stop at the first null. If every view but toolbar is present,
    // four lookups succeed, the fifth breaks out with id set to R.id.toolbar, and uncheckAll is
    // not searched.
    missingId: {
      id = R.id.checkAll;
      Button checkAll = rootView.findViewById(id);
      if (checkAll == null) {
        break missingId;
      }

      id = R.id.includeEmptyReceiver;
      CheckBox includeEmptyReceiver = rootView.findViewById(id);
      if (includeEmptyReceiver == null) {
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

      return new DialogReportReceiverSelectionBinding((LinearLayout) rootView, checkAll,
          includeEmptyReceiver, recyclerView, searchView, toolbar, uncheckAll);
    }
    // Converts the failing id to its resource name, so the message identifies the view by name
    // rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
