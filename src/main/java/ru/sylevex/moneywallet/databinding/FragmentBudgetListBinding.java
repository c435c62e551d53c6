/*
 * Binds the budget list layout: a RecyclerView, a SpeedDialView add button and a TextView named
 * noBudgets. inflate creates R.layout.fragment_budget_list and then calls bind. bind returns an
 * instance only if all three views are found and otherwise throws naming the first missing id.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.leinardi.android.speeddial.SpeedDialView;

import ru.sylevex.moneywallet.R;

public final class FragmentBudgetListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView budgetRecyclerView;

  @NonNull
  public final SpeedDialView buttonAdd;

  @NonNull
  public final TextView noBudgets;

  /**
   * Private, so every instance comes from bind with all three views non-null.
   */
  private FragmentBudgetListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView budgetRecyclerView, @NonNull SpeedDialView buttonAdd,
      @NonNull TextView noBudgets) {
    this.rootView = rootView;
    this.budgetRecyclerView = budgetRecyclerView;
    this.buttonAdd = buttonAdd;
    this.noBudgets = noBudgets;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBudgetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBudgetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching manually keeps the returned view equal to the inflated root. If
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_budget_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBudgetListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in declaration order. For example, if button_add is missing, the recycler view
    // is found first and id ends as R.id.button_add.
    missingId: {
      id = R.id.budget_recycler_view;
      RecyclerView budgetRecyclerView = rootView.findViewById(id);
      if (budgetRecyclerView == null) {
        break missingId;
      }

      id = R.id.button_add;
      SpeedDialView buttonAdd = rootView.findViewById(id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.no_budgets;
      TextView noBudgets = rootView.findViewById(id);
      if (noBudgets == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, so a root of another type throws
      // ClassCastException after all lookups succeed.
      return new FragmentBudgetListBinding((FrameLayout) rootView, budgetRecyclerView, buttonAdd,
          noBudgets);
    }
    // Reports the missing view by its resource name, not by its integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
