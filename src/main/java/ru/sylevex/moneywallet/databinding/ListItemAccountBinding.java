/*
 * Binds one account list-item layout, rooted in a ConstraintLayout, to typed references for its
 * seven child views: five text views and two image views. inflate inflates the layout, adds it to
 * the parent only when asked, and passes its root to bind. bind checks each id in order and builds
 * the object only when all are found. Calling inflate with a parent and false resolves the root's
 * layout parameters against that parent without adding the view.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

/**
 * Класс, предоставляющий прямой доступ к ссылкам на виды внутри макета вида.
 */
public final class ListItemAccountBinding implements ViewBinding {
  /**
   * Корневое представление данного объекта ViewBinding
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Идентификатор: {@code account_balance}
   */
  @NonNull
  public final TextView accountBalance;

  /**
   * Идентификатор: {@code account_balance_caption}
   */
  @NonNull
  public final TextView accountBalanceCaption;

  /**
   * Идентификатор: {@code account_closed}
   */
  @NonNull
  public final TextView accountClosed;

  /**
   * Идентификатор: {@code account_image}
   */
  @NonNull
  public final ImageView accountImage;

  /**
   * Идентификатор: {@code account_name}
   */
  @NonNull
  public final TextView accountName;

  /**
   * Идентификатор: {@code account_reorder}
   */
  @NonNull
  public final ImageView accountReorder;

  /**
   * Идентификатор: {@code account_type}
   */
  @NonNull
  public final TextView accountType;

  /**
   * Private; only bind calls it, after every lookup has succeeded.
   */
  private ListItemAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountBalance, @NonNull TextView accountBalanceCaption,
      @NonNull TextView accountClosed, @NonNull ImageView accountImage,
      @NonNull TextView accountName, @NonNull ImageView accountReorder,
      @NonNull TextView accountType) {
    this.rootView = rootView;
    this.accountBalance = accountBalance;
    this.accountBalanceCaption = accountBalanceCaption;
    this.accountClosed = accountClosed;
    this.accountImage = accountImage;
    this.accountName = accountName;
    this.accountReorder = accountReorder;
    this.accountType = accountType;
  }

  /**
   * Returns the ConstraintLayout that was passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's result the item's own root, which bind needs; the parent
    // only contributes LayoutParams.
    View root = inflater.inflate(R.layout.list_item_account, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAccountBinding bind(@NonNull View rootView) {
    // id хранит идентификатор последнего искомого вида для сообщения об ошибке
    int id;
    // The first null lookup breaks out to the throw. For example, if account_image is missing,
    // account_name and the ids after it are never searched, and the message names account_image.
    missingId: {
      id = R.id.account_balance;
      TextView accountBalance = (TextView) rootView.findViewById(id);
      if (accountBalance == null) {
        break missingId;
      }

      id = R.id.account_balance_caption;
      TextView accountBalanceCaption = (TextView) rootView.findViewById(id);
      if (accountBalanceCaption == null) {
        break missingId;
      }

      id = R.id.account_closed;
      TextView accountClosed = (TextView) rootView.findViewById(id);
      if (accountClosed == null) {
        break missingId;
      }

      id = R.id.account_image;
      ImageView accountImage = (ImageView) rootView.findViewById(id);
      if (accountImage == null) {
        break missingId;
      }

      id = R.id.account_name;
      TextView accountName = (TextView) rootView.findViewById(id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.account_reorder;
      // Cast to ImageView like accountImage; a view of a different type under this id throws
      // ClassCastException instead of the NullPointerException below.
      ImageView accountReorder = (ImageView) rootView.findViewById(id);
      if (accountReorder == null) {
        break missingId;
      }

      id = R.id.account_type;
      TextView accountType = (TextView) rootView.findViewById(id);
      if (accountType == null) {
        break missingId;
      }

      // The cast assumes the item's root is a ConstraintLayout and throws ClassCastException for
      // any other root.
      return new ListItemAccountBinding((ConstraintLayout) rootView, accountBalance,
          accountBalanceCaption, accountClosed, accountImage, accountName, accountReorder,
          accountType);
    }
    // Reached only through a break; the numeric id still set from the failed lookup is turned into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
