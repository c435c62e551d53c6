/*
 * Wraps one transaction list row and exposes eighteen of its child views as typed, non-null
 * fields, so callers do not repeat lookups. Either inflate overload builds the row from the
 * list_item_transaction layout and passes it to bind. bind can also be called on its own for a row
 * that was built elsewhere. bind finds every required view by id and only then calls the private
 * constructor. An instance never changes after it is built, and getRoot returns the same view that
 * bind received.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemTransactionBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot. The cast in bind fixes its type as
   * ConstraintLayout, so a row whose top view is another class never gets this far.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutTransactionAccountAmount;

  @NonNull
  public final LinearLayout layoutTransactionDateNumber;

  @NonNull
  public final ConstraintLayout layoutTransactionIcons;

  @NonNull
  public final ImageView selectionIcon;

  @NonNull
  public final TextView transactionAccountNameOrBalance;

  @NonNull
  public final TextView transactionAmount;

  @NonNull
  public final TextView transactionCategory;

  @NonNull
  public final TextView transactionDate;

  @NonNull
  public final TextView transactionDateYear;

  @NonNull
  public final ImageView transactionIconConfirm;

  @NonNull
  public final ImageView transactionIconImages;

  @NonNull
  public final ImageView transactionIconLocation;

  @NonNull
  public final ImageView transactionIconType;

  @NonNull
  public final TextView transactionMemo;

  @NonNull
  public final TextView transactionNumber;

  @NonNull
  public final TextView transactionProject;

  @NonNull
  public final TextView transactionReceiver;

  @NonNull
  public final TextView transactionTime;

  /**
   * Private, so bind is the only way to get an instance. It stores each reference as given and
   * checks nothing, because bind has already checked every view for null.
   */
  private ListItemTransactionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutTransactionAccountAmount,
      @NonNull LinearLayout layoutTransactionDateNumber,
      @NonNull ConstraintLayout layoutTransactionIcons, @NonNull ImageView selectionIcon,
      @NonNull TextView transactionAccountNameOrBalance, @NonNull TextView transactionAmount,
      @NonNull TextView transactionCategory, @NonNull TextView transactionDate,
      @NonNull TextView transactionDateYear, @NonNull ImageView transactionIconConfirm,
      @NonNull ImageView transactionIconImages, @NonNull ImageView transactionIconLocation,
      @NonNull ImageView transactionIconType, @NonNull TextView transactionMemo,
      @NonNull TextView transactionNumber, @NonNull TextView transactionProject,
      @NonNull TextView transactionReceiver, @NonNull TextView transactionTime) {
    this.rootView = rootView;
    this.layoutTransactionAccountAmount = layoutTransactionAccountAmount;
    this.layoutTransactionDateNumber = layoutTransactionDateNumber;
    this.layoutTransactionIcons = layoutTransactionIcons;
    this.selectionIcon = selectionIcon;
    this.transactionAccountNameOrBalance = transactionAccountNameOrBalance;
    this.transactionAmount = transactionAmount;
    this.transactionCategory = transactionCategory;
    this.transactionDate = transactionDate;
    this.transactionDateYear = transactionDateYear;
    this.transactionIconConfirm = transactionIconConfirm;
    this.transactionIconImages = transactionIconImages;
    this.transactionIconLocation = transactionIconLocation;
    this.transactionIconType = transactionIconType;
    this.transactionMemo = transactionMemo;
    this.transactionNumber = transactionNumber;
    this.transactionProject = transactionProject;
    this.transactionReceiver = transactionReceiver;
    this.transactionTime = transactionTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, because with true the inflater would return the parent rather than
    // the row, and bind needs the row itself. A non-null parent still supplies layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.list_item_transaction, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly and throws NullPointerException otherwise.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing, the exception comes after the row has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ListItemTransactionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Each lookup that succeeds falls through to the return at the end of this block. The
    // statements after the block therefore run only after a break, with id holding the first id
    // that came back null.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss. findViewById searches the root
      // and its descendants, and a view found under the id but of another class fails the typed
      // assignment with ClassCastException rather than yielding null.
      id = R.id.layout_transaction_account_amount;
      LinearLayout layoutTransactionAccountAmount = rootView.findViewById(id);
      if (layoutTransactionAccountAmount == null) {
        break missingId;
      }

      id = R.id.layout_transaction_date_number;
      LinearLayout layoutTransactionDateNumber = rootView.findViewById(id);
      if (layoutTransactionDateNumber == null) {
        break missingId;
      }

      id = R.id.layout_transaction_icons;
      ConstraintLayout layoutTransactionIcons = rootView.findViewById(id);
      if (layoutTransactionIcons == null) {
        break missingId;
      }

      id = R.id.selection_icon;
      ImageView selectionIcon = rootView.findViewById(id);
      if (selectionIcon == null) {
        break missingId;
      }

      id = R.id.transaction_account_name_or_balance;
      TextView transactionAccountNameOrBalance = rootView.findViewById(id);
      if (transactionAccountNameOrBalance == null) {
        break missingId;
      }

      id = R.id.transaction_amount;
      TextView transactionAmount = rootView.findViewById(id);
      if (transactionAmount == null) {
        break missingId;
      }

      id = R.id.transaction_category;
      TextView transactionCategory = rootView.findViewById(id);
      if (transactionCategory == null) {
        break missingId;
      }

      id = R.id.transaction_date;
      TextView transactionDate = rootView.findViewById(id);
      if (transactionDate == null) {
        break missingId;
      }

      id = R.id.transaction_date_year;
      TextView transactionDateYear = rootView.findViewById(id);
      if (transactionDateYear == null) {
        break missingId;
      }

      id = R.id.transaction_icon_confirm;
      ImageView transactionIconConfirm = rootView.findViewById(id);
      if (transactionIconConfirm == null) {
        break missingId;
      }

      id = R.id.transaction_icon_images;
      ImageView transactionIconImages = rootView.findViewById(id);
      if (transactionIconImages == null) {
        break missingId;
      }

      id = R.id.transaction_icon_location;
      ImageView transactionIconLocation = rootView.findViewById(id);
      if (transactionIconLocation == null) {
        break missingId;
      }

      id = R.id.transaction_icon_type;
      ImageView transactionIconType = rootView.findViewById(id);
      if (transactionIconType == null) {
        break missingId;
      }

      id = R.id.transaction_memo;
      TextView transactionMemo = rootView.findViewById(id);
      if (transactionMemo == null) {
        break missingId;
      }

      id = R.id.transaction_number;
      TextView transactionNumber = rootView.findViewById(id);
      if (transactionNumber == null) {
        break missingId;
      }

      id = R.id.transaction_project;
      TextView transactionProject = rootView.findViewById(id);
      if (transactionProject == null) {
        break missingId;
      }

      id = R.id.transaction_receiver;
      TextView transactionReceiver = rootView.findViewById(id);
      if (transactionReceiver == null) {
        break missingId;
      }

      id = R.id.transaction_time;
      TextView transactionTime = rootView.findViewById(id);
      if (transactionTime == null) {
        break missingId;
      }

      // The root is cast only after all eighteen lookups pass. If the root is not a
      // ConstraintLayout, this line throws ClassCastException instead of the missing-view error.
      return new ListItemTransactionBinding((ConstraintLayout) rootView,
          layoutTransactionAccountAmount, layoutTransactionDateNumber, layoutTransactionIcons,
          selectionIcon, transactionAccountNameOrBalance, transactionAmount, transactionCategory,
          transactionDate, transactionDateYear, transactionIconConfirm, transactionIconImages,
          transactionIconLocation, transactionIconType, transactionMemo, transactionNumber,
          transactionProject, transactionReceiver, transactionTime);
    }
    // getResourceName returns the full package:type/entry name. For example, six lookups succeed,
    // then transaction_category, the seventh, is missing; id still holds
    // R.id.transaction_category, so the message ends in id/transaction_category.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, not as a checked exception, so nothing
    // forces callers of bind or inflate to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
