/*
 * Holds typed references to the date and time text views of the date-time field layout and to its
 * ConstraintLayout root. Inflating goes through bind, which looks the children up by id in a fixed
 * order and throws on the first one missing. A layout change that drops or renames an id therefore
 * fails here at runtime rather than at compile time.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class TransactionFieldDateTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final ConstraintLayout dateTimeLayout;

  @NonNull
  public final TextView time;

  private TransactionFieldDateTimeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView date,
      @NonNull ConstraintLayout dateTimeLayout, @NonNull TextView time) {
    this.rootView = rootView;
    this.date = date;
    this.dateTimeLayout = dateTimeLayout;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldDateTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldDateTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transaction_field_date_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldDateTimeBinding bind(@NonNull View rootView) {
    // Looks up each required view; on a break, id holds the one that is missing.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      // If the root is some other view type, this cast throws ClassCastException instead of the
      // missing-view error; it only runs after date was found.
      ConstraintLayout dateTimeLayout = (ConstraintLayout) rootView;

      // id is overwritten before each lookup so that, if time is missing, the message names time
      // rather than date.
      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      return new TransactionFieldDateTimeBinding((ConstraintLayout) rootView, date,
          dateTimeLayout, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
