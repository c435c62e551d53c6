/*
 * Gives typed access to the list_item_scheduled_transfer layout: a ConstraintLayout root with a
 * highlight view, two linear layouts, an icon and eight text views for account, amount, date,
 * year, destination, memo, project and source. The inflate overloads produce the view and hand it
 * to bind. bind checks all twelve child ids in a fixed order and calls the private constructor
 * only after every lookup succeeds. The fields are public and final and set once, so the holder
 * stays tied to the one inflated view.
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

public final class ListItemScheduledTransferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Uses the same id name, highlight, as the scheduled-transaction binding. R.id values are per
   * name, so bind resolves the same constant for both layouts.
   */
  @NonNull
  public final View highlight;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView scheduledTransferAccount;

  @NonNull
  public final TextView scheduledTransferAmount;

  @NonNull
  public final TextView scheduledTransferDate;

  @NonNull
  public final TextView scheduledTransferDateYear;

  @NonNull
  public final TextView scheduledTransferDest;

  @NonNull
  public final ImageView scheduledTransferIcon;

  @NonNull
  public final LinearLayout scheduledTransferIconsAndDateLayout;

  @NonNull
  public final TextView scheduledTransferMemo;

  @NonNull
  public final TextView scheduledTransferProject;

  @NonNull
  public final TextView scheduledTransferSource;

  private ListItemScheduledTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull View highlight, @NonNull LinearLayout linearLayout,
      @NonNull TextView scheduledTransferAccount, @NonNull TextView scheduledTransferAmount,
      @NonNull TextView scheduledTransferDate, @NonNull TextView scheduledTransferDateYear,
      @NonNull TextView scheduledTransferDest, @NonNull ImageView scheduledTransferIcon,
      @NonNull LinearLayout scheduledTransferIconsAndDateLayout,
      @NonNull TextView scheduledTransferMemo, @NonNull TextView scheduledTransferProject,
      @NonNull TextView scheduledTransferSource) {
    this.rootView = rootView;
    this.highlight = highlight;
    this.linearLayout = linearLayout;
    this.scheduledTransferAccount = scheduledTransferAccount;
    this.scheduledTransferAmount = scheduledTransferAmount;
    this.scheduledTransferDate = scheduledTransferDate;
    this.scheduledTransferDateYear = scheduledTransferDateYear;
    this.scheduledTransferDest = scheduledTransferDest;
    this.scheduledTransferIcon = scheduledTransferIcon;
    this.scheduledTransferIconsAndDateLayout = scheduledTransferIconsAndDateLayout;
    this.scheduledTransferMemo = scheduledTransferMemo;
    this.scheduledTransferProject = scheduledTransferProject;
    this.scheduledTransferSource = scheduledTransferSource;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemScheduledTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): a detached view with no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemScheduledTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the root pick up parent layout parameters.
    // Attaching is a separate addView call, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_scheduled_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached. When attachToParent is true, a missing child
    // therefore fails after addView has already attached the root.
    return bind(root);
  }

  @NonNull
  public static ListItemScheduledTransferBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // Each lookup sets id before searching, so the break leaves id pointing at exactly the view
      // that was not found.
      id = R.id.highlight;
      View highlight = rootView.findViewById(id);
      if (highlight == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.scheduled_transfer_account;
      TextView scheduledTransferAccount = rootView.findViewById(id);
      if (scheduledTransferAccount == null) {
        break missingId;
      }

      id = R.id.scheduled_transfer_amount;
      TextView scheduledTransferAmount = rootView.findViewById(id);
      if (scheduledTransferAmount == null) {
        break missingId;
      }

      id = R.id.scheduled_transfer_date;
      TextView scheduledTransferDate = rootView.findViewById(id);
      if (scheduledTransferDate == null) {
        break missingId;
      }

      id = R.id.scheduled_transfer_date_year;
      TextView scheduledTransferDateYear = rootView.findViewById(id);
      if (scheduledTransferDateYear == null) {
        break missingId;
      }

      id = R.id.scheduled_transfer_dest;
      TextView scheduledTransferDest = rootView.findViewById(id);
      if (scheduledTransferDest == null) {
        break missingId;
      }

      id = R.id.scheduled_transfer_icon;
      // The generic findViewById casts to ImageView here. A different view class under this id
      // throws ClassCastException, not the missing-view error.
      ImageView scheduledTransferIcon = rootView.findViewById(id);
      if (scheduledTransferIcon == null) {
        break missingId;
      }

      id = R.id.scheduled_transfer_icons_and_date_layout;
      LinearLayout scheduledTransferIconsAndDateLayout = rootView.findViewById(id);
      if (scheduledTransferIconsAndDateLayout == null) {
        break missingId;
      }

      id = R.id.scheduled_transfer_memo;
      TextView scheduledTransferMemo = rootView.findViewById(id);
      if (scheduledTransferMemo == null) {
        break missingId;
      }

      id = R.id.scheduled_transfer_project;
      TextView scheduledTransferProject = rootView.findViewById(id);
      if (scheduledTransferProject == null) {
        break missingId;
      }

      id = R.id.scheduled_transfer_source;
      TextView scheduledTransferSource = rootView.findViewById(id);
      if (scheduledTransferSource == null) {
        break missingId;
      }

      // Most arguments are TextViews, so the compiler cannot catch a swapped pair. The order must
      // match the constructor's parameters.
      return new ListItemScheduledTransferBinding((ConstraintLayout) rootView, highlight,
          linearLayout, scheduledTransferAccount, scheduledTransferAmount, scheduledTransferDate,
          scheduledTransferDateYear, scheduledTransferDest, scheduledTransferIcon,
          scheduledTransferIconsAndDateLayout, scheduledTransferMemo, scheduledTransferProject,
          scheduledTransferSource);
    }
    // Example: with scheduled_transfer_dest missing, the lookups for highlight through
    // scheduled_transfer_date_year succeed. The break leaves id at R.id.scheduled_transfer_dest,
    // and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
