/*
 * Gives typed access to the postpone dialog: inflate builds R.layout.dialog_schedule_postpone and
 * passes the root to bind, which resolves the calendar, the radio group and four radio buttons by
 * ID. The instance holds these views plus the ConstraintLayout root, and getRoot returns that root
 * so the caller can show it. Any missing view stops binding with an exception.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogSchedulePostponeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final RadioButton custom;

  @NonNull
  public final RadioButton oneDay;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton threeDays;

  @NonNull
  public final RadioButton week;

  private DialogSchedulePostponeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CalendarView calendarView, @NonNull RadioButton custom,
      @NonNull RadioButton oneDay, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton threeDays, @NonNull RadioButton week) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.custom = custom;
    this.oneDay = oneDay;
    this.radioGroup = radioGroup;
    this.threeDays = threeDays;
    this.week = week;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent, so the root gets no container layout parameters and is
   * not attached anywhere.
   */
  @NonNull
  public static DialogSchedulePostponeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSchedulePostponeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout parameters here; adding to it is left to the check
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_schedule_postpone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSchedulePostponeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below, and the first null result breaks out with id still set to
    // that view's ID; if both calendarView and week are missing, only calendarView is reported.
    missingId: {
      id = R.id.calendarView;
      CalendarView calendarView = rootView.findViewById(id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.custom;
      RadioButton custom = rootView.findViewById(id);
      if (custom == null) {
        break missingId;
      }

      id = R.id.one_day;
      RadioButton oneDay = rootView.findViewById(id);
      if (oneDay == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.three_days;
      RadioButton threeDays = rootView.findViewById(id);
      if (threeDays == null) {
        break missingId;
      }

      id = R.id.week;
      RadioButton week = rootView.findViewById(id);
      if (week == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout,
      // even when all six children were found.
      return new DialogSchedulePostponeBinding((ConstraintLayout) rootView, calendarView, custom,
          oneDay, radioGroup, threeDays, week);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
