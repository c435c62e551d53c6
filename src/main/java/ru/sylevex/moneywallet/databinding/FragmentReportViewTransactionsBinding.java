/*
 * Binds the transactions report layout and exposes its list and the text view paired with it. Both
 * inflate overloads lead into bind, so a layout that lacks either child fails when the binding is
 * created rather than on first use. The one-argument inflate builds a detached tree that the
 * caller must attach itself.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class FragmentReportViewTransactionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView listTransactions;

  @NonNull
  public final TextView noTransactions;

  private FragmentReportViewTransactionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView listTransactions, @NonNull TextView noTransactions) {
    this.rootView = rootView;
    this.listTransactions = listTransactions;
    this.noTransactions = noTransactions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportViewTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportViewTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned View is its own root, which bind then
    // casts to ConstraintLayout. A root of another type would throw ClassCastException there.
    View root = inflater.inflate(R.layout.fragment_report_view_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportViewTransactionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list_transactions;
      // findViewById checks rootView and its descendants. The lookups run in order, and the first
      // one that finds nothing ends the block.
      RecyclerView listTransactions = rootView.findViewById(id);
      if (listTransactions == null) {
        break missingId;
      }

      id = R.id.no_transactions;
      TextView noTransactions = rootView.findViewById(id);
      if (noTransactions == null) {
        break missingId;
      }

      return new FragmentReportViewTransactionsBinding((ConstraintLayout) rootView,
          listTransactions, noTransactions);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
