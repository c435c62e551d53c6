/*
 * Sets the database field of a BudgetAccountSelectionDialogFragment. The provider given to the
 * constructor or to create() is kept. Each injectMembers() call takes one value from it and passes
 * it to injectDatabase(), which writes the field.
 */
package ru.sylevex.moneywallet.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class BudgetAccountSelectionDialogFragment_MembersInjector implements MembersInjector<BudgetAccountSelectionDialogFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public BudgetAccountSelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<BudgetAccountSelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new BudgetAccountSelectionDialogFragment_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(BudgetAccountSelectionDialogFragment instance) {
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectDatabase(BudgetAccountSelectionDialogFragment instance,
      MoneyWalletDatabase database) {
    // The assignment is made from this class, so the fragment's database field needs package or
    // wider visibility.
    instance.database = database;
  }
}
