/*
 * Gives typed access to the fragment_report_settings layout: a ConstraintLayout root holding one
 * RecyclerView, exposed as reportSettingsRecyclerView. inflate builds the tree and defers to bind.
 * bind checks that the RecyclerView exists before the private constructor runs, and otherwise
 * throws a NullPointerException naming the missing id.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class FragmentReportSettingsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView reportSettingsRecyclerView;

    private FragmentReportSettingsBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView reportSettingsRecyclerView) {
        this.rootView = rootView;
        this.reportSettingsRecyclerView = reportSettingsRecyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentReportSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the code below, so this method always works with the binding's own
        // root, not the parent.
        View root = inflater.inflate(R.layout.fragment_report_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReportSettingsBinding bind(@NonNull View rootView) {
        int id;
        // With only one required view, the labeled block has a single exit. A null lookup breaks
        // to the throw with id still set to report_settings_recycler_view.
        missingId: {
            id = R.id.report_settings_recycler_view;
            RecyclerView reportSettingsRecyclerView = rootView.findViewById(id);
            if (reportSettingsRecyclerView == null) {
                break missingId;
            }

            // rootView must be the ConstraintLayout at the top of the layout, or the cast throws.
            return new FragmentReportSettingsBinding((ConstraintLayout) rootView,
                    reportSettingsRecyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
