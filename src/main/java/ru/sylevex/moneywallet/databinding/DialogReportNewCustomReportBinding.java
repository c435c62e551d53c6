/*
 * Binds the dialog_report_new_custom_report layout: a ConstraintLayout root with two text fields
 * and the input layout wrapping one of them. Both inflate overloads produce the view tree and then
 * call bind, which resolves the three children by id and passes them to the private constructor.
 * Only reportName has a matching TextInputLayout field; reportDescription is exposed without one.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class DialogReportNewCustomReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText reportDescription;

  @NonNull
  public final TextInputEditText reportName;

  @NonNull
  public final TextInputLayout reportNameLayout;

  private DialogReportNewCustomReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText reportDescription, @NonNull TextInputEditText reportName,
      @NonNull TextInputLayout reportNameLayout) {
    this.rootView = rootView;
    this.reportDescription = reportDescription;
    this.reportName = reportName;
    this.reportNameLayout = reportNameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportNewCustomReportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportNewCustomReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_report_new_custom_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportNewCustomReportBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Lookups run in the order report_description, report_name, report_name_layout. If report_name
    // is missing, id holds R.id.report_name when the block exits, and report_name_layout is not
    // looked up.
    missingId: {
      id = R.id.report_description;
      TextInputEditText reportDescription = rootView.findViewById(id);
      if (reportDescription == null) {
        break missingId;
      }

      id = R.id.report_name;
      TextInputEditText reportName = rootView.findViewById(id);
      if (reportName == null) {
        break missingId;
      }

      id = R.id.report_name_layout;
      TextInputLayout reportNameLayout = rootView.findViewById(id);
      if (reportNameLayout == null) {
        break missingId;
      }

      return new DialogReportNewCustomReportBinding((ConstraintLayout) rootView,
          reportDescription, reportName, reportNameLayout);
    }
    // Reached only after a break, so id is the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
