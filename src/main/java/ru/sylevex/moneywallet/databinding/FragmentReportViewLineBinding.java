/*
 * Wraps the fragment_report_view_line layout, exposing its LineChart as lineChart and its
 * ConstraintLayout root through getRoot. Callers either inflate the layout through this class or
 * pass an existing root to bind. bind finds the chart by the id line_chart and throws a
 * NullPointerException naming the id if it is absent.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.LineChart;

import ru.sylevex.moneywallet.R;

public final class FragmentReportViewLineBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LineChart lineChart;

    private FragmentReportViewLineBinding(@NonNull ConstraintLayout rootView,
            @NonNull LineChart lineChart) {
        this.rootView = rootView;
        this.lineChart = lineChart;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentReportViewLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportViewLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. With attachToParent true and parent null,
        // addView below throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_report_view_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReportViewLineBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.line_chart;
            LineChart lineChart = rootView.findViewById(id);
            if (lineChart == null) {
                break missingId;
            }

            // Reached only after the chart lookup returned a view, so the lineChart field is never
            // null.
            return new FragmentReportViewLineBinding((ConstraintLayout) rootView, lineChart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
