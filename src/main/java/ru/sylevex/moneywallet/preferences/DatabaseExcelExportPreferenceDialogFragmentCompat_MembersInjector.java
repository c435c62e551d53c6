/*
 * Supplies DatabaseExcelExportPreferenceDialogFragmentCompat with a MoneyWalletDatabase.
 * injectMembers fetches one from the provider captured at construction, and injectDatabase stores
 * it in the dialog's database field.
 */
package ru.sylevex.moneywallet.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class DatabaseExcelExportPreferenceDialogFragmentCompat_MembersInjector implements MembersInjector<DatabaseExcelExportPreferenceDialogFragmentCompat> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public DatabaseExcelExportPreferenceDialogFragmentCompat_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<DatabaseExcelExportPreferenceDialogFragmentCompat> create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new DatabaseExcelExportPreferenceDialogFragmentCompat_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(DatabaseExcelExportPreferenceDialogFragmentCompat instance) {
    // Each call queries the provider anew, so injecting the same dialog twice reassigns database
    // with the second result.
    injectDatabase(instance, databaseProvider.get());
  }

  /**
   * Public and static, so the field can also be set with a chosen database without any provider.
   */
  public static void injectDatabase(DatabaseExcelExportPreferenceDialogFragmentCompat instance,
      MoneyWalletDatabase database) {
    instance.database = database;
  }
}
