/*
 * Hands a MoneyWalletDatabase to DatabaseCsvExportPreferenceDialogFragmentCompat by Dagger field
 * injection. injectMembers asks the stored provider for a database and delegates to
 * injectDatabase, which writes it into the dialog's database field.
 */
package ru.sylevex.moneywallet.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class DatabaseCsvExportPreferenceDialogFragmentCompat_MembersInjector implements MembersInjector<DatabaseCsvExportPreferenceDialogFragmentCompat> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public DatabaseCsvExportPreferenceDialogFragmentCompat_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<DatabaseCsvExportPreferenceDialogFragmentCompat> create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new DatabaseCsvExportPreferenceDialogFragmentCompat_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(DatabaseCsvExportPreferenceDialogFragmentCompat instance) {
    // The provider is asked on every call, so the dialog receives whatever instance the binding
    // yields at that moment.
    injectDatabase(instance, databaseProvider.get());
  }

  /**
   * Writes the field directly, so database must be non-private and visible from this package.
   */
  public static void injectDatabase(DatabaseCsvExportPreferenceDialogFragmentCompat instance,
      MoneyWalletDatabase database) {
    instance.database = database;
  }
}
