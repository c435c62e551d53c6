/*
 * Binds the loan calculator screen, a LinearLayout root holding two fragment containers, one for
 * the chart and one for the options. Both inflate overloads go through bind. bind resolves
 * loan_chart first and loan_options second, and throws a NullPointerException naming whichever is
 * absent first rather than returning a partial holder.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ActivityLoanCalculatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView loanChart;

  @NonNull
  public final FragmentContainerView loanOptions;

  private ActivityLoanCalculatorBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView loanChart, @NonNull FragmentContainerView loanOptions) {
    this.rootView = rootView;
    this.loanChart = loanChart;
    this.loanOptions = loanOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoanCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoanCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent contributes layout params only. addView performs the attachment and requires
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_loan_calculator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoanCalculatorBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // On any null lookup, control breaks to the error path with id holding that lookup. If both
    // containers are missing, only loan_chart is reported, because the search stops there.
    missingId: {
      id = R.id.loan_chart;
      FragmentContainerView loanChart = rootView.findViewById(id);
      if (loanChart == null) {
        break missingId;
      }

      id = R.id.loan_options;
      FragmentContainerView loanOptions = rootView.findViewById(id);
      if (loanOptions == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless bind received a LinearLayout.
      return new ActivityLoanCalculatorBinding((LinearLayout) rootView, loanChart, loanOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
