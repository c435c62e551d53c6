/*
 * Wraps one transfer list row and exposes eighteen child views as typed, non-null fields,
 * including separate source and destination texts that the transaction row does not have. Either
 * inflate overload builds the row from the list_item_transaction_transfer layout and passes it to
 * bind. bind can also be called directly on an existing row. bind looks up every required view by
 * id, throws on the first one that is missing, and otherwise creates an instance that never
 * changes. getRoot returns the exact view that bind searched.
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

public final class ListItemTransactionTransferBinding implements ViewBinding {
  /**
   * Private and read only through getRoot. The cast in bind guarantees that it is a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutTransferAccountAmount;

  @NonNull
  public final LinearLayout layoutTransferDateNumber;

  @NonNull
  public final ConstraintLayout layoutTransferIcons;

  @NonNull
  public final ImageView selectionIcon;

  @NonNull
  public final TextView transferAccountNameOrBalance;

  @NonNull
  public final TextView transferAmount;

  @NonNull
  public final TextView transferDate;

  @NonNull
  public final TextView transferDateYear;

  @NonNull
  public final TextView transferDest;

  @NonNull
  public final ImageView transferIconConfirm;

  @NonNull
  public final ImageView transferIconImages;

  @NonNull
  public final ImageView transferIconLocation;

  @NonNull
  public final ImageView transferIconType;

  @NonNull
  public final TextView transferMemo;

  @NonNull
  public final TextView transferNumber;

  @NonNull
  public final TextView transferProject;

  @NonNull
  public final TextView transferSource;

  @NonNull
  public final TextView transferTime;

  /**
   * Only bind calls this constructor, and bind guarantees that every argument is non-null. The
   * constructor only assigns the arguments and adds no checks of its own.
   */
  private ListItemTransactionTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutTransferAccountAmount,
      @NonNull LinearLayout layoutTransferDateNumber,
      @NonNull ConstraintLayout layoutTransferIcons, @NonNull ImageView selectionIcon,
      @NonNull TextView transferAccountNameOrBalance, @NonNull TextView transferAmount,
      @NonNull TextView transferDate, @NonNull TextView transferDateYear,
      @NonNull TextView transferDest, @NonNull ImageView transferIconConfirm,
      @NonNull ImageView transferIconImages, @NonNull ImageView transferIconLocation,
      @NonNull ImageView transferIconType, @NonNull TextView transferMemo,
      @NonNull TextView transferNumber, @NonNull TextView transferProject,
      @NonNull TextView transferSource, @NonNull TextView transferTime) {
    this.rootView = rootView;
    this.layoutTransferAccountAmount = layoutTransferAccountAmount;
    this.layoutTransferDateNumber = layoutTransferDateNumber;
    this.layoutTransferIcons = layoutTransferIcons;
    this.selectionIcon = selectionIcon;
    this.transferAccountNameOrBalance = transferAccountNameOrBalance;
    this.transferAmount = transferAmount;
    this.transferDate = transferDate;
    this.transferDateYear = transferDateYear;
    this.transferDest = transferDest;
    this.transferIconConfirm = transferIconConfirm;
    this.transferIconImages = transferIconImages;
    this.transferIconLocation = transferIconLocation;
    this.transferIconType = transferIconType;
    this.transferMemo = transferMemo;
    this.transferNumber = transferNumber;
    this.transferProject = transferProject;
    this.transferSource = transferSource;
    this.transferTime = transferTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTransactionTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTransactionTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument is always false, because passing true would make the inflater return the
    // parent instead of the row. The row is needed for bind, so attaching is left to the next
    // lines.
    View root = inflater.inflate(R.layout.list_item_transaction_transfer, parent, false);
    // A true flag with a null parent throws NullPointerException here, so callers that ask for
    // attaching must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the attach, so a row with a missing view may already sit inside the
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ListItemTransactionTransferBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Success returns from inside this labeled block. Only a break reaches the statements after
    // it, and id then holds the id that failed.
    missingId: {
      // The order of lookups decides which view the error names when several are missing. A view
      // found under the id but of another class throws ClassCastException on assignment instead of
      // breaking.
      id = R.id.layout_transfer_account_amount;
      LinearLayout layoutTransferAccountAmount = rootView.findViewById(id);
      if (layoutTransferAccountAmount == null) {
        break missingId;
      }

      id = R.id.layout_transfer_date_number;
      LinearLayout layoutTransferDateNumber = rootView.findViewById(id);
      if (layoutTransferDateNumber == null) {
        break missingId;
      }

      id = R.id.layout_transfer_icons;
      ConstraintLayout layoutTransferIcons = rootView.findViewById(id);
      if (layoutTransferIcons == null) {
        break missingId;
      }

      // The same selection_icon id is used by other row bindings. Each search stays inside the
      // rootView passed in, so two rows never share a view.
      id = R.id.selection_icon;
      ImageView selectionIcon = rootView.findViewById(id);
      if (selectionIcon == null) {
        break missingId;
      }

      id = R.id.transfer_account_name_or_balance;
      TextView transferAccountNameOrBalance = rootView.findViewById(id);
      if (transferAccountNameOrBalance == null) {
        break missingId;
      }

      id = R.id.transfer_amount;
      TextView transferAmount = rootView.findViewById(id);
      if (transferAmount == null) {
        break missingId;
      }

      id = R.id.transfer_date;
      TextView transferDate = rootView.findViewById(id);
      if (transferDate == null) {
        break missingId;
      }

      id = R.id.transfer_date_year;
      TextView transferDateYear = rootView.findViewById(id);
      if (transferDateYear == null) {
        break missingId;
      }

      // For example, if transfer_dest is missing, the eight lookups before it succeed, then this
      // check breaks. The message then ends in id/transfer_dest.
      id = R.id.transfer_dest;
      TextView transferDest = rootView.findViewById(id);
      if (transferDest == null) {
        break missingId;
      }

      id = R.id.transfer_icon_confirm;
      ImageView transferIconConfirm = rootView.findViewById(id);
      if (transferIconConfirm == null) {
        break missingId;
      }

      id = R.id.transfer_icon_images;
      ImageView transferIconImages = rootView.findViewById(id);
      if (transferIconImages == null) {
        break missingId;
      }

      id = R.id.transfer_icon_location;
      ImageView transferIconLocation = rootView.findViewById(id);
      if (transferIconLocation == null) {
        break missingId;
      }

      id = R.id.transfer_icon_type;
      ImageView transferIconType = rootView.findViewById(id);
      if (transferIconType == null) {
        break missingId;
      }

      id = R.id.transfer_memo;
      TextView transferMemo = rootView.findViewById(id);
      if (transferMemo == null) {
        break missingId;
      }

      id = R.id.transfer_number;
      TextView transferNumber = rootView.findViewById(id);
      if (transferNumber == null) {
        break missingId;
      }

      id = R.id.transfer_project;
      TextView transferProject = rootView.findViewById(id);
      if (transferProject == null) {
        break missingId;
      }

      id = R.id.transfer_source;
      TextView transferSource = rootView.findViewById(id);
      if (transferSource == null) {
        break missingId;
      }

      id = R.id.transfer_time;
      TextView transferTime = rootView.findViewById(id);
      if (transferTime == null) {
        break missingId;
      }

      // The root is cast only after all eighteen views are found. A root of another class throws
      // ClassCastException here, not the missing-view error.
      return new ListItemTransactionTransferBinding((ConstraintLayout) rootView,
          layoutTransferAccountAmount, layoutTransferDateNumber, layoutTransferIcons, selectionIcon,
          transferAccountNameOrBalance, transferAmount, transferDate, transferDateYear,
          transferDest, transferIconConfirm, transferIconImages, transferIconLocation,
          transferIconType, transferMemo, transferNumber, transferProject, transferSource,
          transferTime);
    }
    // getResourceName gives the full package:type/entry form of the failing id for the message
    // below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
