/*
 * Binds the recurring-transaction layout, whose root is a ScrollView, to typed references for its
 * seventeen child views: three switches, text views, spinners (one of them a
 * MultiSelectionSpinner) and text input fields with their layouts. Both inflate overloads end in
 * bind. bind looks up each child by id in a fixed order and passes them to the private constructor
 * only when every one is found. The object holds these views and nothing else; callers read the
 * public fields and use getRoot for the view to display.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.MultiSelectionSpinner;
import ru.sylevex.moneywallet.R;

/**
 * Класс, предоставляющий прямой доступ к ссылкам на виды внутри макета вида.
 */
public final class FragmentTransactionRecurringBinding implements ViewBinding {
  /**
   * Корневое представление данного объекта ViewBinding
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Флаг {@code business_days_only}
   */
  @NonNull
  public final SwitchCompat businessDaysOnly;

  /**
   * Идентификатор: {@code date}
   */
  @NonNull
  public final TextView date;

  /**
   * Идентификатор: {@code date_title}
   */
  @NonNull
  public final TextView dateTitle;

  /**
   * Идентификатор: {@code days_of_week}
   */
  @NonNull
  public final MultiSelectionSpinner daysOfWeek;

  /**
   * Идентификатор: {@code days_of_week_title}
   */
  @NonNull
  public final TextView daysOfWeekTitle;

  /**
   * Идентификатор: {@code execute_automatically}
   */
  @NonNull
  public final SwitchCompat executeAutomatically;

  /**
   * Идентификатор: {@code generate_number}
   */
  @NonNull
  public final SwitchCompat generateNumber;

  /**
   * Идентификатор: {@code period}
   */
  @NonNull
  public final TextInputEditText period;

  /**
   * Идентификатор: {@code period_layout}
   */
  @NonNull
  public final TextInputLayout periodLayout;

  /**
   * Идентификатор: {@code repeat_count}
   */
  @NonNull
  public final TextInputEditText repeatCount;

  /**
   * Идентификатор: {@code repeat_count_layout}
   */
  @NonNull
  public final TextInputLayout repeatCountLayout;

  /**
   * Идентификатор: {@code single_day_of_week}
   */
  @NonNull
  public final Spinner singleDayOfWeek;

  /**
   * Идентификатор: {@code single_day_of_week_title}
   */
  @NonNull
  public final TextView singleDayOfWeekTitle;

  /**
   * Идентификатор: {@code template}
   */
  @NonNull
  public final Spinner template;

  /**
   * Идентификатор: {@code template_title}
   */
  @NonNull
  public final TextView templateTitle;

  /**
   * Идентификатор: {@code week_of_month}
   */
  @NonNull
  public final Spinner weekOfMonth;

  /**
   * Идентификатор: {@code week_of_month_title}
   */
  @NonNull
  public final TextView weekOfMonthTitle;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * constructor stores the references without further checks.
   */
  private FragmentTransactionRecurringBinding(@NonNull ScrollView rootView,
      @NonNull SwitchCompat businessDaysOnly, @NonNull TextView date, @NonNull TextView dateTitle,
      @NonNull MultiSelectionSpinner daysOfWeek, @NonNull TextView daysOfWeekTitle,
      @NonNull SwitchCompat executeAutomatically, @NonNull SwitchCompat generateNumber,
      @NonNull TextInputEditText period, @NonNull TextInputLayout periodLayout,
      @NonNull TextInputEditText repeatCount, @NonNull TextInputLayout repeatCountLayout,
      @NonNull Spinner singleDayOfWeek, @NonNull TextView singleDayOfWeekTitle,
      @NonNull Spinner template, @NonNull TextView templateTitle, @NonNull Spinner weekOfMonth,
      @NonNull TextView weekOfMonthTitle) {
    this.rootView = rootView;
    this.businessDaysOnly = businessDaysOnly;
    this.date = date;
    this.dateTitle = dateTitle;
    this.daysOfWeek = daysOfWeek;
    this.daysOfWeekTitle = daysOfWeekTitle;
    this.executeAutomatically = executeAutomatically;
    this.generateNumber = generateNumber;
    this.period = period;
    this.periodLayout = periodLayout;
    this.repeatCount = repeatCount;
    this.repeatCountLayout = repeatCountLayout;
    this.singleDayOfWeek = singleDayOfWeek;
    this.singleDayOfWeekTitle = singleDayOfWeekTitle;
    this.template = template;
    this.templateTitle = templateTitle;
    this.weekOfMonth = weekOfMonth;
    this.weekOfMonthTitle = weekOfMonthTitle;
  }

