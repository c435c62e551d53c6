/*
 * Gives typed access to the sixteen views of the fragment_dashboard layout under a FrameLayout
 * root: a SpeedDialView, two Guidelines and thirteen TextViews. The inflate methods inflate that
 * layout and pass its root to bind, and bind may also receive a root inflated elsewhere. bind
 * looks up each view in a fixed order and stops at the first one it cannot find. Only when all
 * sixteen are present does it call the private constructor, so every public field is non-null for
 * the life of the instance.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.leinardi.android.speeddial.SpeedDialView;

import ru.sylevex.moneywallet.R;

public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The binding only looks the SpeedDialView up; it adds no action items or listeners to it.
   */
  @NonNull
  public final SpeedDialView buttonReviewAddTransaction;

  /**
   * Guidelines are required like the other views: if either is absent from the tree, bind throws
   * even though a Guideline is never drawn.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TextView reviewDayTitle;

  /**
   * The expense and income values for day, week and month are six separate TextViews, each with
   * its own id, next to the title views. The binding sets no text and does no formatting.
   */
  @NonNull
  public final TextView reviewExpensesDay;

  @NonNull
  public final TextView reviewExpensesMonth;

  @NonNull
  public final TextView reviewExpensesTitle;

  @NonNull
  public final TextView reviewExpensesWeek;

  @NonNull
  public final TextView reviewIncomesDay;

  @NonNull
  public final TextView reviewIncomesMonth;

  @NonNull
  public final TextView reviewIncomesTitle;

  @NonNull
  public final TextView reviewIncomesWeek;

  @NonNull
  public final TextView reviewMonthTitle;

  @NonNull
  public final TextView reviewTotalBalance;

  @NonNull
  public final TextView reviewTotalBalanceTitle;

  @NonNull
  public final TextView reviewWeekTitle;

  /**
   * Private, and called only from bind after all sixteen lookups have returned non-null.
   */
  private FragmentDashboardBinding(@NonNull FrameLayout rootView,
      @NonNull SpeedDialView buttonReviewAddTransaction, @NonNull Guideline guideline,
      @NonNull Guideline guideline2, @NonNull TextView reviewDayTitle,
      @NonNull TextView reviewExpensesDay, @NonNull TextView reviewExpensesMonth,
      @NonNull TextView reviewExpensesTitle, @NonNull TextView reviewExpensesWeek,
      @NonNull TextView reviewIncomesDay, @NonNull TextView reviewIncomesMonth,
      @NonNull TextView reviewIncomesTitle, @NonNull TextView reviewIncomesWeek,
      @NonNull TextView reviewMonthTitle, @NonNull TextView reviewTotalBalance,
      @NonNull TextView reviewTotalBalanceTitle, @NonNull TextView reviewWeekTitle) {
    this.rootView = rootView;
    this.buttonReviewAddTransaction = buttonReviewAddTransaction;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.reviewDayTitle = reviewDayTitle;
    this.reviewExpensesDay = reviewExpensesDay;
    this.reviewExpensesMonth = reviewExpensesMonth;
    this.reviewExpensesTitle = reviewExpensesTitle;
    this.reviewExpensesWeek = reviewExpensesWeek;
    this.reviewIncomesDay = reviewIncomesDay;
    this.reviewIncomesMonth = reviewIncomesMonth;
    this.reviewIncomesTitle = reviewIncomesTitle;
    this.reviewIncomesWeek = reviewIncomesWeek;
    this.reviewMonthTitle = reviewMonthTitle;
    this.reviewTotalBalance = reviewTotalBalance;
    this.reviewTotalBalanceTitle = reviewTotalBalanceTitle;
    this.reviewWeekTitle = reviewWeekTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent, so it gets no layout params from a container and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here: an attaching inflate returns the parent, and bind would then cast and
    // search the parent instead of the dashboard root.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // id is reassigned before each findViewById, so when a break leaves the block it names the
    // view that failed. If several views are missing, only the earliest in the lookup order below
    // appears in the message.
    int id;
    missingId: {
      // findViewById searches rootView and all its descendants, so each view may sit at any depth
      // in the tree.
      id = R.id.button_review_add_transaction;
      SpeedDialView buttonReviewAddTransaction = rootView.findViewById(id);
      if (buttonReviewAddTransaction == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.review_day_title;
      TextView reviewDayTitle = rootView.findViewById(id);
      if (reviewDayTitle == null) {
        break missingId;
      }

      id = R.id.review_expenses_day;
      TextView reviewExpensesDay = rootView.findViewById(id);
      if (reviewExpensesDay == null) {
        break missingId;
      }

      id = R.id.review_expenses_month;
      TextView reviewExpensesMonth = rootView.findViewById(id);
      if (reviewExpensesMonth == null) {
        break missingId;
      }

      id = R.id.review_expenses_title;
      TextView reviewExpensesTitle = rootView.findViewById(id);
      if (reviewExpensesTitle == null) {
        break missingId;
      }

      id = R.id.review_expenses_week;
      TextView reviewExpensesWeek = rootView.findViewById(id);
      if (reviewExpensesWeek == null) {
        break missingId;
      }

      id = R.id.review_incomes_day;
      TextView reviewIncomesDay = rootView.findViewById(id);
      if (reviewIncomesDay == null) {
        break missingId;
      }

      id = R.id.review_incomes_month;
      TextView reviewIncomesMonth = rootView.findViewById(id);
      if (reviewIncomesMonth == null) {
        break missingId;
      }

      id = R.id.review_incomes_title;
      TextView reviewIncomesTitle = rootView.findViewById(id);
      if (reviewIncomesTitle == null) {
        break missingId;
      }

      id = R.id.review_incomes_week;
      TextView reviewIncomesWeek = rootView.findViewById(id);
      if (reviewIncomesWeek == null) {
        break missingId;
      }

      id = R.id.review_month_title;
      TextView reviewMonthTitle = rootView.findViewById(id);
      if (reviewMonthTitle == null) {
        break missingId;
      }

      id = R.id.review_total_balance;
      TextView reviewTotalBalance = rootView.findViewById(id);
      if (reviewTotalBalance == null) {
        break missingId;
      }

      id = R.id.review_total_balance_title;
      TextView reviewTotalBalanceTitle = rootView.findViewById(id);
      if (reviewTotalBalanceTitle == null) {
        break missingId;
      }

      id = R.id.review_week_title;
      TextView reviewWeekTitle = rootView.findViewById(id);
      if (reviewWeekTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a FrameLayout.
      return new FragmentDashboardBinding((FrameLayout) rootView, buttonReviewAddTransaction,
          guideline, guideline2, reviewDayTitle, reviewExpensesDay, reviewExpensesMonth,
          reviewExpensesTitle, reviewExpensesWeek, reviewIncomesDay, reviewIncomesMonth,
          reviewIncomesTitle, reviewIncomesWeek, reviewMonthTitle, reviewTotalBalance,
          reviewTotalBalanceTitle, reviewWeekTitle);
    }
    // The message carries the full resource name, for example
    // "ru.sylevex.moneywallet:id/review_week_title" when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
