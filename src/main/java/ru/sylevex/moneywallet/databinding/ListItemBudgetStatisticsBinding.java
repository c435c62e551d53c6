/*
 * Binds the budget statistics row, exposing its three text views under a ConstraintLayout root.
 * inflate creates the tree and calls bind. bind finds all three views by id, throws on the first
 * missing one, and only then builds the binding.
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

import ru.sylevex.moneywallet.R;

public final class ListItemBudgetStatisticsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView amountDiff;

  @NonNull
  public final TextView period;

  private ListItemBudgetStatisticsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amount, @NonNull TextView amountDiff, @NonNull TextView period) {
    this.rootView = rootView;
    this.amount = amount;
    this.amountDiff = amountDiff;
    this.period = period;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBudgetStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBudgetStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without attaching; the explicit attach below requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_budget_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBudgetStatisticsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each assignment to id precedes its lookup, so a break carries the failing id to the throw.
    missingId: {
      id = R.id.amount;
      TextView amount = rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amount_diff;
      TextView amountDiff = rootView.findViewById(id);
      if (amountDiff == null) {
        break missingId;
      }

      id = R.id.period;
      TextView period = rootView.findViewById(id);
      if (period == null) {
        break missingId;
      }

      return new ListItemBudgetStatisticsBinding((ConstraintLayout) rootView, amount, amountDiff,
          period);
    }
    // Example: if amount_diff is absent, amount is found and the second lookup breaks with id at
    // R.id.amount_diff. getResourceName then supplies its package:id/amount_diff name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
