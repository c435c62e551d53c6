/*
 * Binds the account details screen, whose root is a MotionLayout, to eleven typed fields: text
 * views for name, memo, balance, confirmed balance and no_transactions, the confirmed-balance
 * LinearLayout, a circle image, a coordinator layout, a toolbar, the transaction RecyclerView and
 * a floating action button. inflate loads R.layout.fragment_account_details and delegates to bind,
 * which looks each view up by ID in a fixed order. bind either returns a fully populated instance
 * or throws, naming the first missing ID.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.sylevex.moneywallet.R;

public final class FragmentAccountDetailsBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final TextView accountConfirmedBalance;

  @NonNull
  public final TextView balance;

  /**
   * Found by R.id.clayout under the MotionLayout root; findViewById searches the whole hierarchy,
   * so this view need not be a direct child.
   */
  @NonNull
  public final CoordinatorLayout clayout;

  @NonNull
  public final LinearLayout confirmedBalanceLayout;

  @NonNull
  public final CircleImageView image;

  @NonNull
  public final TextView memo;

  @NonNull
  public final TextView name;

  @NonNull
  public final FloatingActionButton newTransaction;

  @NonNull
  public final TextView noTransactions;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView transactionRecyclerView;

  private FragmentAccountDetailsBinding(@NonNull MotionLayout rootView,
      @NonNull TextView accountConfirmedBalance, @NonNull TextView balance,
      @NonNull CoordinatorLayout clayout, @NonNull LinearLayout confirmedBalanceLayout,
      @NonNull CircleImageView image, @NonNull TextView memo, @NonNull TextView name,
      @NonNull FloatingActionButton newTransaction, @NonNull TextView noTransactions,
      @NonNull Toolbar toolbar, @NonNull RecyclerView transactionRecyclerView) {
    this.rootView = rootView;
    this.accountConfirmedBalance = accountConfirmedBalance;
    this.balance = balance;
    this.clayout = clayout;
    this.confirmedBalanceLayout = confirmedBalanceLayout;
    this.image = image;
    this.memo = memo;
    this.name = name;
    this.newTransaction = newTransaction;
    this.noTransactions = noTransactions;
    this.toolbar = toolbar;
    this.transactionRecyclerView = transactionRecyclerView;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent and no attachment, so the root is returned without
   * container layout parameters.
   */
  @NonNull
  public static FragmentAccountDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater parent with false yields a root with that container's layout parameters
    // but leaves it detached; attaching is done below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_account_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountDetailsBinding bind(@NonNull View rootView) {
    // id tracks the ID of the lookup in progress, so when a break leaves the block it names the
    // first null result in the order below; if toolbar and image are both missing, the message
    // names image because it is checked earlier.
    int id;
    missingId: {
      id = R.id.account_confirmed_balance;
      TextView accountConfirmedBalance = rootView.findViewById(id);
      if (accountConfirmedBalance == null) {
        break missingId;
      }

      id = R.id.balance;
      TextView balance = rootView.findViewById(id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.clayout;
      CoordinatorLayout clayout = rootView.findViewById(id);
      if (clayout == null) {
        break missingId;
      }

      id = R.id.confirmed_balance_layout;
      LinearLayout confirmedBalanceLayout = rootView.findViewById(id);
      if (confirmedBalanceLayout == null) {
        break missingId;
      }

      id = R.id.image;
      CircleImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.memo;
      TextView memo = rootView.findViewById(id);
      if (memo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.new_transaction;
      FloatingActionButton newTransaction = rootView.findViewById(id);
      if (newTransaction == null) {
        break missingId;
      }

      id = R.id.no_transactions;
      TextView noTransactions = rootView.findViewById(id);
      if (noTransactions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.transaction_recycler_view;
      RecyclerView transactionRecyclerView = rootView.findViewById(id);
      if (transactionRecyclerView == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the MotionLayout cast throws
      // ClassCastException if bind was given a root of another type.
      return new FragmentAccountDetailsBinding((MotionLayout) rootView, accountConfirmedBalance,
          balance, clayout, confirmedBalanceLayout, image, memo, name, newTransaction,
          noTransactions, toolbar, transactionRecyclerView);
    }
    // Converts the failing ID to its resource name for the message; the NullPointerException is
    // not caught here, so it surfaces from bind or from either inflate overload.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
