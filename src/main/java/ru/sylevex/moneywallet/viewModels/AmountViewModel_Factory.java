/*
 * Supplies AmountViewModel through Dagger's Factory interface. The view model takes no
 * dependencies, so one shared factory instance serves every request, and each get() builds a new
 * view model.
 */
package ru.sylevex.moneywallet.viewModels;

import dagger.internal.Factory;

public final class AmountViewModel_Factory implements Factory<AmountViewModel> {
  private static final AmountViewModel_Factory INSTANCE = new AmountViewModel_Factory();

  @Override
  public AmountViewModel get() {
    return newInstance();
  }

  public static AmountViewModel_Factory create() {
    return INSTANCE;
  }

  public static AmountViewModel newInstance() {
    return new AmountViewModel();
  }
}
