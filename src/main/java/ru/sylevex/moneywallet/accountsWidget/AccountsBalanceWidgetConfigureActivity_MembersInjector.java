/*
 * Gives AccountsBalanceWidgetConfigureActivity its MoneyWalletDatabase: injectMembers fetches one
 * from the provider held since construction and stores it in the activity's mDatabase field.
 */
package ru.sylevex.moneywallet.accountsWidget;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class AccountsBalanceWidgetConfigureActivity_MembersInjector implements MembersInjector<AccountsBalanceWidgetConfigureActivity> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  public AccountsBalanceWidgetConfigureActivity_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
  }

  public static MembersInjector<AccountsBalanceWidgetConfigureActivity> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    return new AccountsBalanceWidgetConfigureActivity_MembersInjector(mDatabaseProvider);
  }

  @Override
  public void injectMembers(AccountsBalanceWidgetConfigureActivity instance) {
    // The activity gets whatever the provider returns at this moment; whether that is one shared
    // database depends on the provider's binding, not on this class.
    injectMDatabase(instance, mDatabaseProvider.get());
  }

  public static void injectMDatabase(AccountsBalanceWidgetConfigureActivity instance,
      MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }
}
