/*
 * Binds the calendar screen layout: a SpeedDialView, a CalendarView and a RecyclerView under a
 * ConstraintLayout root. inflate creates R.layout.fragment_calendar_view and hands the root to
 * bind. bind resolves the three views in order and throws naming the first missing id.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.applandeo.materialcalendarview.CalendarView;
import com.leinardi.android.speeddial.SpeedDialView;

import ru.sylevex.moneywallet.R;

public final class FragmentCalendarViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SpeedDialView addButton;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so bind is the only path, and it supplies only non-null views.
   */
  private FragmentCalendarViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull SpeedDialView addButton, @NonNull CalendarView calendarView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.calendarView = calendarView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachment off so the result is the layout root itself. A requested attachment
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_calendar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The first failed lookup breaks out with id still set. For example, if calendarView is
    // absent, add_button succeeds and the error names calendarView.
    missingId: {
      id = R.id.add_button;
      SpeedDialView addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      // This id is spelled calendarView, unlike the underscored ids around it. The lookup uses
      // that exact name, so renaming it in the layout requires changing it here too.
      id = R.id.calendarView;
      CalendarView calendarView = rootView.findViewById(id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all three lookups succeed, so a different
      // root type fails here with ClassCastException.
      return new FragmentCalendarViewBinding((ConstraintLayout) rootView, addButton, calendarView,
          recyclerView);
    }
    // Turns the failing int id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
