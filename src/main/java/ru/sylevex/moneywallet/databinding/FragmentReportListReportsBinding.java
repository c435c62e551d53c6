/*
 * Wraps the fragment_report_list_reports layout, whose root is a FrameLayout holding one
 * RecyclerView, and exposes that list as reportsRecyclerView. The inflate overloads build the tree
 * and pass its root to bind. bind looks up the list by id and throws a NullPointerException naming
 * the id if it is absent, so an instance always carries both views.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class FragmentReportListReportsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView reportsRecyclerView;

    private FragmentReportListReportsBinding(@NonNull FrameLayout rootView,
            @NonNull RecyclerView reportsRecyclerView) {
        this.rootView = rootView;
        this.reportsRecyclerView = reportsRecyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentReportListReportsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportListReportsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params from its layout_
        // attributes. Passing attachToParent true with a null parent fails in addView.
        View root = inflater.inflate(R.layout.fragment_report_list_reports, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReportListReportsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.reports_recycler_view;
            RecyclerView reportsRecyclerView = rootView.findViewById(id);
            if (reportsRecyclerView == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a FrameLayout; any other root type throws
            // ClassCastException.
            return new FragmentReportListReportsBinding((FrameLayout) rootView, reportsRecyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
