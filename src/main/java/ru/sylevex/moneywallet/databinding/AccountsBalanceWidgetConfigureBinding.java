/*
 * Wraps the widget configuration layout, a LinearLayout root holding one ListView, so callers
 * reach the list without their own lookup. Both inflate overloads end in bind, which throws a
 * NullPointerException naming appwidget_list when that view is absent.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class AccountsBalanceWidgetConfigureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView appwidgetList;

  private AccountsBalanceWidgetConfigureBinding(@NonNull LinearLayout rootView,
      @NonNull ListView appwidgetList) {
    this.rootView = rootView;
    this.appwidgetList = appwidgetList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountsBalanceWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountsBalanceWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only lends layout params here. The attachment is done by addView, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.accounts_balance_widget_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsBalanceWidgetConfigureBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // With a single lookup, this block either returns the holder or breaks out with id equal to
    // R.id.appwidget_list for the error message.
    missingId: {
      id = R.id.appwidget_list;
      ListView appwidgetList = rootView.findViewById(id);
      if (appwidgetList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new AccountsBalanceWidgetConfigureBinding((LinearLayout) rootView, appwidgetList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
