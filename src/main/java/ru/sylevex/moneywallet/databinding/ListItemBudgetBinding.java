/*
 * Holds typed references to the budget row's five text views and its progress bar, all under a
 * ConstraintLayout root. inflate builds the tree and hands it to bind. bind looks up the six ids
 * in a fixed order and throws naming the first one not found. Otherwise it constructs a binding
 * with final fields.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemBudgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView budgetBalance;

  @NonNull
  public final TextView budgetLimit;

  @NonNull
  public final TextView budgetName;

  @NonNull
  public final TextView budgetPercent;

  @NonNull
  public final TextView budgetPeriod;

  @NonNull
  public final ProgressBar budgetProgress;

  /**
   * Private; bind is the only caller and passes views it has already checked are non-null.
   */
  private ListItemBudgetBinding(@NonNull ConstraintLayout rootView, @NonNull TextView budgetBalance,
      @NonNull TextView budgetLimit, @NonNull TextView budgetName, @NonNull TextView budgetPercent,
      @NonNull TextView budgetPeriod, @NonNull ProgressBar budgetProgress) {
    this.rootView = rootView;
    this.budgetBalance = budgetBalance;
    this.budgetLimit = budgetLimit;
    this.budgetName = budgetName;
    this.budgetPercent = budgetPercent;
    this.budgetPeriod = budgetPeriod;
    this.budgetProgress = budgetProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBudgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent to supply layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBudgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout parameters only. The root is attached below when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_budget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBudgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The break sends control past the return, with id still set to the lookup that found nothing.
    missingId: {
      id = R.id.budget_balance;
      TextView budgetBalance = rootView.findViewById(id);
      if (budgetBalance == null) {
        break missingId;
      }

      id = R.id.budget_limit;
      TextView budgetLimit = rootView.findViewById(id);
      if (budgetLimit == null) {
        break missingId;
      }

      id = R.id.budget_name;
      TextView budgetName = rootView.findViewById(id);
      if (budgetName == null) {
        break missingId;
      }

      id = R.id.budget_percent;
      TextView budgetPercent = rootView.findViewById(id);
      if (budgetPercent == null) {
        break missingId;
      }

      id = R.id.budget_period;
      TextView budgetPeriod = rootView.findViewById(id);
      if (budgetPeriod == null) {
        break missingId;
      }

      id = R.id.budget_progress;
      ProgressBar budgetProgress = rootView.findViewById(id);
      if (budgetProgress == null) {
        break missingId;
      }

      // Requires all six views and a ConstraintLayout root.
      return new ListItemBudgetBinding((ConstraintLayout) rootView, budgetBalance, budgetLimit,
          budgetName, budgetPercent, budgetPeriod, budgetProgress);
    }
    // Example: with budget_percent absent, three lookups pass and the fourth breaks with id at
    // R.id.budget_percent. The thrown message then ends with its package:id/budget_percent name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
