/*
 * Collects the six views that the layout fragment_account_group_edit must contain: a RecyclerView,
 * an ImageButton, a TextInputEditText with its TextInputLayout, a FloatingActionButton and a
 * TextView. Both inflate overloads build that layout without attaching it during inflation,
 * optionally add it to a parent, and then call bind. bind looks up the six ids in a fixed order
 * and builds the binding only when all are present; otherwise it throws a NullPointerException
 * naming the first id not found. The root has to be a RelativeLayout.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class FragmentAccountGroupEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView accountGroupAccounts;

  @NonNull
  public final ImageButton accountGroupAddAccount;

  @NonNull
  public final TextInputEditText accountGroupName;

  @NonNull
  public final TextInputLayout accountGroupNameLayout;

  @NonNull
  public final FloatingActionButton accountGroupSave;

  @NonNull
  public final TextView noAccounts;

  /**
   * Callable only from bind, after all six lookups have succeeded; it does no checks of its own
   * and only stores each reference.
   */
  private FragmentAccountGroupEditBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView accountGroupAccounts, @NonNull ImageButton accountGroupAddAccount,
      @NonNull TextInputEditText accountGroupName,
      @NonNull TextInputLayout accountGroupNameLayout,
      @NonNull FloatingActionButton accountGroupSave, @NonNull TextView noAccounts) {
    this.rootView = rootView;
    this.accountGroupAccounts = accountGroupAccounts;
    this.accountGroupAddAccount = accountGroupAddAccount;
    this.accountGroupName = accountGroupName;
    this.accountGroupNameLayout = accountGroupNameLayout;
    this.accountGroupSave = accountGroupSave;
    this.noAccounts = noAccounts;
  }

  /**
   * Returns the view that bind received, typed as RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a container and is
   * attached nowhere.
   */
  @NonNull
  public static FragmentAccountGroupEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountGroupEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new view and not the parent; with it
    // true, bind would search from the parent and try to cast the parent to RelativeLayout.
    View root = inflater.inflate(R.layout.fragment_account_group_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountGroupEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The search order is account_group_accounts, account_group_add_account, account_group_name,
    // account_group_name_layout, account_group_save, no_accounts. For example, if both
    // account_group_name and account_group_save are missing, the lookup for account_group_name
    // fails first, so the error names it and account_group_save is never searched for.
    missingId: {
      id = R.id.account_group_accounts;
      RecyclerView accountGroupAccounts = rootView.findViewById(id);
      if (accountGroupAccounts == null) {
        break missingId;
      }

      id = R.id.account_group_add_account;
      ImageButton accountGroupAddAccount = rootView.findViewById(id);
      if (accountGroupAddAccount == null) {
        break missingId;
      }

      id = R.id.account_group_name;
      TextInputEditText accountGroupName = rootView.findViewById(id);
      if (accountGroupName == null) {
        break missingId;
      }

      id = R.id.account_group_name_layout;
      TextInputLayout accountGroupNameLayout = rootView.findViewById(id);
      if (accountGroupNameLayout == null) {
        break missingId;
      }

      id = R.id.account_group_save;
      FloatingActionButton accountGroupSave = rootView.findViewById(id);
      if (accountGroupSave == null) {
        break missingId;
      }

      id = R.id.no_accounts;
      TextView noAccounts = rootView.findViewById(id);
      if (noAccounts == null) {
        break missingId;
      }

      // All six views are non-null here. The cast throws ClassCastException if the layout root is
      // not a RelativeLayout.
      return new FragmentAccountGroupEditBinding((RelativeLayout) rootView, accountGroupAccounts,
          accountGroupAddAccount, accountGroupName, accountGroupNameLayout, accountGroupSave,
          noAccounts);
    }
    // The message carries the name that ends in id/ followed by the first missing entry, such as
    // id/no_accounts when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
