/*
 * Binds the report_widget layout, whose root is a RelativeLayout, exposing a configure image, a
 * second image and a title text view. inflate inflates the layout and delegates to bind. bind
 * casts the root first, then requires three children in the order configure, image, title, and
 * throws on the first absent one. The layout field and the private rootView end up referencing the
 * same RelativeLayout.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ReportWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is not a child view: bind fills it with the root itself, so it equals getRoot().
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView reportWidgetConfigure;

  @NonNull
  public final ImageView reportWidgetImage;

  @NonNull
  public final TextView reportWidgetTitle;

  private ReportWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout, @NonNull ImageView reportWidgetConfigure,
      @NonNull ImageView reportWidgetImage, @NonNull TextView reportWidgetTitle) {
    this.rootView = rootView;
    this.layout = layout;
    this.reportWidgetConfigure = reportWidgetConfigure;
    this.reportWidgetImage = reportWidgetImage;
    this.reportWidgetTitle = reportWidgetTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root. The explicit addView below
    // attaches it only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.report_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportWidgetBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in id.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException even when every child is present.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.report_widget_configure;
      ImageView reportWidgetConfigure = rootView.findViewById(id);
      if (reportWidgetConfigure == null) {
        break missingId;
      }

      id = R.id.report_widget_image;
      ImageView reportWidgetImage = rootView.findViewById(id);
      if (reportWidgetImage == null) {
        break missingId;
      }

      id = R.id.report_widget_title;
      TextView reportWidgetTitle = rootView.findViewById(id);
      if (reportWidgetTitle == null) {
        break missingId;
      }

      return new ReportWidgetBinding((RelativeLayout) rootView, layout, reportWidgetConfigure,
          reportWidgetImage, reportWidgetTitle);
    }
    // For example, if the configure and image views are found but the title is absent, id holds
    // R.id.report_widget_title and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
