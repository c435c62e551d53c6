/*
 * Wraps the dialog_currency_transfer layout in an object with a typed, non-null reference to its
 * root ConstraintLayout and to twenty-one child views. Either inflate overload inflates the layout
 * and passes its root to bind. bind searches the tree for each id in turn and builds the object
 * only when every search succeeds. The views are three TextInputEditText inputs, one ImageButton,
 * one Guideline, four TextInputLayouts and twelve TextViews. The first id that comes back missing
 * stops the search and is reported by resource name. All fields are final and set once in the
 * private constructor, so the object does not change after bind returns.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class DialogCurrencyTransferBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This and the other named fields are found by snake_case ids such as currency_dest, while the
     * field names use camelCase.
     */
    @NonNull
    public final TextView currencyDest;

    @NonNull
    public final TextView currencyFrom;

    @NonNull
    public final TextView currentDate;

    @NonNull
    public final TextInputEditText destAmountDestCurrency;

    @NonNull
    public final TextInputEditText destAmountSourceCurrency;

    @NonNull
    public final TextView destCurrencyMany;

    @NonNull
    public final TextView destCurrencyOne;

    /**
     * A Guideline only positions other views inside a ConstraintLayout, yet it is still a required
     * lookup: if its id is absent, bind fails like it does for any visible view.
     */
    @NonNull
    public final Guideline guideline4;

    /**
     * Found under refresh_button. This class only holds the reference and sets no listener on it.
     */
    @NonNull
    public final ImageButton refreshButton;

    @NonNull
    public final TextInputEditText sourceAmountSourceCurrency;

    @NonNull
    public final TextView sourceCurrencyMany;

    @NonNull
    public final TextView sourceCurrencyOne;

    @NonNull
    public final TextInputLayout textInputLayout;

    @NonNull
    public final TextInputLayout textInputLayout2;

    @NonNull
    public final TextInputLayout textInputLayout3;

    @NonNull
    public final TextInputLayout textInputLayout4;

    /**
     * The numbered text views keep their layout ids as names. Fields and lookups are ordered as
     * strings, not numbers, so textView10, textView13 and textView15 come before textView6 and
     * textView8.
     */
    @NonNull
    public final TextView textView10;

    @NonNull
    public final TextView textView13;

    @NonNull
    public final TextView textView15;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView textView8;

    /**
     * Many parameters share the type TextView or TextInputEditText, so swapping two of them here
     * or in bind's call would still compile but wire a field to the wrong view. The order must
     * match the call in bind exactly.
     */
    private DialogCurrencyTransferBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull TextView currencyDest, @NonNull TextView currencyFrom,
                                          @NonNull TextView currentDate,
                                          @NonNull TextInputEditText destAmountDestCurrency,
                                          @NonNull TextInputEditText destAmountSourceCurrency,
                                          @NonNull TextView destCurrencyMany,
                                          @NonNull TextView destCurrencyOne,
                                          @NonNull Guideline guideline4,
                                          @NonNull ImageButton refreshButton,
                                          @NonNull TextInputEditText sourceAmountSourceCurrency,
                                          @NonNull TextView sourceCurrencyMany,
                                          @NonNull TextView sourceCurrencyOne,
                                          @NonNull TextInputLayout textInputLayout,
                                          @NonNull TextInputLayout textInputLayout2,
                                          @NonNull TextInputLayout textInputLayout3,
                                          @NonNull TextInputLayout textInputLayout4,
                                          @NonNull TextView textView10, @NonNull TextView textView13,
                                          @NonNull TextView textView15, @NonNull TextView textView6,
                                          @NonNull TextView textView8) {
        this.rootView = rootView;
        this.currencyDest = currencyDest;
        this.currencyFrom = currencyFrom;
        this.currentDate = currentDate;
        this.destAmountDestCurrency = destAmountDestCurrency;
        this.destAmountSourceCurrency = destAmountSourceCurrency;
        this.destCurrencyMany = destCurrencyMany;
        this.destCurrencyOne = destCurrencyOne;
        this.guideline4 = guideline4;
        this.refreshButton = refreshButton;
        this.sourceAmountSourceCurrency = sourceAmountSourceCurrency;
        this.sourceCurrencyMany = sourceCurrencyMany;
        this.sourceCurrencyOne = sourceCurrencyOne;
        this.textInputLayout = textInputLayout;
        this.textInputLayout2 = textInputLayout2;
        this.textInputLayout3 = textInputLayout3;
        this.textInputLayout4 = textInputLayout4;
        this.textView10 = textView10;
        this.textView13 = textView13;
        this.textView15 = textView15;
        this.textView6 = textView6;
        this.textView8 = textView8;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCurrencyTransferBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root is created without container layout parameters and is not
        // attached; the caller places getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCurrencyTransferBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // The inflater never attaches here; parent only shapes the root's layout parameters.
        View root = inflater.inflate(R.layout.dialog_currency_transfer, parent, false);
        // Attaching is done by hand before binding, which requires a non-null parent whenever
        // attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: rootView must be a ConstraintLayout whose tree contains all twenty-one ids,
     * since findViewById searches the view itself and its descendants.
     */
    @NonNull
    public static DialogCurrencyTransferBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // A null lookup breaks out with id still set to the failing view's id. Success returns
        // from inside the block, so the lines after it run only for a missing view.
        missingId: {
            id = R.id.currency_dest;
            TextView currencyDest = rootView.findViewById(id);
            if (currencyDest == null) {
                break missingId;
            }

            id = R.id.currency_from;
            TextView currencyFrom = rootView.findViewById(id);
            if (currencyFrom == null) {
                break missingId;
            }

            id = R.id.current_date;
            TextView currentDate = rootView.findViewById(id);
            if (currentDate == null) {
                break missingId;
            }

            id = R.id.dest_amount_dest_currency;
            TextInputEditText destAmountDestCurrency = rootView.findViewById(id);
            if (destAmountDestCurrency == null) {
                break missingId;
            }

            id = R.id.dest_amount_source_currency;
            TextInputEditText destAmountSourceCurrency = rootView.findViewById(id);
            if (destAmountSourceCurrency == null) {
                break missingId;
            }

            id = R.id.dest_currency_many;
            TextView destCurrencyMany = rootView.findViewById(id);
            if (destCurrencyMany == null) {
                break missingId;
            }

            id = R.id.dest_currency_one;
            TextView destCurrencyOne = rootView.findViewById(id);
            if (destCurrencyOne == null) {
                break missingId;
            }

            // If a view with this id exists but is not a Guideline, the assignment from
            // findViewById throws ClassCastException instead of taking the missing-id path; the
            // same holds for every typed lookup here.
            id = R.id.guideline4;
            Guideline guideline4 = rootView.findViewById(id);
            if (guideline4 == null) {
                break missingId;
            }

            id = R.id.refresh_button;
            ImageButton refreshButton = rootView.findViewById(id);
            if (refreshButton == null) {
                break missingId;
            }

            id = R.id.source_amount_source_currency;
            TextInputEditText sourceAmountSourceCurrency = rootView.findViewById(id);
            if (sourceAmountSourceCurrency == null) {
                break missingId;
            }

            id = R.id.source_currency_many;
            TextView sourceCurrencyMany = rootView.findViewById(id);
            if (sourceCurrencyMany == null) {
                break missingId;
            }

            id = R.id.source_currency_one;
            TextView sourceCurrencyOne = rootView.findViewById(id);
            if (sourceCurrencyOne == null) {
                break missingId;
            }

            id = R.id.textInputLayout;
            TextInputLayout textInputLayout = rootView.findViewById(id);
            if (textInputLayout == null) {
                break missingId;
            }

            id = R.id.textInputLayout2;
            TextInputLayout textInputLayout2 = rootView.findViewById(id);
            if (textInputLayout2 == null) {
                break missingId;
            }

            id = R.id.textInputLayout3;
            TextInputLayout textInputLayout3 = rootView.findViewById(id);
            if (textInputLayout3 == null) {
                break missingId;
            }

            id = R.id.textInputLayout4;
            TextInputLayout textInputLayout4 = rootView.findViewById(id);
            if (textInputLayout4 == null) {
                break missingId;
            }

            id = R.id.textView10;
            TextView textView10 = rootView.findViewById(id);
            if (textView10 == null) {
                break missingId;
            }

            id = R.id.textView13;
            TextView textView13 = rootView.findViewById(id);
            if (textView13 == null) {
                break missingId;
            }

            id = R.id.textView15;
            TextView textView15 = rootView.findViewById(id);
            if (textView15 == null) {
                break missingId;
            }

            id = R.id.textView6;
            TextView textView6 = rootView.findViewById(id);
            if (textView6 == null) {
                break missingId;
            }

            id = R.id.textView8;
            TextView textView8 = rootView.findViewById(id);
            if (textView8 == null) {
                break missingId;
            }

            // Twenty-two arguments: the root cast to ConstraintLayout, then the twenty-one views
            // in the constructor's parameter order.
            return new DialogCurrencyTransferBinding((ConstraintLayout) rootView, currencyDest,
                    currencyFrom, currentDate, destAmountDestCurrency, destAmountSourceCurrency,
                    destCurrencyMany, destCurrencyOne, guideline4, refreshButton,
                    sourceAmountSourceCurrency, sourceCurrencyMany, sourceCurrencyOne,
                    textInputLayout, textInputLayout2, textInputLayout3, textInputLayout4, textView10,
                    textView13, textView15, textView6, textView8);
        }
        // The full resource name takes the form package:id/entry. If, say, refresh_button is the
        // first view not found, the message ends with ":id/refresh_button", and no later id is
        // checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
