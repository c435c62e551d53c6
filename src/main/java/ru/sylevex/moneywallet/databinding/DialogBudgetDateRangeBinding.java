/*
 * Binds the dialog_budget_date_range layout, a ConstraintLayout root with two NumberPickers held
 * in dateEnd and dateStart. Inflation and binding follow one path: inflate creates the tree, and
 * bind looks up date_end and then date_start. bind either builds the binding or throws, naming the
 * missing id.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogBudgetDateRangeBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as ConstraintLayout. The cast in bind fails with
   * ClassCastException if the layout root is any other type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPicker dateEnd;

  @NonNull
  public final NumberPicker dateStart;

  private DialogBudgetDateRangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker dateEnd, @NonNull NumberPicker dateStart) {
    this.rootView = rootView;
    this.dateEnd = dateEnd;
    this.dateStart = dateStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBudgetDateRangeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is built without container layout parameters and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBudgetDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_budget_date_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBudgetDateRangeBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // date_end is checked before date_start, matching the constructor's argument order. If both
      // are absent, only date_end is reported.
      id = R.id.date_end;
      NumberPicker dateEnd = rootView.findViewById(id);
      if (dateEnd == null) {
        break missingId;
      }

      id = R.id.date_start;
      NumberPicker dateStart = rootView.findViewById(id);
      if (dateStart == null) {
        break missingId;
      }

      return new DialogBudgetDateRangeBinding((ConstraintLayout) rootView, dateEnd, dateStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
