/*
 * Binds the transaction list screen, whose root is a CoordinatorLayout holding an add button, an
 * empty-list text and a recycler view. Inflating and binding are separate steps, so an already
 * inflated tree can be bound directly. Every path ends in bind, which resolves the three children
 * and constructs the binding only if all of them are found.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.sylevex.moneywallet.R;

public final class FragmentTransactionListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addTransaction;

  @NonNull
  public final TextView noTransactions;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentTransactionListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addTransaction, @NonNull TextView noTransactions,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addTransaction = addTransaction;
    this.noTransactions = noTransactions;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransactionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the return value is this layout's root. The parent, if given,
    // supplies layout params, and the root is attached to it below only on request.
    View root = inflater.inflate(R.layout.fragment_transaction_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionListBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in the order add_transaction, no_transactions, recycler_view. id keeps the
    // one that failed so the message can name it.
    missingId: {
      id = R.id.add_transaction;
      FloatingActionButton addTransaction = rootView.findViewById(id);
      if (addTransaction == null) {
        break missingId;
      }

      id = R.id.no_transactions;
      TextView noTransactions = rootView.findViewById(id);
      if (noTransactions == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; otherwise ClassCastException
      // is thrown here.
      return new FragmentTransactionListBinding((CoordinatorLayout) rootView, addTransaction,
          noTransactions, recyclerView);
    }
    // getResourceName gives the package:type/entry form, which ends in id/no_transactions when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
