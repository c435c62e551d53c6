/*
 * Binds the dialog_pref_auto_filling_fields layout. Its root must be a ConstraintLayout containing
 * eight CheckBox views with the ids account, all, amount, category, contact, memo, project and
 * splits. bind looks them up in that order, stops at the first one missing and throws a
 * NullPointerException naming it; otherwise it stores the root and the boxes in final public
 * fields. The class sets no checked state and no listeners, so any link between the all box and
 * the others is left to the caller.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogPrefAutoFillingFieldsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each box is typed CheckBox, so if a view with one of these ids is of another class, the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final CheckBox account;

    @NonNull
    public final CheckBox all;

    @NonNull
    public final CheckBox amount;

    @NonNull
    public final CheckBox category;

    @NonNull
    public final CheckBox contact;

    @NonNull
    public final CheckBox memo;

    @NonNull
    public final CheckBox project;

    @NonNull
    public final CheckBox splits;

    /**
     * All eight view parameters are CheckBox, so only the matching order with bind's call keeps
     * each field on the right box; a swap would still compile.
     */
    private DialogPrefAutoFillingFieldsBinding(@NonNull ConstraintLayout rootView,
                                               @NonNull CheckBox account, @NonNull CheckBox all,
                                               @NonNull CheckBox amount, @NonNull CheckBox category,
                                               @NonNull CheckBox contact, @NonNull CheckBox memo,
                                               @NonNull CheckBox project, @NonNull CheckBox splits) {
        this.rootView = rootView;
        this.account = account;
        this.all = all;
        this.amount = amount;
        this.category = category;
        this.contact = contact;
        this.memo = memo;
        this.project = project;
        this.splits = splits;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPrefAutoFillingFieldsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is neither attached nor given container layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPrefAutoFillingFieldsBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
        // parent only shapes the root's layout parameters; when attachToParent is true it must be
        // non-null for addView below.
        View root = inflater.inflate(R.layout.dialog_pref_auto_filling_fields, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: rootView must be a ConstraintLayout with all eight ids in its tree, itself
     * included, as findViewById searches both.
     */
    @NonNull
    public static DialogPrefAutoFillingFieldsBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // For example, if memo is absent, the five lookups before it succeed, the break leaves id
        // at R.id.memo, and project and splits are never looked up.
        missingId: {
            id = R.id.account;
            CheckBox account = rootView.findViewById(id);
            if (account == null) {
                break missingId;
            }

            id = R.id.all;
            CheckBox all = rootView.findViewById(id);
            if (all == null) {
                break missingId;
            }

            id = R.id.amount;
            CheckBox amount = rootView.findViewById(id);
            if (amount == null) {
                break missingId;
            }

            id = R.id.category;
            CheckBox category = rootView.findViewById(id);
            if (category == null) {
                break missingId;
            }

            id = R.id.contact;
            CheckBox contact = rootView.findViewById(id);
            if (contact == null) {
                break missingId;
            }

            id = R.id.memo;
            CheckBox memo = rootView.findViewById(id);
            if (memo == null) {
                break missingId;
            }

            id = R.id.project;
            CheckBox project = rootView.findViewById(id);
            if (project == null) {
                break missingId;
            }

            id = R.id.splits;
            CheckBox splits = rootView.findViewById(id);
            if (splits == null) {
                break missingId;
            }

            // Reached only when every box was found; the cast throws ClassCastException for a root
            // of any other class.
            return new DialogPrefAutoFillingFieldsBinding((ConstraintLayout) rootView, account, all,
                    amount, category, contact, memo, project, splits);
        }
        // The full name comes as package:id/entry, so the memo case above produces a message
        // ending in ":id/memo".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
