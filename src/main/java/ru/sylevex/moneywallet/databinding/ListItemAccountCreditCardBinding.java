/*
 * Gives typed access to the ten child views of the credit card account row layout under its
 * ConstraintLayout root. Both inflate overloads build the view tree and pass it to bind. bind
 * looks up each required view by id and throws on the first one that is absent. Only then does it
 * call the private constructor, so a constructed binding never holds a null reference.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemAccountCreditCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountBalance;

  @NonNull
  public final TextView accountBalanceCaption;

  @NonNull
  public final TextView accountClosed;

  @NonNull
  public final ImageView accountImage;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final ImageView accountReorder;

  @NonNull
  public final TextView accountType;

  @NonNull
  public final TextView availableTitle;

  @NonNull
  public final TextView availableValue;

  /**
   * This progress bar is in this row but not in the debit card row; bind requires it, so a layout
   * without the progress id fails.
   */
  @NonNull
  public final ProgressBar progress;

  private ListItemAccountCreditCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountBalance, @NonNull TextView accountBalanceCaption,
      @NonNull TextView accountClosed, @NonNull ImageView accountImage,
      @NonNull TextView accountName, @NonNull ImageView accountReorder,
      @NonNull TextView accountType, @NonNull TextView availableTitle,
      @NonNull TextView availableValue, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.accountBalance = accountBalance;
    this.accountBalanceCaption = accountBalanceCaption;
    this.accountClosed = accountClosed;
    this.accountImage = accountImage;
    this.accountName = accountName;
    this.accountReorder = accountReorder;
    this.accountType = accountType;
    this.availableTitle = availableTitle;
    this.availableValue = availableValue;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAccountCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater cannot derive layout parameters for the root until a
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAccountCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing parent to the inflater while passing false lets it build layout parameters for that
    // parent without attaching. Attaching is done below instead, and it needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_account_credit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAccountCreditCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup assigns id before searching, so a break leaves id naming the first view not
    // found. Breaking out of the labeled block skips the return and reaches the throw.
    missingId: {
      id = R.id.account_balance;
      TextView accountBalance = rootView.findViewById(id);
      if (accountBalance == null) {
        break missingId;
      }

      id = R.id.account_balance_caption;
      TextView accountBalanceCaption = rootView.findViewById(id);
      if (accountBalanceCaption == null) {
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

      id = R.id.account_reorder;
      ImageView accountReorder = rootView.findViewById(id);
      if (accountReorder == null) {
        break missingId;
      }

      id = R.id.account_type;
      TextView accountType = rootView.findViewById(id);
      if (accountType == null) {
        break missingId;
      }

      id = R.id.available_title;
      TextView availableTitle = rootView.findViewById(id);
      if (availableTitle == null) {
        break missingId;
      }

      id = R.id.available_value;
      TextView availableValue = rootView.findViewById(id);
      if (availableValue == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; a root that is not a ConstraintLayout fails
      // this cast with ClassCastException.
      return new ListItemAccountCreditCardBinding((ConstraintLayout) rootView, accountBalance,
          accountBalanceCaption, accountClosed, accountImage, accountName, accountReorder,
          accountType, availableTitle, availableValue, progress);
    }
    // Example: if account_name were absent, four lookups pass and the fifth breaks with id set to
    // R.id.account_name. getResourceName then turns that id into a package:id/account_name string
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
