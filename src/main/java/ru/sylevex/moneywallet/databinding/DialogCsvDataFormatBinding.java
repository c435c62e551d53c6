/*
 * Turns the dialog_csv_data_format layout into an object that holds a typed reference to its root
 * ConstraintLayout and to eleven child views with fixed ids. Both inflate overloads end in bind.
 * bind looks up every view once, in a fixed order, and either builds the object or throws, naming
 * the first id it could not find. The constructor is private, so an instance exists only after all
 * eleven lookups returned non-null, which is what the @NonNull fields rely on. After construction
 * the object holds no other state and does no further lookups.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class DialogCsvDataFormatBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, typed as the concrete ConstraintLayout that
     * bind casts the root to.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView dateResult;

    @NonNull
    public final TextInputEditText decimalSeparator;

    @NonNull
    public final TextInputLayout decimalSeparatorLayout;

    @NonNull
    public final TextInputEditText groupSeparator;

    @NonNull
    public final TextInputLayout groupSeparatorLayout;

    @NonNull
    public final TextView numberResult;

    /**
     * Looked up under the id recycler_view, so the field name and the layout id are spelled
     * differently.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView7;

    @NonNull
    public final TextView textView8;

    /**
     * Only bind calls this, and only after every reference has been found. The parameters follow
     * the alphabetical order of the field names, and bind must pass its arguments in that same
     * order.
     */
    private DialogCsvDataFormatBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dateResult,
                                       @NonNull TextInputEditText decimalSeparator,
                                       @NonNull TextInputLayout decimalSeparatorLayout,
                                       @NonNull TextInputEditText groupSeparator,
                                       @NonNull TextInputLayout groupSeparatorLayout,
                                       @NonNull TextView numberResult, @NonNull RecyclerView recyclerView,
                                       @NonNull TextView textView1, @NonNull TextView textView2,
                                       @NonNull TextView textView7, @NonNull TextView textView8) {
        this.rootView = rootView;
        this.dateResult = dateResult;
        this.decimalSeparator = decimalSeparator;
        this.decimalSeparatorLayout = decimalSeparatorLayout;
        this.groupSeparator = groupSeparator;
        this.groupSeparatorLayout = groupSeparatorLayout;
        this.numberResult = numberResult;
        this.recyclerView = recyclerView;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView7 = textView7;
        this.textView8 = textView8;
    }

    /**
     * Returns the view that was passed to bind, the top of the layout; every public field is a
     * view found inside its tree.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is
     * attached nowhere; the caller must add getRoot() itself.
     */
    @NonNull
    public static DialogCsvDataFormatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCsvDataFormatBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed even when attaching is asked for, so the inflater uses parent only to
        // build the root's layout parameters; attaching happens on the next lines, before bind
        // runs.
        View root = inflater.inflate(R.layout.dialog_csv_data_format, parent, false);
        // When attachToParent is true, parent must be non-null, because it is used directly here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: rootView must be a ConstraintLayout, as the cast below requires, and must
     * contain all eleven ids somewhere in its tree, since findViewById searches rootView and its
     * descendants.
     */
    @NonNull
    public static DialogCsvDataFormatBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // Any null lookup breaks out of this block with id still holding that lookup's id. The
        // normal path returns from inside the block, so the code after it runs only on failure.
        missingId: {
            id = R.id.dateResult;
            TextView dateResult = rootView.findViewById(id);
            if (dateResult == null) {
                break missingId;
            }

            id = R.id.decimalSeparator;
            TextInputEditText decimalSeparator = rootView.findViewById(id);
            if (decimalSeparator == null) {
                break missingId;
            }

            id = R.id.decimalSeparatorLayout;
            TextInputLayout decimalSeparatorLayout = rootView.findViewById(id);
            if (decimalSeparatorLayout == null) {
                break missingId;
            }

            id = R.id.groupSeparator;
            TextInputEditText groupSeparator = rootView.findViewById(id);
            if (groupSeparator == null) {
                break missingId;
            }

            id = R.id.groupSeparatorLayout;
            TextInputLayout groupSeparatorLayout = rootView.findViewById(id);
            if (groupSeparatorLayout == null) {
                break missingId;
            }

            id = R.id.numberResult;
            TextView numberResult = rootView.findViewById(id);
            if (numberResult == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.textView1;
            TextView textView1 = rootView.findViewById(id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.textView7;
            TextView textView7 = rootView.findViewById(id);
            if (textView7 == null) {
                break missingId;
            }

            id = R.id.textView8;
            TextView textView8 = rootView.findViewById(id);
            if (textView8 == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded; the cast throws ClassCastException
            // if the root is some other kind of view.
            return new DialogCsvDataFormatBinding((ConstraintLayout) rootView, dateResult,
                    decimalSeparator, decimalSeparatorLayout, groupSeparator, groupSeparatorLayout,
                    numberResult, recyclerView, textView1, textView2, textView7, textView8);
        }
        // getResourceName gives the full name in the form package:id/entry, so a missing
        // decimalSeparator yields a message ending in ":id/decimalSeparator". Only the first
        // missing id is reported, because the lookups after it never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
