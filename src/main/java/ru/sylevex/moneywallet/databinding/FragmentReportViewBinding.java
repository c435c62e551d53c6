/*
 * Binds the fragment_report_view layout: a ConstraintLayout root holding a ProgressBar, a
 * BottomNavigationView exposed as reportSelection and a FrameLayout exposed as
 * reportViewContainer. inflate creates the tree and passes its root to bind. bind looks up the
 * three views in that order and constructs the binding only if all are found. The first missing
 * view stops the lookups and produces a NullPointerException that names its id.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ru.sylevex.moneywallet.R;

public final class FragmentReportViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final BottomNavigationView reportSelection;

    @NonNull
    public final FrameLayout reportViewContainer;

    private FragmentReportViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar progressBar, @NonNull BottomNavigationView reportSelection,
            @NonNull FrameLayout reportViewContainer) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.reportSelection = reportSelection;
        this.reportViewContainer = reportViewContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentReportViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_report_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReportViewBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run progressBar, then report_selection, then report_view_container. id is
        // overwritten before each one, so it always names the view being checked.
        missingId: {
            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.report_selection;
            BottomNavigationView reportSelection = rootView.findViewById(id);
            if (reportSelection == null) {
                break missingId;
            }

            // Example: if the first two views exist but report_view_container does not, the break
            // leaves id equal to R.id.report_view_container, and the message names that id.
            id = R.id.report_view_container;
            FrameLayout reportViewContainer = rootView.findViewById(id);
            if (reportViewContainer == null) {
                break missingId;
            }

            return new FragmentReportViewBinding((ConstraintLayout) rootView, progressBar,
                    reportSelection, reportViewContainer);
        }
        // getResourceName resolves the id through rootView's resources. It throws
        // Resources.NotFoundException for an id those resources do not contain.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
