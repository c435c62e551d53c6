/*
 * Binds the list_item_report_simple layout: a RelativeLayout root with a description and a name
 * text view. The inflate overloads inflate the layout and delegate to bind, which resolves the two
 * ids and returns an instance whose public fields are final and never reassigned.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemReportSimpleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView reportDescription;

  @NonNull
  public final TextView reportName;

  private ListItemReportSimpleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView reportDescription, @NonNull TextView reportName) {
    this.rootView = rootView;
    this.reportDescription = reportDescription;
    this.reportName = reportName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemReportSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout parameters from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemReportSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_report_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReportSimpleBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.report_description;
      // findViewById searches rootView and its descendants. The description is checked before the
      // name, so if both are missing the error names report_description.
      TextView reportDescription = rootView.findViewById(id);
      if (reportDescription == null) {
        break missingId;
      }

      id = R.id.report_name;
      TextView reportName = rootView.findViewById(id);
      if (reportName == null) {
        break missingId;
      }

      // Casting to RelativeLayout ties this binding to that root type in the layout.
      return new ListItemReportSimpleBinding((RelativeLayout) rootView, reportDescription,
          reportName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
