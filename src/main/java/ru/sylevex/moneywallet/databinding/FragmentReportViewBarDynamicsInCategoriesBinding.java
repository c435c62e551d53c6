/*
 * Holds the views of the fragment_report_view_bar_dynamics_in_categories layout: a
 * ConstraintLayout root and one BarChart, exposed as chart. Both inflate overloads end in bind.
 * bind looks up the chart by the id chart and either constructs the binding or throws a
 * NullPointerException carrying the full resource name.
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

public final class FragmentReportViewBarDynamicsInCategoriesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BarChart chart;

    /**
     * Private, so bind is the only caller, and the chart reaching it has already been checked
     * against null.
     */
    private FragmentReportViewBarDynamicsInCategoriesBinding(@NonNull ConstraintLayout rootView,
            @NonNull BarChart chart) {
        this.rootView = rootView;
        this.chart = chart;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentReportViewBarDynamicsInCategoriesBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportViewBarDynamicsInCategoriesBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_report_view_bar_dynamics_in_categories, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReportViewBarDynamicsInCategoriesBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The profit-and-loss binding uses the same id chart, but this lookup searches only
            // under this binding's rootView.
            id = R.id.chart;
            BarChart chart = rootView.findViewById(id);
            if (chart == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
            return new FragmentReportViewBarDynamicsInCategoriesBinding((ConstraintLayout) rootView,
                    chart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
