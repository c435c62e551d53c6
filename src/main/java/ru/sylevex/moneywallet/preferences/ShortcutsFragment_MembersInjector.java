/*
 * Injects a MoneyWalletDatabase into ShortcutsFragment's database field. injectMembers asks the
 * stored provider once per call and passes the result to injectDatabase.
 */
package ru.sylevex.moneywallet.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class ShortcutsFragment_MembersInjector implements MembersInjector<ShortcutsFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public ShortcutsFragment_MembersInjector(Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<ShortcutsFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new ShortcutsFragment_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(ShortcutsFragment instance) {
    injectDatabase(instance, databaseProvider.get());
  }

  /**
   * Public and static, so the field can also be set with a given database without going through a
   * provider.
   */
  public static void injectDatabase(ShortcutsFragment instance, MoneyWalletDatabase database) {
    instance.database = database;
  }
}
