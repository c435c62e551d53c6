/*
 * Holds the text and image views of one report list row, so callers can set the row's name,
 * description and icons directly. inflate creates the row and passes it to bind. bind finds each
 * view by ID in a fixed order and builds the holder only when all four exist; otherwise it throws
 * with the first missing ID.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView reportDescription;

  @NonNull
  public final TextView reportName;

  @NonNull
  public final ImageView reportViewType;

  @NonNull
  public final ImageView selectionIcon;

  private ListItemReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView reportDescription, @NonNull TextView reportName,
      @NonNull ImageView reportViewType, @NonNull ImageView selectionIcon) {
    this.rootView = rootView;
    this.reportDescription = reportDescription;
    this.reportName = reportName;
    this.reportViewType = reportViewType;
    this.selectionIcon = selectionIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the row root because attaching is deferred. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.list_item_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReportBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Order matters for the message. If both report_name and selection_icon were absent, the break
    // at report_name fires first and the error names report_name.
    missingId: {
      id = R.id.report_description;
      TextView reportDescription = rootView.findViewById(id);
      if (reportDescription == null) {
        break missingId;
      }

      id = R.id.report_name;
      TextView reportName = rootView.findViewById(id);
      if (reportName == null) {
        break missingId;
      }

      id = R.id.report_view_type;
      ImageView reportViewType = rootView.findViewById(id);
      if (reportViewType == null) {
        break missingId;
      }

      id = R.id.selection_icon;
      ImageView selectionIcon = rootView.findViewById(id);
      if (selectionIcon == null) {
        break missingId;
      }

      // The row's root is cast to ConstraintLayout, and a different root type throws
      // ClassCastException even after all lookups pass.
      return new ListItemReportBinding((ConstraintLayout) rootView, reportDescription, reportName,
          reportViewType, selectionIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
