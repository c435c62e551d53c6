/*
 * Creates TagEditViewModel, which needs a MoneyWalletDatabase and an EventBus. The providers are
 * held as final fields and queried only when get() runs, and each get() builds a new view model
 * from whatever they return at that moment. create wraps providers, while newInstance takes the
 * resolved database and event bus in constructor order.
 */
package ru.sylevex.moneywallet.viewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class TagEditViewModel_Factory implements Factory<TagEditViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public TagEditViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.databaseProvider = databaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public TagEditViewModel get() {
    return newInstance(databaseProvider.get(), eventBusProvider.get());
  }

  public static TagEditViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new TagEditViewModel_Factory(databaseProvider, eventBusProvider);
  }

  public static TagEditViewModel newInstance(
      MoneyWalletDatabase database,
      EventBus eventBus) {
    return new TagEditViewModel(database, eventBus);
  }
}
