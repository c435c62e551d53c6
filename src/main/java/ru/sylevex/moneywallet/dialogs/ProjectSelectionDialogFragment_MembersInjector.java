/*
 * Sets the database field of a ProjectSelectionDialogFragment. The constructor or create() keeps
 * the provider. Each injectMembers() call takes one value from it and gives it to
 * injectMDatabase(), which assigns the field.
 */
package ru.sylevex.moneywallet.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class ProjectSelectionDialogFragment_MembersInjector implements MembersInjector<ProjectSelectionDialogFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  public ProjectSelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
  }

  public static MembersInjector<ProjectSelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    return new ProjectSelectionDialogFragment_MembersInjector(mDatabaseProvider);
  }

  @Override
  public void injectMembers(ProjectSelectionDialogFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
  }

  public static void injectMDatabase(ProjectSelectionDialogFragment instance,
      MoneyWalletDatabase mDatabase) {
    // The field is written directly from this class, so mDatabase must stay visible to the
    // package.
    instance.mDatabase = mDatabase;
  }
}
