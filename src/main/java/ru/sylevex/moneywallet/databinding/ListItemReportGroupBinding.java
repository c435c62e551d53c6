/*
 * Binds a report group row to its title text view. inflate creates the row and hands it to bind,
 * which looks up report_group_title once. The holder then keeps the view, so the title can be set
 * without further searches.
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

public final class ListItemReportGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView reportGroupTitle;

  private ListItemReportGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView reportGroupTitle) {
    this.rootView = rootView;
    this.reportGroupTitle = reportGroupTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the row gets no container layout parameters and is not attached.
   */
  @NonNull
  public static ListItemReportGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemReportGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below, so inflate returns the row root. That call needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_report_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReportGroupBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.report_group_title;
      TextView reportGroupTitle = rootView.findViewById(id);
      if (reportGroupTitle == null) {
        break missingId;
      }

      return new ListItemReportGroupBinding((ConstraintLayout) rootView, reportGroupTitle);
    }
    // Only the title can be missing here, so when this line is reached, id is report_group_title
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
