/*
 * Fills CurrencyListFragment's mDatabase, currencyInfoRepository and eventBus fields. The three
 * providers are fixed at construction; each injectMembers call reads all three in declaration
 * order and hands the values to one static setter per field, which can also be called separately
 * to set a single field.
 */
package ru.sylevex.moneywallet.currencies;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;
import ru.sylevex.moneywallet.services.currency.CurrencyInfoRepository;

public final class CurrencyListFragment_MembersInjector implements MembersInjector<CurrencyListFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<CurrencyInfoRepository> currencyInfoRepositoryProvider;

  private final Provider<EventBus> eventBusProvider;

  public CurrencyListFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<CurrencyInfoRepository> currencyInfoRepositoryProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.currencyInfoRepositoryProvider = currencyInfoRepositoryProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<CurrencyListFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<CurrencyInfoRepository> currencyInfoRepositoryProvider,
      Provider<EventBus> eventBusProvider) {
    return new CurrencyListFragment_MembersInjector(mDatabaseProvider, currencyInfoRepositoryProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(CurrencyListFragment instance) {
    // Order is database, repository, event bus; an exception from one provider leaves the later
    // fields as they were.
    injectMDatabase(instance, mDatabaseProvider.get());
    injectCurrencyInfoRepository(instance, currencyInfoRepositoryProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectMDatabase(CurrencyListFragment instance, MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectCurrencyInfoRepository(CurrencyListFragment instance,
      CurrencyInfoRepository currencyInfoRepository) {
    instance.currencyInfoRepository = currencyInfoRepository;
  }

  /**
   * Plain assignment with no null check, so the fragment's eventBus field must stay visible to
   * this package; a repeat call overwrites it.
   */
  public static void injectEventBus(CurrencyListFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
