/*
 * Sets the database field of a CategorySelectionDialogFragment. The provider given to the
 * constructor or to create() is kept. Each injectMembers() call takes one value from it and passes
 * it to injectDatabase(), which writes the field.
 */
package ru.sylevex.moneywallet.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class CategorySelectionDialogFragment_MembersInjector implements MembersInjector<CategorySelectionDialogFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public CategorySelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<CategorySelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new CategorySelectionDialogFragment_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(CategorySelectionDialogFragment instance) {
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectDatabase(CategorySelectionDialogFragment instance,
      MoneyWalletDatabase database) {
    // The field is written from this class, so the fragment's database field must not be private.
    instance.database = database;
  }
}
