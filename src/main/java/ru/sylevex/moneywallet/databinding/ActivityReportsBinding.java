/*
 * Holds four fragment containers of the reports screen under a ConstraintLayout root: a main
 * fragment container, chart, settings and title. inflate builds the tree and calls bind. Unlike
 * the other binds, this bind has no labeled error path. It looks each container up once and passes
 * the results straight to the constructor.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ActivityReportsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final FragmentContainerView reportChartLayout;

  @NonNull
  public final FragmentContainerView reportSettingsLayout;

  @NonNull
  public final FragmentContainerView reportTitleLayout;

  private ActivityReportsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull FragmentContainerView reportChartLayout,
      @NonNull FragmentContainerView reportSettingsLayout,
      @NonNull FragmentContainerView reportTitleLayout) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.reportChartLayout = reportChartLayout;
    this.reportSettingsLayout = reportSettingsLayout;
    this.reportTitleLayout = reportTitleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching only gives the root matching layout params.
    // addView below needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_reports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportsBinding bind(@NonNull View rootView) {
    // Each lookup result is stored as found, with no null check, so an id absent from the layout
    // leaves that field null instead of raising an error here. A null rootView throws
    // NullPointerException at this first call.
    FragmentContainerView fragmentContainer = rootView.findViewById(R.id.fragment_container);
    FragmentContainerView reportChartLayout = rootView.findViewById(R.id.report_chart_layout);
    FragmentContainerView reportSettingsLayout = rootView.findViewById(R.id.report_settings_layout);
    FragmentContainerView reportTitleLayout = rootView.findViewById(R.id.report_title_layout);

    // The root cast throws ClassCastException if bind was handed anything other than a
    // ConstraintLayout.
    return new ActivityReportsBinding((ConstraintLayout) rootView, fragmentContainer,
        reportChartLayout, reportSettingsLayout, reportTitleLayout);
  }
}
