/*
 * Gives typed access to the views of the dialog_pref_export_csv layout, including a nested
 * TransactionFieldAccountBinding for the view included under R.id.account_include. inflate builds
 * the view tree and hands it to bind. bind searches the tree by id in a fixed order, wraps the
 * included view in its nested binding, and builds an instance whose fields never change
 * afterwards. If any id is absent, bind throws NullPointerException naming that id and creates no
 * instance.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogPrefExportCsvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view; bind builds it from the view found under
   * R.id.account_include.
   */
  @NonNull
  public final TransactionFieldAccountBinding accountInclude;

  @NonNull
  public final CheckBox allAccounts;

  @NonNull
  public final Button dateFormat;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final TextView endDateTitle;

  @NonNull
  public final Button fieldsOrder;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final TextView startDateTitle;

  private DialogPrefExportCsvBinding(@NonNull ConstraintLayout rootView,
      @NonNull TransactionFieldAccountBinding accountInclude, @NonNull CheckBox allAccounts,
      @NonNull Button dateFormat, @NonNull TextView endDate, @NonNull TextView endDateTitle,
      @NonNull Button fieldsOrder, @NonNull LinearLayout linearLayout2,
      @NonNull TextView startDate, @NonNull TextView startDateTitle) {
    this.rootView = rootView;
    this.accountInclude = accountInclude;
    this.allAccounts = allAccounts;
    this.dateFormat = dateFormat;
    this.endDate = endDate;
    this.endDateTitle = endDateTitle;
    this.fieldsOrder = fieldsOrder;
    this.linearLayout2 = linearLayout2;
    this.startDate = startDate;
    this.startDateTitle = startDateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrefExportCsvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrefExportCsvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view stays the layout root; it is attached afterwards
    // only when asked, and attaching then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pref_export_csv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrefExportCsvBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break jumps past the return to the throw below, with id left at the failed lookup, so only
    // the first missing view in this order is reported.
    missingId: {
      id = R.id.account_include;
      // Found as a plain View and handed whole to the nested binding. A missing include is
      // reported under R.id.account_include before the nested bind is called.
      View accountInclude = rootView.findViewById(id);
      if (accountInclude == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so it has already acted on the included
      // view even if a later view of this layout turns out to be missing.
      TransactionFieldAccountBinding binding_accountInclude = TransactionFieldAccountBinding.bind(accountInclude);

      id = R.id.all_accounts;
      CheckBox allAccounts = rootView.findViewById(id);
      if (allAccounts == null) {
        break missingId;
      }

      id = R.id.date_format;
      Button dateFormat = rootView.findViewById(id);
      if (dateFormat == null) {
        break missingId;
      }

      id = R.id.end_date;
      TextView endDate = rootView.findViewById(id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.end_date_title;
      TextView endDateTitle = rootView.findViewById(id);
      if (endDateTitle == null) {
        break missingId;
      }

      id = R.id.fields_order;
      Button fieldsOrder = rootView.findViewById(id);
      if (fieldsOrder == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.start_date;
      TextView startDate = rootView.findViewById(id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.start_date_title;
      TextView startDateTitle = rootView.findViewById(id);
      if (startDateTitle == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException
      // after all lookups pass.
      return new DialogPrefExportCsvBinding((ConstraintLayout) rootView, binding_accountInclude,
          allAccounts, dateFormat, endDate, endDateTitle, fieldsOrder, linearLayout2, startDate,
          startDateTitle);
    }
    // Builds the message from the id's resource name. For example, if the date_format button is
    // absent, the name ends in id/date_format.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
