/*
 * Keeps a report line row's title and two value text views together, so callers can fill one line
 * of a report directly. inflate builds the row and calls bind. bind finds the three views in order
 * and returns the holder only when all are present; the first absent one is named in the
 * exception.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemReportLineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView reportLineTitle;

  @NonNull
  public final TextView reportLineValue;

  @NonNull
  public final TextView reportLineValueSecond;

  private ListItemReportLineBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView reportLineTitle, @NonNull TextView reportLineValue,
      @NonNull TextView reportLineValueSecond) {
    this.rootView = rootView;
    this.reportLineTitle = reportLineTitle;
    this.reportLineValue = reportLineValue;
    this.reportLineValueSecond = reportLineValueSecond;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemReportLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemReportLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated against parent without attaching, so the row root comes back and addView
    // attaches it afterwards when asked. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.list_item_report_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReportLineBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // For example, a row holding only the title and the first value passes two lookups, then
    // breaks with id set to report_line_value_second.
    missingId: {
      id = R.id.report_line_title;
      TextView reportLineTitle = rootView.findViewById(id);
      if (reportLineTitle == null) {
        break missingId;
      }

      id = R.id.report_line_value;
      TextView reportLineValue = rootView.findViewById(id);
      if (reportLineValue == null) {
        break missingId;
      }

      id = R.id.report_line_value_second;
      TextView reportLineValueSecond = rootView.findViewById(id);
      if (reportLineValueSecond == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException for any other root type.
      return new ListItemReportLineBinding((ConstraintLayout) rootView, reportLineTitle,
          reportLineValue, reportLineValueSecond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
