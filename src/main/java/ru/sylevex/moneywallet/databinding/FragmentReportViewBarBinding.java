/*
 * Connects the fragment_report_view_bar layout to code by exposing its BarChart as barChart and
 * its ConstraintLayout root through getRoot. inflate produces the view tree, and bind finds the
 * chart by id. If the chart is missing, bind throws a NullPointerException that names bar_chart,
 * so no instance exists without its chart.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.BarChart;

import ru.sylevex.moneywallet.R;

public final class FragmentReportViewBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BarChart barChart;

    private FragmentReportViewBarBinding(@NonNull ConstraintLayout rootView,
            @NonNull BarChart barChart) {
        this.rootView = rootView;
        this.barChart = barChart;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentReportViewBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportViewBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is consulted only for layout params. When attachToParent is true, it must be
        // non-null for the addView call.
        View root = inflater.inflate(R.layout.fragment_report_view_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReportViewBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.bar_chart;
            // findViewById searches rootView and all its descendants, so the chart may sit at any
            // depth below the root.
            BarChart barChart = rootView.findViewById(id);
            if (barChart == null) {
                break missingId;
            }

            return new FragmentReportViewBarBinding((ConstraintLayout) rootView, barChart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