  /**
   * Returns the same view that was passed to bind, narrowed to ScrollView by the cast made there.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the layout parameters of the layout's
   * root element are not resolved, and the view is left detached.
   */
  @NonNull
  public static FragmentTransactionRecurringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionRecurringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout's own root rather than the parent,
    // which bind needs; a non-null parent still supplies the LayoutParams for that root.
    View root = inflater.inflate(R.layout.fragment_transaction_recurring, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // All view lookups happen in bind, so a layout missing any of the ids fails here with a
    // NullPointerException.
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionRecurringBinding bind(@NonNull View rootView) {
    // id хранит идентификатор последнего искомого вида для сообщения об ошибке
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the remaining lookups and the
    // constructor and falling through to the throw with id still set. If both date and template
    // were absent, only date would be reported, because it is checked first.
    missingId: {
      id = R.id.business_days_only;
      // findViewById searches rootView and its descendants. If a view with this id exists but has
      // another type, the cast throws ClassCastException, which is a separate failure from the
      // null case below.
      SwitchCompat businessDaysOnly = (SwitchCompat) rootView.findViewById(id);
      if (businessDaysOnly == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = (TextView) rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.date_title;
      TextView dateTitle = (TextView) rootView.findViewById(id);
      if (dateTitle == null) {
        break missingId;
      }

      id = R.id.days_of_week;
      // The cast succeeds only if the layout declares this id with the MultiSelectionSpinner class
      // or a subclass of it.
      MultiSelectionSpinner daysOfWeek = (MultiSelectionSpinner) rootView.findViewById(id);
      if (daysOfWeek == null) {
        break missingId;
      }

      id = R.id.days_of_week_title;
      TextView daysOfWeekTitle = (TextView) rootView.findViewById(id);
      if (daysOfWeekTitle == null) {
        break missingId;
      }

      id = R.id.execute_automatically;
      SwitchCompat executeAutomatically = (SwitchCompat) rootView.findViewById(id);
      if (executeAutomatically == null) {
        break missingId;
      }

      id = R.id.generate_number;
      SwitchCompat generateNumber = (SwitchCompat) rootView.findViewById(id);
      if (generateNumber == null) {
        break missingId;
      }

      id = R.id.period;
      TextInputEditText period = (TextInputEditText) rootView.findViewById(id);
      if (period == null) {
        break missingId;
      }

      id = R.id.period_layout;
      TextInputLayout periodLayout = (TextInputLayout) rootView.findViewById(id);
      if (periodLayout == null) {
        break missingId;
      }

      id = R.id.repeat_count;
      TextInputEditText repeatCount = (TextInputEditText) rootView.findViewById(id);
      if (repeatCount == null) {
        break missingId;
      }

      id = R.id.repeat_count_layout;
      TextInputLayout repeatCountLayout = (TextInputLayout) rootView.findViewById(id);
      if (repeatCountLayout == null) {
        break missingId;
      }

      id = R.id.single_day_of_week;
      Spinner singleDayOfWeek = (Spinner) rootView.findViewById(id);
      if (singleDayOfWeek == null) {
        break missingId;
      }

      id = R.id.single_day_of_week_title;
      TextView singleDayOfWeekTitle = (TextView) rootView.findViewById(id);
      if (singleDayOfWeekTitle == null) {
        break missingId;
      }

      id = R.id.template;
      Spinner template = (Spinner) rootView.findViewById(id);
      if (template == null) {
        break missingId;
      }

      id = R.id.template_title;
      TextView templateTitle = (TextView) rootView.findViewById(id);
      if (templateTitle == null) {
        break missingId;
      }

      id = R.id.week_of_month;
      Spinner weekOfMonth = (Spinner) rootView.findViewById(id);
      if (weekOfMonth == null) {
        break missingId;
      }

      id = R.id.week_of_month_title;
      TextView weekOfMonthTitle = (TextView) rootView.findViewById(id);
      if (weekOfMonthTitle == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The cast assumes the root is a
      // ScrollView; for any other root type it throws ClassCastException here, after every child
      // was already found.
      return new FragmentTransactionRecurringBinding((ScrollView) rootView, businessDaysOnly, date,
          dateTitle, daysOfWeek, daysOfWeekTitle, executeAutomatically, generateNumber, period,
          periodLayout, repeatCount, repeatCountLayout, singleDayOfWeek, singleDayOfWeekTitle,
          template, templateTitle, weekOfMonth, weekOfMonthTitle);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/name
    // form, and throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so bind and both inflate overloads declare no throws clause, and
    // callers are not forced to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
