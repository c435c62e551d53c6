/*
 * Binds the widget loading layout: one image inside a RelativeLayout root, which is also exposed
 * as widgetItemLayout. inflate creates the tree and defers to bind. bind throws a
 * NullPointerException naming the image id if that child is absent.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class AccountsBalanceWidgetLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout widgetItemLayout;

  private AccountsBalanceWidgetLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView image, @NonNull RelativeLayout widgetItemLayout) {
    this.rootView = rootView;
    this.image = image;
    this.widgetItemLayout = widgetItemLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountsBalanceWidgetLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountsBalanceWidgetLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params matching that
    // parent. addView attaches it afterwards and needs parent to be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.accounts_balance_widget_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsBalanceWidgetLoadingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // The only required lookup is the image. If it is missing, control leaves the block with id
    // equal to R.id.image.
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The root serves as both getRoot and widgetItemLayout. The cast throws ClassCastException
      // for any other root type.
      RelativeLayout widgetItemLayout = (RelativeLayout) rootView;

      return new AccountsBalanceWidgetLoadingBinding((RelativeLayout) rootView, image,
          widgetItemLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
