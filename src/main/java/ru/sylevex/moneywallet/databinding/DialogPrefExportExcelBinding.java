/*
 * Exposes the views of the dialog_pref_export_excel layout as final fields, with the included
 * account field wrapped in its own TransactionFieldAccountBinding. The inflate methods create the
 * tree from that layout and delegate to bind. bind resolves each id in turn, and either returns a
 * complete instance through the private constructor or throws NullPointerException naming the
 * first id it could not resolve. There is no date-format button here, so the lookups run from
 * all_accounts straight to end_date.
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

public final class DialogPrefExportExcelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built by bind from the included view at R.id.account_include, not looked up as a single
   * widget.
   */
  @NonNull
  public final TransactionFieldAccountBinding accountInclude;

  @NonNull
  public final CheckBox allAccounts;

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

  private DialogPrefExportExcelBinding(@NonNull ConstraintLayout rootView,
      @NonNull TransactionFieldAccountBinding accountInclude, @NonNull CheckBox allAccounts,
      @NonNull TextView endDate, @NonNull TextView endDateTitle, @NonNull Button fieldsOrder,
      @NonNull LinearLayout linearLayout2, @NonNull TextView startDate,
      @NonNull TextView startDateTitle) {
    this.rootView = rootView;
    this.accountInclude = accountInclude;
    this.allAccounts = allAccounts;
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
  public static DialogPrefExportExcelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrefExportExcelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the result is the layout's own root; attaching happens only on
    // request, and then parent must not be null.
    View root = inflater.inflate(R.layout.dialog_pref_export_excel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrefExportExcelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out with id set to the missing view, so the throw after this block
    // reports the first gap in lookup order.
    missingId: {
      id = R.id.account_include;
      // Typed as View because it is only passed on to the nested binding; if it is absent, the
      // nested bind is never reached.
      View accountInclude = rootView.findViewById(id);
      if (accountInclude == null) {
        break missingId;
      }
      // Runs before the later lookups, so it has already acted on the included view even when bind
      // later throws for a view further down.
      TransactionFieldAccountBinding binding_accountInclude = TransactionFieldAccountBinding.bind(accountInclude);

      id = R.id.all_accounts;
      CheckBox allAccounts = rootView.findViewById(id);
      if (allAccounts == null) {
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

      // Requires a ConstraintLayout root; another root type raises ClassCastException here.
      return new DialogPrefExportExcelBinding((ConstraintLayout) rootView, binding_accountInclude,
          allAccounts, endDate, endDateTitle, fieldsOrder, linearLayout2, startDate, startDateTitle);
    }
    // Reached only by a break; getResourceName turns the stored id into a readable
    // package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
