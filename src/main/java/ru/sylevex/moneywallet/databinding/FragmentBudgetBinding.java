/*
 * Holds direct references to the views of the budget-editing layout so callers avoid repeated
 * lookups. Both inflate overloads build the layout from R.layout.fragment_budget and pass the new
 * root to bind. bind can also wrap a root that was inflated elsewhere. It resolves seventeen child
 * views in a fixed order and either returns a fully populated instance or throws. Every field is
 * final and set once in the private constructor, so an instance never changes after bind returns.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

/**
 * Implementing ViewBinding lets code that only knows the interface still reach the root through
 * getRoot.
 */
public final class FragmentBudgetBinding implements ViewBinding {
  /**
   * This is the layout's top-level view. bind casts the passed root to RelativeLayout only after
   * all lookups succeed, so a root of another type fails with ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button budgetAccounts;

  @NonNull
  public final TextView budgetAccountsTitle;

  @NonNull
  public final Button budgetCategories;

  @NonNull
  public final TextView budgetCategoriesTitle;

  @NonNull
  public final Button budgetDateRange;

  @NonNull
  public final TextView budgetDateRangeTitle;

  @NonNull
  public final Button budgetLimit;

  @NonNull
  public final TextView budgetLimitTitle;

  /**
   * budgetName and budgetNameLayout come from separate id lookups on the root, so bind does not
   * depend on how the two are nested in the layout.
   */
  @NonNull
  public final TextInputEditText budgetName;

  @NonNull
  public final TextInputLayout budgetNameLayout;

  @NonNull
  public final Button budgetProjects;

  @NonNull
  public final TextView budgetProjectsTitle;

  @NonNull
  public final Button budgetReceivers;

  @NonNull
  public final TextView budgetReceiversTitle;

  @NonNull
  public final FloatingActionButton budgetSave;

  @NonNull
  public final Spinner budgetType;

  @NonNull
  public final TextView budgetTypeTitle;

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind null-checks
   * every view before calling it. The argument order must match the call in bind exactly: many
   * parameters share the type Button or TextView, so a swap would still compile and silently bind
   * the wrong views.
   */
  private FragmentBudgetBinding(@NonNull RelativeLayout rootView, @NonNull Button budgetAccounts,
      @NonNull TextView budgetAccountsTitle, @NonNull Button budgetCategories,
      @NonNull TextView budgetCategoriesTitle, @NonNull Button budgetDateRange,
      @NonNull TextView budgetDateRangeTitle, @NonNull Button budgetLimit,
      @NonNull TextView budgetLimitTitle, @NonNull TextInputEditText budgetName,
      @NonNull TextInputLayout budgetNameLayout, @NonNull Button budgetProjects,
      @NonNull TextView budgetProjectsTitle, @NonNull Button budgetReceivers,
      @NonNull TextView budgetReceiversTitle, @NonNull FloatingActionButton budgetSave,
      @NonNull Spinner budgetType, @NonNull TextView budgetTypeTitle) {
    this.rootView = rootView;
    this.budgetAccounts = budgetAccounts;
    this.budgetAccountsTitle = budgetAccountsTitle;
    this.budgetCategories = budgetCategories;
    this.budgetCategoriesTitle = budgetCategoriesTitle;
    this.budgetDateRange = budgetDateRange;
    this.budgetDateRangeTitle = budgetDateRangeTitle;
    this.budgetLimit = budgetLimit;
    this.budgetLimitTitle = budgetLimitTitle;
    this.budgetName = budgetName;
    this.budgetNameLayout = budgetNameLayout;
    this.budgetProjects = budgetProjects;
    this.budgetProjectsTitle = budgetProjectsTitle;
    this.budgetReceivers = budgetReceivers;
    this.budgetReceiversTitle = budgetReceiversTitle;
    this.budgetSave = budgetSave;
    this.budgetType = budgetType;
    this.budgetTypeTitle = budgetTypeTitle;
  }

