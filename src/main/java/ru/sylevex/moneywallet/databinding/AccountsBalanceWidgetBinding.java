/*
 * Holds typed references to the accounts balance widget layout: an accounts list, a configure
 * image and an empty-state text. The RelativeLayout root is exposed both by getRoot and by the
 * layout field. inflate builds the tree and hands it to bind. bind checks the three child ids in
 * order and throws a NullPointerException naming the first absent one, so callers never get a
 * holder with a null child.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class AccountsBalanceWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView accountsList;

  @NonNull
  public final ImageView accountsWidgetConfigure;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RelativeLayout layout;

  private AccountsBalanceWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView accountsList, @NonNull ImageView accountsWidgetConfigure,
      @NonNull TextView emptyView, @NonNull RelativeLayout layout) {
    this.rootView = rootView;
    this.accountsList = accountsList;
    this.accountsWidgetConfigure = accountsWidgetConfigure;
    this.emptyView = emptyView;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountsBalanceWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountsBalanceWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. addView below does the attaching, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.accounts_balance_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsBalanceWidgetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // A lookup that returns null jumps past the return to the error path, with id left at the
    // failing id, for example R.id.empty_view when only the text is missing.
    missingId: {
      id = R.id.accounts_list;
      ListView accountsList = rootView.findViewById(id);
      if (accountsList == null) {
        break missingId;
      }

      id = R.id.accounts_widget_configure;
      ImageView accountsWidgetConfigure = rootView.findViewById(id);
      if (accountsWidgetConfigure == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // layout is the root itself rather than a looked-up child, so it needs no null check. The
      // cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout layout = (RelativeLayout) rootView;

      return new AccountsBalanceWidgetBinding((RelativeLayout) rootView, accountsList,
          accountsWidgetConfigure, emptyView, layout);
    }
    // getResourceName turns the numeric id back into its package:type/entry name so the message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
