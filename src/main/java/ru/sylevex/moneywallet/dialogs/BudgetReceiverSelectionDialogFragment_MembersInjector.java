/*
 * Sets the database field of a BudgetReceiverSelectionDialogFragment. The constructor or create()
 * stores the provider. Each injectMembers() call asks it for one value and passes that value to
 * injectDatabase(), which assigns the field.
 */
package ru.sylevex.moneywallet.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class BudgetReceiverSelectionDialogFragment_MembersInjector implements MembersInjector<BudgetReceiverSelectionDialogFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public BudgetReceiverSelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<BudgetReceiverSelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new BudgetReceiverSelectionDialogFragment_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(BudgetReceiverSelectionDialogFragment instance) {
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectDatabase(BudgetReceiverSelectionDialogFragment instance,
      MoneyWalletDatabase database) {
    // This is a direct write from the same package, so the fragment's database field must not be
    // private.
    instance.database = database;
  }
}
