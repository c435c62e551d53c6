/*
 * Gives typed access to the fragment_report_view_list layout: a RecyclerView exposed as listView
 * and two TextViews, totalValue and totalValueTitle, under a ConstraintLayout root. inflate builds
 * the tree and calls bind, which finds the three views one after another. bind returns a binding
 * only when all three exist; otherwise it throws a NullPointerException that names the first id
 * not found.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class FragmentReportViewListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final TextView totalValue;

    @NonNull
    public final TextView totalValueTitle;

    /**
     * Only bind reaches this constructor, after every argument has passed its null check.
     */
    private FragmentReportViewListBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView listView, @NonNull TextView totalValue,
            @NonNull TextView totalValueTitle) {
        this.rootView = rootView;
        this.listView = listView;
        this.totalValue = totalValue;
        this.totalValueTitle = totalValueTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentReportViewListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportViewListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_report_view_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReportViewListBinding bind(@NonNull View rootView) {
        int id;
        // A null from any lookup breaks out of this block, skipping the return and every lookup
        // after it.
        missingId: {
            id = R.id.list_view;
            RecyclerView listView = rootView.findViewById(id);
            if (listView == null) {
                break missingId;
            }

            // Example: with list_view present and total_value missing, the break happens here. The
            // message names total_value even if total_value_title would also be missing.
            id = R.id.total_value;
            TextView totalValue = rootView.findViewById(id);
            if (totalValue == null) {
                break missingId;
            }

            id = R.id.total_value_title;
            TextView totalValueTitle = rootView.findViewById(id);
            if (totalValueTitle == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a ConstraintLayout.
            return new FragmentReportViewListBinding((ConstraintLayout) rootView, listView,
                    totalValue, totalValueTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