  /**
   * Returns the same root that was passed to bind, typed as RelativeLayout so callers can use it
   * without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params from the XML are not resolved against any container,
   * and the result stays detached.
   */
  @NonNull
  public static FragmentBudgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because the code calls
   * parent.addView on it directly.
   */
  @NonNull
  public static FragmentBudgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with false and attached by hand below. With true, LayoutInflater
    // would return the parent instead of the inflated root, and bind would then search and cast
    // the wrong view.
    View root = inflater.inflate(R.layout.fragment_budget, parent, false);
    // The root is attached before bind runs, so if a view is missing the exception is thrown while
    // the root is already inside the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the root and all of its descendants, so the listed views may sit at any
   * depth under the given view.
   */
  @NonNull
  public static FragmentBudgetBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call, leaving id holding
    // the failing resource. For example, if budget_limit is absent, the first six lookups succeed
    // and id ends as R.id.budget_limit.
    missingId: {
      id = R.id.budget_accounts;
      Button budgetAccounts = rootView.findViewById(id);
      if (budgetAccounts == null) {
        break missingId;
      }

      id = R.id.budget_accounts_title;
      TextView budgetAccountsTitle = rootView.findViewById(id);
      if (budgetAccountsTitle == null) {
        break missingId;
      }

      id = R.id.budget_categories;
      Button budgetCategories = rootView.findViewById(id);
      if (budgetCategories == null) {
        break missingId;
      }

      id = R.id.budget_categories_title;
      TextView budgetCategoriesTitle = rootView.findViewById(id);
      if (budgetCategoriesTitle == null) {
        break missingId;
      }

      id = R.id.budget_date_range;
      Button budgetDateRange = rootView.findViewById(id);
      if (budgetDateRange == null) {
        break missingId;
      }

      id = R.id.budget_date_range_title;
      TextView budgetDateRangeTitle = rootView.findViewById(id);
      if (budgetDateRangeTitle == null) {
        break missingId;
      }

      id = R.id.budget_limit;
      Button budgetLimit = rootView.findViewById(id);
      if (budgetLimit == null) {
        break missingId;
      }

      id = R.id.budget_limit_title;
      TextView budgetLimitTitle = rootView.findViewById(id);
      if (budgetLimitTitle == null) {
        break missingId;
      }

      id = R.id.budget_name;
      TextInputEditText budgetName = rootView.findViewById(id);
      if (budgetName == null) {
        break missingId;
      }

      id = R.id.budget_name_layout;
      TextInputLayout budgetNameLayout = rootView.findViewById(id);
      if (budgetNameLayout == null) {
        break missingId;
      }

      id = R.id.budget_projects;
      Button budgetProjects = rootView.findViewById(id);
      if (budgetProjects == null) {
        break missingId;
      }

      id = R.id.budget_projects_title;
      TextView budgetProjectsTitle = rootView.findViewById(id);
      if (budgetProjectsTitle == null) {
        break missingId;
      }

      id = R.id.budget_receivers;
      Button budgetReceivers = rootView.findViewById(id);
      if (budgetReceivers == null) {
        break missingId;
      }

      id = R.id.budget_receivers_title;
      TextView budgetReceiversTitle = rootView.findViewById(id);
      if (budgetReceiversTitle == null) {
        break missingId;
      }

      id = R.id.budget_save;
      FloatingActionButton budgetSave = rootView.findViewById(id);
      if (budgetSave == null) {
        break missingId;
      }

      id = R.id.budget_type;
      Spinner budgetType = rootView.findViewById(id);
      if (budgetType == null) {
        break missingId;
      }

      id = R.id.budget_type_title;
      TextView budgetTypeTitle = rootView.findViewById(id);
      if (budgetTypeTitle == null) {
        break missingId;
      }

      // This is reached only when all seventeen lookups returned non-null views.
      return new FragmentBudgetBinding((RelativeLayout) rootView, budgetAccounts,
          budgetAccountsTitle, budgetCategories, budgetCategoriesTitle, budgetDateRange,
          budgetDateRangeTitle, budgetLimit, budgetLimitTitle, budgetName, budgetNameLayout,
          budgetProjects, budgetProjectsTitle, budgetReceivers, budgetReceiversTitle, budgetSave,
          budgetType, budgetTypeTitle);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message names the
    // missing view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull contract: the failure shows at
    // bind time, not at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
