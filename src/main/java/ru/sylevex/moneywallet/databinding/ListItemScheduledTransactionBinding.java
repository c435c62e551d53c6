/*
 * Gives typed access to the list_item_scheduled_transaction layout: a ConstraintLayout root plus a
 * highlight view, two linear layouts, an icon and eight text views for account, amount, category,
 * date, year, memo, project and receiver. inflate always finishes in bind. bind looks the twelve
 * child ids up one after another and calls the private constructor only when every one is found.
 * Each field is assigned once there and is public and final, so callers reach the views without
 * further lookups.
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

public final class ListItemScheduledTransactionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * highlight is typed as a plain View, so bind accepts any view class under that id.
   */
  @NonNull
  public final View highlight;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView scheduleAccount;

  @NonNull
  public final TextView scheduleAmount;

  @NonNull
  public final TextView scheduleCategory;

  @NonNull
  public final TextView scheduleDate;

  @NonNull
  public final TextView scheduleDateYear;

  @NonNull
  public final ImageView scheduleIcon;

  @NonNull
  public final LinearLayout scheduleIconsAndDateLayout;

  @NonNull
  public final TextView scheduleMemo;

  @NonNull
  public final TextView scheduleProject;

  @NonNull
  public final TextView scheduleReceiver;

  private ListItemScheduledTransactionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View highlight, @NonNull LinearLayout linearLayout,
      @NonNull TextView scheduleAccount, @NonNull TextView scheduleAmount,
      @NonNull TextView scheduleCategory, @NonNull TextView scheduleDate,
      @NonNull TextView scheduleDateYear, @NonNull ImageView scheduleIcon,
      @NonNull LinearLayout scheduleIconsAndDateLayout, @NonNull TextView scheduleMemo,
      @NonNull TextView scheduleProject, @NonNull TextView scheduleReceiver) {
    this.rootView = rootView;
    this.highlight = highlight;
    this.linearLayout = linearLayout;
    this.scheduleAccount = scheduleAccount;
    this.scheduleAmount = scheduleAmount;
    this.scheduleCategory = scheduleCategory;
    this.scheduleDate = scheduleDate;
    this.scheduleDateYear = scheduleDateYear;
    this.scheduleIcon = scheduleIcon;
    this.scheduleIconsAndDateLayout = scheduleIconsAndDateLayout;
    this.scheduleMemo = scheduleMemo;
    this.scheduleProject = scheduleProject;
    this.scheduleReceiver = scheduleReceiver;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemScheduledTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result is detached and its root carries no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemScheduledTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because addView below does the attach. That
    // call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_scheduled_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemScheduledTransactionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in the constructor's argument order. A break on any of them skips the rest, so
      // only the first missing id is reported.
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

      id = R.id.schedule_account;
      TextView scheduleAccount = rootView.findViewById(id);
      if (scheduleAccount == null) {
        break missingId;
      }

      id = R.id.schedule_amount;
      TextView scheduleAmount = rootView.findViewById(id);
      if (scheduleAmount == null) {
        break missingId;
      }

      id = R.id.schedule_category;
      TextView scheduleCategory = rootView.findViewById(id);
      if (scheduleCategory == null) {
        break missingId;
      }

      id = R.id.schedule_date;
      TextView scheduleDate = rootView.findViewById(id);
      if (scheduleDate == null) {
        break missingId;
      }

      id = R.id.schedule_date_year;
      TextView scheduleDateYear = rootView.findViewById(id);
      if (scheduleDateYear == null) {
        break missingId;
      }

      id = R.id.schedule_icon;
      // findViewById is generic, so a view of another class under this id fails with
      // ClassCastException rather than the missing-view error.
      ImageView scheduleIcon = rootView.findViewById(id);
      if (scheduleIcon == null) {
        break missingId;
      }

      id = R.id.schedule_icons_and_date_layout;
      LinearLayout scheduleIconsAndDateLayout = rootView.findViewById(id);
      if (scheduleIconsAndDateLayout == null) {
        break missingId;
      }

      id = R.id.schedule_memo;
      TextView scheduleMemo = rootView.findViewById(id);
      if (scheduleMemo == null) {
        break missingId;
      }

      id = R.id.schedule_project;
      TextView scheduleProject = rootView.findViewById(id);
      if (scheduleProject == null) {
        break missingId;
      }

      id = R.id.schedule_receiver;
      TextView scheduleReceiver = rootView.findViewById(id);
      if (scheduleReceiver == null) {
        break missingId;
      }

      // The root cast assumes the layout's top-level element is a ConstraintLayout.
      return new ListItemScheduledTransactionBinding((ConstraintLayout) rootView, highlight,
          linearLayout, scheduleAccount, scheduleAmount, scheduleCategory, scheduleDate,
          scheduleDateYear, scheduleIcon, scheduleIconsAndDateLayout, scheduleMemo, scheduleProject,
          scheduleReceiver);
    }
    // Example: if schedule_memo is absent, id still holds R.id.schedule_memo at the break.
    // getResourceName turns it into a full resource name ending in id/schedule_memo for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
