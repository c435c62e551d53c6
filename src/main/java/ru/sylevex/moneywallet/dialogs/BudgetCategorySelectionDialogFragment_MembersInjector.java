/*
 * Sets the database field of a BudgetCategorySelectionDialogFragment. The constructor or create()
 * keeps the provider. Each injectMembers() call asks it for one value and passes that value to
 * injectMDatabase(), which assigns the field.
 */
package ru.sylevex.moneywallet.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class BudgetCategorySelectionDialogFragment_MembersInjector implements MembersInjector<BudgetCategorySelectionDialogFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  public BudgetCategorySelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
  }

  public static MembersInjector<BudgetCategorySelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    return new BudgetCategorySelectionDialogFragment_MembersInjector(mDatabaseProvider);
  }

  @Override
  public void injectMembers(BudgetCategorySelectionDialogFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
  }

  public static void injectMDatabase(BudgetCategorySelectionDialogFragment instance,
      MoneyWalletDatabase mDatabase) {
    // The field is written directly from this class, so mDatabase must stay visible to the package
    // and not be private.
    instance.mDatabase = mDatabase;
  }
}
