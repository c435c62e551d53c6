/*
 * Supplies TransactionsListViewModel through Dagger's Factory interface. The view model has no
 * dependencies, so create returns one shared factory instance, and each get() still constructs a
 * new view model.
 */
package ru.sylevex.moneywallet.viewModels;

import dagger.internal.Factory;

public final class TransactionsListViewModel_Factory implements Factory<TransactionsListViewModel> {
  private static final TransactionsListViewModel_Factory INSTANCE = new TransactionsListViewModel_Factory();

  @Override
  public TransactionsListViewModel get() {
    return newInstance();
  }

  public static TransactionsListViewModel_Factory create() {
    return INSTANCE;
  }

  public static TransactionsListViewModel newInstance() {
    return new TransactionsListViewModel();
  }
}
