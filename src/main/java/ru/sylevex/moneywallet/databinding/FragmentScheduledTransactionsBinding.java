/*
 * Holds the scheduled-transactions view tree, rooted in a FrameLayout, with references to its
 * speed-dial add button, its empty-state text and its recycler. The inflate overloads create the
 * tree and bind resolves the three children, so every public field is non-null once an instance
 * exists. The binding keeps no state beyond these final references.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.leinardi.android.speeddial.SpeedDialView;

import ru.sylevex.moneywallet.R;

public final class FragmentScheduledTransactionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SpeedDialView buttonAdd;

  @NonNull
  public final TextView noScheduledTransactions;

  @NonNull
  public final RecyclerView scheduledTransactionRecyclerView;

  private FragmentScheduledTransactionsBinding(@NonNull FrameLayout rootView,
      @NonNull SpeedDialView buttonAdd, @NonNull TextView noScheduledTransactions,
      @NonNull RecyclerView scheduledTransactionRecyclerView) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.noScheduledTransactions = noScheduledTransactions;
    this.scheduledTransactionRecyclerView = scheduledTransactionRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduledTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduledTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot set to false makes the call return the new root instead of
    // parent, and bind needs that root. When a parent is given, it only provides layout params
    // here.
    View root = inflater.inflate(R.layout.fragment_scheduled_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduledTransactionsBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up. For example, if the second lookup fails, id is
    // R.id.no_scheduled_transactions and the exception names that view.
    int id;
    missingId: {
      id = R.id.button_add;
      SpeedDialView buttonAdd = rootView.findViewById(id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.no_scheduled_transactions;
      TextView noScheduledTransactions = rootView.findViewById(id);
      if (noScheduledTransactions == null) {
        break missingId;
      }

      id = R.id.scheduled_transaction_recycler_view;
      RecyclerView scheduledTransactionRecyclerView = rootView.findViewById(id);
      if (scheduledTransactionRecyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout, which matches the type returned by
      // getRoot.
      return new FragmentScheduledTransactionsBinding((FrameLayout) rootView, buttonAdd,
          noScheduledTransactions, scheduledTransactionRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
