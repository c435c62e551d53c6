/*
 * Binds the fragment_report_list_reports_simple layout: a LinearLayout root with a single Spinner
 * under the id reportSpinner. Callers get an instance from inflate, which inflates the layout and
 * calls bind, or from bind on a root they inflated themselves. bind fails with a
 * NullPointerException when the spinner is not found, so reportSpinner is never null.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class FragmentReportListReportsSimpleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Spinner reportSpinner;

    private FragmentReportListReportsSimpleBinding(@NonNull LinearLayout rootView,
            @NonNull Spinner reportSpinner) {
        this.rootView = rootView;
        this.reportSpinner = reportSpinner;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentReportListReportsSimpleBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportListReportsSimpleBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The one-argument inflate passes a null parent here, so the root's layout_ attributes are
        // dropped until it is added somewhere.
        View root = inflater.inflate(R.layout.fragment_report_list_reports_simple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReportListReportsSimpleBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.reportSpinner;
            Spinner reportSpinner = rootView.findViewById(id);
            if (reportSpinner == null) {
                break missingId;
            }

            return new FragmentReportListReportsSimpleBinding((LinearLayout) rootView, reportSpinner);
        }
        // getResourceName turns the int id into its full name for the message, one whose entry
        // part is reportSpinner.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
