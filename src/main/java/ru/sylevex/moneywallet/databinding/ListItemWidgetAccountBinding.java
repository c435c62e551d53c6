/*
 * Wraps a row from the list_item_widget_account layout and exposes its balance, checkbox, closed
 * label, image and name as typed, non-null fields. Either inflate overload builds the row and
 * passes it to bind. bind looks up all five views in a fixed order and only then calls the private
 * constructor, and getRoot returns the same root view. Instances never change after they are
 * built.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemWidgetAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountBalance;

  /**
   * Typed as CheckBox, so the view under account_checkbox must be a CheckBox or a subclass. Any
   * other class fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final CheckBox accountCheckbox;

  @NonNull
  public final TextView accountClosed;

  @NonNull
  public final ImageView accountImage;

  @NonNull
  public final TextView accountName;

  /**
   * Private, so bind is the only way to create an instance, and bind passes it only non-null
   * views.
   */
  private ListItemWidgetAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountBalance, @NonNull CheckBox accountCheckbox,
      @NonNull TextView accountClosed, @NonNull ImageView accountImage,
      @NonNull TextView accountName) {
    this.rootView = rootView;
    this.accountBalance = accountBalance;
    this.accountCheckbox = accountCheckbox;
    this.accountClosed = accountClosed;
    this.accountImage = accountImage;
    this.accountName = accountName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWidgetAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWidgetAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the row itself rather than the parent. When attachToParent
    // is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.list_item_widget_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWidgetAccountBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Only a break reaches the statements after this block, and at that point id is the first of
    // the five ids whose lookup returned null.
    missingId: {
      // The order runs account_balance, account_checkbox, account_closed, account_image,
      // account_name. If the image and the name are both missing, the error names account_image.
      id = R.id.account_balance;
      TextView accountBalance = rootView.findViewById(id);
      if (accountBalance == null) {
        break missingId;
      }

      id = R.id.account_checkbox;
      CheckBox accountCheckbox = rootView.findViewById(id);
      if (accountCheckbox == null) {
        break missingId;
      }

      id = R.id.account_closed;
      TextView accountClosed = rootView.findViewById(id);
      if (accountClosed == null) {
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

      // All five lookups have passed here. The cast still requires the row's top view to be a
      // ConstraintLayout, or it throws ClassCastException.
      return new ListItemWidgetAccountBinding((ConstraintLayout) rootView, accountBalance,
          accountCheckbox, accountClosed, accountImage, accountName);
    }
    // The failing id becomes its full package:type/entry resource name, for example one ending in
    // id/account_closed when only the third lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
