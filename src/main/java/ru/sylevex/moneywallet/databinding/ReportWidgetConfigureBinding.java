/*
 * Binds the report_widget_configure layout, a FrameLayout that wraps one RecyclerView. inflate
 * inflates that layout and hands the tree to bind. bind looks up the RecyclerView by id and either
 * returns a binding holding it with the root, or throws naming the missing id.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ReportWidgetConfigureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView reportsRecyclerView;

  private ReportWidgetConfigureBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView reportsRecyclerView) {
    this.rootView = rootView;
    this.reportsRecyclerView = reportsRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is created without a parent and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.report_widget_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportWidgetConfigureBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in id.
    int id;
    missingId: {
      id = R.id.reports_recycler_view;
      // The assignment casts the result, so an id that matches a view of another class fails here
      // with ClassCastException rather than with the missing-view exception.
      RecyclerView reportsRecyclerView = rootView.findViewById(id);
      if (reportsRecyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new ReportWidgetConfigureBinding((FrameLayout) rootView, reportsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
