/*
 * Exposes the CombinedChart of the fragment_report_view_bar_profit_and_loss layout as chart, and
 * its ConstraintLayout root through getRoot. inflate builds the tree from the layout and calls
 * bind. bind requires a view with the id chart under the root and throws a NullPointerException
 * naming that id if none is found.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.CombinedChart;

import ru.sylevex.moneywallet.R;

public final class FragmentReportViewBarProfitAndLossBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CombinedChart chart;

    private FragmentReportViewBarProfitAndLossBinding(@NonNull ConstraintLayout rootView,
            @NonNull CombinedChart chart) {
        this.rootView = rootView;
        this.chart = chart;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentReportViewBarProfitAndLossBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportViewBarProfitAndLossBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Building against parent while passing false keeps the returned view as the layout's root
        // even when attachToParent is true. addView then attaches it.
        View root = inflater.inflate(R.layout.fragment_report_view_bar_profit_and_loss, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReportViewBarProfitAndLossBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.chart;
            // The result is assigned to CombinedChart, so a view with this id of another type
            // fails with ClassCastException rather than returning null.
            CombinedChart chart = rootView.findViewById(id);
            if (chart == null) {
                break missingId;
            }

            return new FragmentReportViewBarProfitAndLossBinding((ConstraintLayout) rootView, chart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
