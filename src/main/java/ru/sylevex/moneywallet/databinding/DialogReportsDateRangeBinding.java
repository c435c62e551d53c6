/*
 * Binds the reports date-range dialog layout to typed fields: inflate builds the view tree from
 * R.layout.dialog_reports_date_range and hands its root to bind, which finds the end and start
 * text views and the type spinner by ID and stores them. Callers then read the fields directly,
 * and bind throws as soon as any of the three views is absent.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogReportsDateRangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateRangeEnd;

  @NonNull
  public final TextView dateRangeStart;

  @NonNull
  public final Spinner dateRangeType;

  private DialogReportsDateRangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dateRangeEnd, @NonNull TextView dateRangeStart,
      @NonNull Spinner dateRangeType) {
    this.rootView = rootView;
    this.dateRangeEnd = dateRangeEnd;
    this.dateRangeStart = dateRangeStart;
    this.dateRangeType = dateRangeType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportsDateRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportsDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters from that
    // container, while attachment happens separately below; attachToParent true with a null parent
    // makes addView fail with NullPointerException.
    View root = inflater.inflate(R.layout.dialog_reports_date_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportsDateRangeBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so a break out of the labeled block leaves it holding
    // the ID that returned null, for example R.id.date_range_start when only that view is absent.
    int id;
    missingId: {
      id = R.id.date_range_end;
      TextView dateRangeEnd = rootView.findViewById(id);
      if (dateRangeEnd == null) {
        break missingId;
      }

      id = R.id.date_range_start;
      TextView dateRangeStart = rootView.findViewById(id);
      if (dateRangeStart == null) {
        break missingId;
      }

      id = R.id.date_range_type;
      Spinner dateRangeType = rootView.findViewById(id);
      if (dateRangeType == null) {
        break missingId;
      }

      return new DialogReportsDateRangeBinding((ConstraintLayout) rootView, dateRangeEnd,
          dateRangeStart, dateRangeType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
