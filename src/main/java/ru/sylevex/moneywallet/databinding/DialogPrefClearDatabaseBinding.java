/*
 * Holds typed references to every view in the dialog_pref_clear_database layout: a
 * ConstraintLayout root, eleven check boxes and one progress bar. Both inflate methods create the
 * view tree and pass it to bind. bind is the only caller of the private constructor. bind looks up
 * each view by id in a fixed order and returns a filled instance, or throws NullPointerException
 * naming the first id it could not find. Every field is final, so an instance keeps the same views
 * for its whole life.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogPrefClearDatabaseBinding implements ViewBinding {
  /**
   * Private, and exposed only through getRoot, which returns it typed as the layout's root class
   * rather than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox accountGroups;

  @NonNull
  public final CheckBox accounts;

  @NonNull
  public final CheckBox allData;

  @NonNull
  public final CheckBox budgets;

  @NonNull
  public final CheckBox currencies;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CheckBox schedule;

  @NonNull
  public final CheckBox transactionCategories;

  @NonNull
  public final CheckBox transactionImages;

  @NonNull
  public final CheckBox transactionProjects;

  @NonNull
  public final CheckBox transactionReceivers;

  @NonNull
  public final CheckBox transactions;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null.
   */
  private DialogPrefClearDatabaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox accountGroups, @NonNull CheckBox accounts, @NonNull CheckBox allData,
      @NonNull CheckBox budgets, @NonNull CheckBox currencies, @NonNull ProgressBar progressBar,
      @NonNull CheckBox schedule, @NonNull CheckBox transactionCategories,
      @NonNull CheckBox transactionImages, @NonNull CheckBox transactionProjects,
      @NonNull CheckBox transactionReceivers, @NonNull CheckBox transactions) {
    this.rootView = rootView;
    this.accountGroups = accountGroups;
    this.accounts = accounts;
    this.allData = allData;
    this.budgets = budgets;
    this.currencies = currencies;
    this.progressBar = progressBar;
    this.schedule = schedule;
    this.transactionCategories = transactionCategories;
    this.transactionImages = transactionImages;
    this.transactionProjects = transactionProjects;
    this.transactionReceivers = transactionReceivers;
    this.transactions = transactions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrefClearDatabaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout is inflated without parent layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrefClearDatabaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, and the view is added by hand below. This keeps the returned view the
    // layout's own root, because LayoutInflater returns the parent instead when it attaches.
    View root = inflater.inflate(R.layout.dialog_pref_clear_database, parent, false);
    // If attachToParent is true and parent is null, this fails with NullPointerException, so
    // callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrefClearDatabaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each break leaves this block with id still holding the lookup that failed, skips the return
    // and falls through to the throw. For example, if R.id.budgets is absent, the first four
    // lookups succeed and the message carries the name of R.id.budgets.
    missingId: {
      id = R.id.account_groups;
      CheckBox accountGroups = rootView.findViewById(id);
      if (accountGroups == null) {
        break missingId;
      }

      id = R.id.accounts;
      CheckBox accounts = rootView.findViewById(id);
      if (accounts == null) {
        break missingId;
      }

      id = R.id.all_data;
      CheckBox allData = rootView.findViewById(id);
      if (allData == null) {
        break missingId;
      }

      id = R.id.budgets;
      CheckBox budgets = rootView.findViewById(id);
      if (budgets == null) {
        break missingId;
      }

      id = R.id.currencies;
      CheckBox currencies = rootView.findViewById(id);
      if (currencies == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.schedule;
      CheckBox schedule = rootView.findViewById(id);
      if (schedule == null) {
        break missingId;
      }

      id = R.id.transaction_categories;
      CheckBox transactionCategories = rootView.findViewById(id);
      if (transactionCategories == null) {
        break missingId;
      }

      id = R.id.transaction_images;
      CheckBox transactionImages = rootView.findViewById(id);
      if (transactionImages == null) {
        break missingId;
      }

      id = R.id.transaction_projects;
      CheckBox transactionProjects = rootView.findViewById(id);
      if (transactionProjects == null) {
        break missingId;
      }

      id = R.id.transaction_receivers;
      CheckBox transactionReceivers = rootView.findViewById(id);
      if (transactionReceivers == null) {
        break missingId;
      }

      id = R.id.transactions;
      CheckBox transactions = rootView.findViewById(id);
      if (transactions == null) {
        break missingId;
      }

      // The cast assumes the root view is a ConstraintLayout; any other root type throws
      // ClassCastException here even after every lookup has succeeded.
      return new DialogPrefClearDatabaseBinding((ConstraintLayout) rootView, accountGroups, accounts,
          allData, budgets, currencies, progressBar, schedule, transactionCategories,
          transactionImages, transactionProjects, transactionReceivers, transactions);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
