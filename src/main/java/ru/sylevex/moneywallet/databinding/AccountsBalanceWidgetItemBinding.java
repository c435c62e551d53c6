/*
 * Binds one row of the accounts balance widget: balance text, account image and account name under
 * a RelativeLayout root. The root is also exposed as widgetItemLayout. Inflating through either
 * overload ends in bind. bind resolves the three children in order and refuses to build a partial
 * holder, throwing a NullPointerException that names the first missing id.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class AccountsBalanceWidgetItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountBalance;

  @NonNull
  public final ImageView accountImage;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final RelativeLayout widgetItemLayout;

  private AccountsBalanceWidgetItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountBalance, @NonNull ImageView accountImage,
      @NonNull TextView accountName, @NonNull RelativeLayout widgetItemLayout) {
    this.rootView = rootView;
    this.accountBalance = accountBalance;
    this.accountImage = accountImage;
    this.accountName = accountName;
    this.widgetItemLayout = widgetItemLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountsBalanceWidgetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountsBalanceWidgetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to produce fitting layout params for the row root. Attaching is done
    // by addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.accounts_balance_widget_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsBalanceWidgetItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Each null result breaks to the error path with id set to the failing lookup. With balance
    // present but image absent, for example, the message names account_image and account_name is
    // never looked up.
    missingId: {
      id = R.id.account_balance;
      TextView accountBalance = rootView.findViewById(id);
      if (accountBalance == null) {
        break missingId;
      }

      id = R.id.account_image;
      ImageView accountImage = rootView.findViewById(id);
      if (accountImage == null) {
        break missingId;
      }

      id = R.id.account_name;
      TextView accountName = rootView.findViewById(id);
      if (accountName == null) {
        break missingId;
      }

      // widgetItemLayout is the same object as the root, so it can't be missing. A root that is
      // not a RelativeLayout throws ClassCastException here.
      RelativeLayout widgetItemLayout = (RelativeLayout) rootView;

      return new AccountsBalanceWidgetItemBinding((RelativeLayout) rootView, accountBalance,
          accountImage, accountName, widgetItemLayout);
    }
    // The numeric id is converted back to its resource name so the exception identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
