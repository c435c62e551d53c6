/*
 * Holds typed references to the ten views of the fragment_loan_calculator_options layout, so
 * callers can reach them without their own lookups. Either inflate method builds the view tree
 * from that layout and passes its root to bind. bind can also be called directly on a root that is
 * already inflated. bind finds each required view by id and only then calls the private
 * constructor, so every field of an instance is non-null. getRoot returns the top ConstraintLayout
 * that the caller places on screen.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

/**
 * Implementing ViewBinding lets code that handles any binding get the root through getRoot. The
 * constructor is private, so bind is the only way to get an instance.
 */
public final class FragmentLoanCalculatorOptionsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field refers to a view that bind found inside the root. None is null once the
     * constructor has run.
     */
    @NonNull
    public final TextInputEditText loanAmount;

    @NonNull
    public final TextInputLayout loanAmountLayout;

    @NonNull
    public final TextInputEditText loanMonths;

    @NonNull
    public final TextInputLayout loanMonthsLayout;

    @NonNull
    public final TextView loanPayment;

    @NonNull
    public final TextView loanPaymentTitle;

    @NonNull
    public final TextInputEditText loanPercent;

    @NonNull
    public final TextInputLayout loanPercentLayout;

    @NonNull
    public final TextView loanPrice;

    @NonNull
    public final TextView loanPriceTitle;

    private FragmentLoanCalculatorOptionsBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextInputEditText loanAmount, @NonNull TextInputLayout loanAmountLayout,
            @NonNull TextInputEditText loanMonths, @NonNull TextInputLayout loanMonthsLayout,
            @NonNull TextView loanPayment, @NonNull TextView loanPaymentTitle,
            @NonNull TextInputEditText loanPercent, @NonNull TextInputLayout loanPercentLayout,
            @NonNull TextView loanPrice, @NonNull TextView loanPriceTitle) {
        this.rootView = rootView;
        this.loanAmount = loanAmount;
        this.loanAmountLayout = loanAmountLayout;
        this.loanMonths = loanMonths;
        this.loanMonthsLayout = loanMonthsLayout;
        this.loanPayment = loanPayment;
        this.loanPaymentTitle = loanPaymentTitle;
        this.loanPercent = loanPercent;
        this.loanPercentLayout = loanPercentLayout;
        this.loanPrice = loanPrice;
        this.loanPriceTitle = loanPriceTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no layout params from a container, so its layout_ attributes
     * are not applied when it is inflated.
     */
    @NonNull
    public static FragmentLoanCalculatorOptionsBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoanCalculatorOptionsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params built from its layout_
        // attributes. Attaching is done by hand below, so this call always returns the layout's
        // root rather than the parent.
        View root = inflater.inflate(R.layout.fragment_loan_calculator_options, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout, or the cast at the end throws ClassCastException.
     */
    @NonNull
    public static FragmentLoanCalculatorOptionsBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the code after it can still read the id of the
        // lookup that failed.
        int id;
        // Any break missingId skips the return and falls through to the throw. The first null
        // lookup therefore ends the search, and later views are never checked.
        missingId: {
            id = R.id.loan_amount;
            TextInputEditText loanAmount = rootView.findViewById(id);
            if (loanAmount == null) {
                break missingId;
            }

            id = R.id.loan_amount_layout;
            TextInputLayout loanAmountLayout = rootView.findViewById(id);
            if (loanAmountLayout == null) {
                break missingId;
            }

            id = R.id.loan_months;
            TextInputEditText loanMonths = rootView.findViewById(id);
            if (loanMonths == null) {
                break missingId;
            }

            id = R.id.loan_months_layout;
            TextInputLayout loanMonthsLayout = rootView.findViewById(id);
            if (loanMonthsLayout == null) {
                break missingId;
            }

            id = R.id.loan_payment;
            TextView loanPayment = rootView.findViewById(id);
            if (loanPayment == null) {
                break missingId;
            }

            id = R.id.loan_payment_title;
            TextView loanPaymentTitle = rootView.findViewById(id);
            if (loanPaymentTitle == null) {
                break missingId;
            }

            id = R.id.loan_percent;
            TextInputEditText loanPercent = rootView.findViewById(id);
            if (loanPercent == null) {
                break missingId;
            }

            id = R.id.loan_percent_layout;
            TextInputLayout loanPercentLayout = rootView.findViewById(id);
            if (loanPercentLayout == null) {
                break missingId;
            }

            id = R.id.loan_price;
            TextView loanPrice = rootView.findViewById(id);
            if (loanPrice == null) {
                break missingId;
            }

            id = R.id.loan_price_title;
            TextView loanPriceTitle = rootView.findViewById(id);
            if (loanPriceTitle == null) {
                break missingId;
            }

            return new FragmentLoanCalculatorOptionsBinding((ConstraintLayout) rootView, loanAmount,
                    loanAmountLayout, loanMonths, loanMonthsLayout, loanPayment, loanPaymentTitle,
                    loanPercent, loanPercentLayout, loanPrice, loanPriceTitle);
        }
        // Example: if loan_amount and loan_amount_layout are found but loan_months is not, id
        // still equals R.id.loan_months here. The message then carries the full resource name, in
        // package:type/entry form, with entry loan_months.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
