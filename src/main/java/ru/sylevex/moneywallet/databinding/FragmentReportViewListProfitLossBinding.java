/*
 * Binds the fragment_report_view_list_profit_loss layout, whose root is a ScrollView containing a
 * TableLayout exposed as table. inflate creates the tree from the layout and hands the root to
 * bind. bind requires the table and throws a NullPointerException naming its id when it is absent.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class FragmentReportViewListProfitLossBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TableLayout table;

    private FragmentReportViewListProfitLossBinding(@NonNull ScrollView rootView,
            @NonNull TableLayout table) {
        this.rootView = rootView;
        this.table = table;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentReportViewListProfitLossBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportViewListProfitLossBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and attaching by hand means the binding's root is the ScrollView
        // rather than the parent.
        View root = inflater.inflate(R.layout.fragment_report_view_list_profit_loss, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReportViewListProfitLossBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.table;
            TableLayout table = rootView.findViewById(id);
            if (table == null) {
                break missingId;
            }

            // getRoot returns the ScrollView, so callers add that view to a container, not the
            // table. A root of another type makes this cast throw.
            return new FragmentReportViewListProfitLossBinding((ScrollView) rootView, table);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
