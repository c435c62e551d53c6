/*
 * Wraps the view tree of the pie-chart report layout and keeps direct references to its chart and
 * its percent checkbox. Callers either inflate the layout with one of the inflate overloads or
 * pass an existing tree to bind. Both paths end in bind, which looks up each child by id and
 * builds the object only if every child is present.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.PieChart;

import ru.sylevex.moneywallet.R;

public final class FragmentReportViewPieBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final CheckBox showPercent;

  private FragmentReportViewPieBinding(@NonNull ConstraintLayout rootView,
      @NonNull PieChart pieChart, @NonNull CheckBox showPercent) {
    this.rootView = rootView;
    this.pieChart = pieChart;
    this.showPercent = showPercent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportViewPieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportViewPieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated layout root rather than the parent. The
    // parent still supplies layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_report_view_pie, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportViewPieBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so breaking out of this block reports the first child
    // that was not found.
    missingId: {
      id = R.id.pie_chart;
      PieChart pieChart = rootView.findViewById(id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.show_percent;
      CheckBox showPercent = rootView.findViewById(id);
      if (showPercent == null) {
        break missingId;
      }

      return new FragmentReportViewPieBinding((ConstraintLayout) rootView, pieChart, showPercent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
