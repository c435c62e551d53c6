/*
 * Binds the budget details layout, exposing fifteen child views: text fields, a progress bar, two
 * RecyclerViews and an edit button. The inflate overloads create R.layout.fragment_budget_details
 * and then call bind. bind looks each id up in a fixed order and stops at the first one that is
 * missing. A returned instance therefore always has every field non-null, and none of its fields
 * change afterwards.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.sylevex.moneywallet.R;

/**
 * Instances exist only through bind, so holding one guarantees that all fifteen views were present
 * in the inflated tree.
 */
public final class FragmentBudgetDetailsBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to RelativeLayout. A layout whose root is another type
   * throws ClassCastException at the constructor call, after all lookups succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton budgetDetailsEdit;

  @NonNull
  public final TextView budgetDetailsLeft;

  @NonNull
  public final TextView budgetDetailsLeftHeader;

  @NonNull
  public final TextView budgetDetailsLimit;

  @NonNull
  public final TextView budgetDetailsLimitHeader;

  @NonNull
  public final TextView budgetDetailsPercent;

  @NonNull
  public final TextView budgetDetailsPeriod;

  /**
   * budgetDetailsProgress is the only ProgressBar here; bind finds it with the same findViewById
   * call as the TextViews, and the assignment's target type fixes which widget class it expects.
   */
  @NonNull
  public final ProgressBar budgetDetailsProgress;

  @NonNull
  public final TextView budgetDetailsSpend;

  @NonNull
  public final TextView budgetDetailsSpendHeader;

  /**
   * budgetDetailsStatistics and budgetDetailsTransactions are both RecyclerViews, so only their
   * distinct ids keep them apart. Swapping them in the constructor call would compile without
   * complaint.
   */
  @NonNull
  public final RecyclerView budgetDetailsStatistics;

  @NonNull
  public final RecyclerView budgetDetailsTransactions;

  @NonNull
  public final TextView budgetDetailsTransactionsHeader;

  /**
   * leftWithPeriodsTitle and leftWithPeriodsValue are ordinary required lookups, like the
   * budgetDetails views before them. A layout that lacks them makes bind throw.
   */
  @NonNull
  public final TextView leftWithPeriodsTitle;

  @NonNull
  public final TextView leftWithPeriodsValue;

  /**
   * Private, so construction only follows a complete set of successful lookups in bind. Argument
   * positions must line up with bind's call, since most parameters are TextView.
   */
  private FragmentBudgetDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton budgetDetailsEdit, @NonNull TextView budgetDetailsLeft,
      @NonNull TextView budgetDetailsLeftHeader, @NonNull TextView budgetDetailsLimit,
      @NonNull TextView budgetDetailsLimitHeader, @NonNull TextView budgetDetailsPercent,
      @NonNull TextView budgetDetailsPeriod, @NonNull ProgressBar budgetDetailsProgress,
      @NonNull TextView budgetDetailsSpend, @NonNull TextView budgetDetailsSpendHeader,
      @NonNull RecyclerView budgetDetailsStatistics,
      @NonNull RecyclerView budgetDetailsTransactions,
      @NonNull TextView budgetDetailsTransactionsHeader, @NonNull TextView leftWithPeriodsTitle,
      @NonNull TextView leftWithPeriodsValue) {
    this.rootView = rootView;
    this.budgetDetailsEdit = budgetDetailsEdit;
    this.budgetDetailsLeft = budgetDetailsLeft;
    this.budgetDetailsLeftHeader = budgetDetailsLeftHeader;
    this.budgetDetailsLimit = budgetDetailsLimit;
    this.budgetDetailsLimitHeader = budgetDetailsLimitHeader;
    this.budgetDetailsPercent = budgetDetailsPercent;
    this.budgetDetailsPeriod = budgetDetailsPeriod;
    this.budgetDetailsProgress = budgetDetailsProgress;
    this.budgetDetailsSpend = budgetDetailsSpend;
    this.budgetDetailsSpendHeader = budgetDetailsSpendHeader;
    this.budgetDetailsStatistics = budgetDetailsStatistics;
    this.budgetDetailsTransactions = budgetDetailsTransactions;
    this.budgetDetailsTransactionsHeader = budgetDetailsTransactionsHeader;
    this.leftWithPeriodsTitle = leftWithPeriodsTitle;
    this.leftWithPeriodsValue = leftWithPeriodsValue;
  }

  /**
   * Returns the exact root handed to bind, already typed as RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and without a parent, so no container layout params are applied to the root.
   */
  @NonNull
  public static FragmentBudgetDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because parent.addView is called without
   * a check.
   */
  @NonNull
  public static FragmentBudgetDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view equal to the layout root itself. With true,
    // LayoutInflater returns the parent, and bind would then run against the parent instead.
    View root = inflater.inflate(R.layout.fragment_budget_details, parent, false);
    // The root is added to the parent before binding, so a bind failure leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * This works on any view whose subtree contains these ids, because findViewById also searches
   * descendants at any depth.
   */
  @NonNull
  public static FragmentBudgetDetailsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A failed lookup breaks out of this block, so the id assigned just before it is the one
    // reported. For example, if budget_details_progress is absent, seven lookups succeed first and
    // id ends as R.id.budget_details_progress.
    missingId: {
      id = R.id.budget_details_edit;
      FloatingActionButton budgetDetailsEdit = rootView.findViewById(id);
      if (budgetDetailsEdit == null) {
        break missingId;
      }

      id = R.id.budget_details_left;
      TextView budgetDetailsLeft = rootView.findViewById(id);
      if (budgetDetailsLeft == null) {
        break missingId;
      }

      id = R.id.budget_details_left_header;
      TextView budgetDetailsLeftHeader = rootView.findViewById(id);
      if (budgetDetailsLeftHeader == null) {
        break missingId;
      }

      id = R.id.budget_details_limit;
      TextView budgetDetailsLimit = rootView.findViewById(id);
      if (budgetDetailsLimit == null) {
        break missingId;
      }

      id = R.id.budget_details_limit_header;
      TextView budgetDetailsLimitHeader = rootView.findViewById(id);
      if (budgetDetailsLimitHeader == null) {
        break missingId;
      }

      id = R.id.budget_details_percent;
      TextView budgetDetailsPercent = rootView.findViewById(id);
      if (budgetDetailsPercent == null) {
        break missingId;
      }

      id = R.id.budget_details_period;
      TextView budgetDetailsPeriod = rootView.findViewById(id);
      if (budgetDetailsPeriod == null) {
        break missingId;
      }

      id = R.id.budget_details_progress;
      ProgressBar budgetDetailsProgress = rootView.findViewById(id);
      if (budgetDetailsProgress == null) {
        break missingId;
      }

      id = R.id.budget_details_spend;
      TextView budgetDetailsSpend = rootView.findViewById(id);
      if (budgetDetailsSpend == null) {
        break missingId;
      }

      id = R.id.budget_details_spend_header;
      TextView budgetDetailsSpendHeader = rootView.findViewById(id);
      if (budgetDetailsSpendHeader == null) {
        break missingId;
      }

      id = R.id.budget_details_statistics;
      RecyclerView budgetDetailsStatistics = rootView.findViewById(id);
      if (budgetDetailsStatistics == null) {
        break missingId;
      }

      id = R.id.budget_details_transactions;
      RecyclerView budgetDetailsTransactions = rootView.findViewById(id);
      if (budgetDetailsTransactions == null) {
        break missingId;
      }

      id = R.id.budget_details_transactions_header;
      TextView budgetDetailsTransactionsHeader = rootView.findViewById(id);
      if (budgetDetailsTransactionsHeader == null) {
        break missingId;
      }

      id = R.id.left_with_periods_title;
      TextView leftWithPeriodsTitle = rootView.findViewById(id);
      if (leftWithPeriodsTitle == null) {
        break missingId;
      }

      id = R.id.left_with_periods_value;
      TextView leftWithPeriodsValue = rootView.findViewById(id);
      if (leftWithPeriodsValue == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups returned non-null.
      return new FragmentBudgetDetailsBinding((RelativeLayout) rootView, budgetDetailsEdit,
          budgetDetailsLeft, budgetDetailsLeftHeader, budgetDetailsLimit, budgetDetailsLimitHeader,
          budgetDetailsPercent, budgetDetailsPeriod, budgetDetailsProgress, budgetDetailsSpend,
          budgetDetailsSpendHeader, budgetDetailsStatistics, budgetDetailsTransactions,
          budgetDetailsTransactionsHeader, leftWithPeriodsTitle, leftWithPeriodsValue);
    }
    // Turns the failing int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null upholds the @NonNull return, so callers never receive a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
