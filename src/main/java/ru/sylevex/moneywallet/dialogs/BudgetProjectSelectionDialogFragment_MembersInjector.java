/*
 * Sets the database field of a BudgetProjectSelectionDialogFragment. The provider passed to the
 * constructor or to create() is stored. Each injectMembers() call takes one value from it and
 * hands it to injectDatabase(), which writes the field.
 */
package ru.sylevex.moneywallet.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class BudgetProjectSelectionDialogFragment_MembersInjector implements MembersInjector<BudgetProjectSelectionDialogFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public BudgetProjectSelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<BudgetProjectSelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new BudgetProjectSelectionDialogFragment_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(BudgetProjectSelectionDialogFragment instance) {
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectDatabase(BudgetProjectSelectionDialogFragment instance,
      MoneyWalletDatabase database) {
    // The field is assigned from this class, so it cannot be private in the fragment. A null from
    // the provider is stored unchanged.
    instance.database = database;
  }
}
