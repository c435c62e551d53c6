/*
 * Binds the layout fragment_account_list, whose root is a FrameLayout, to four typed fields: a
 * FloatingActionButton, a RecyclerView, a SpeedDialView and a TextView. inflate builds the layout
 * and always routes through bind. bind looks up the four ids in order and builds the binding only
 * when every lookup succeeds. The first id not found is reported in a NullPointerException.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.leinardi.android.speeddial.SpeedDialView;

import ru.sylevex.moneywallet.R;

public final class FragmentAccountListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton accountListReorderApply;

  @NonNull
  public final RecyclerView accountRecyclerView;

  @NonNull
  public final SpeedDialView buttonAdd;

  @NonNull
  public final TextView noAccountGroups;

  /**
   * Private, so instances come only from bind, where each argument has already been checked for
   * null.
   */
  private FragmentAccountListBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton accountListReorderApply,
      @NonNull RecyclerView accountRecyclerView, @NonNull SpeedDialView buttonAdd,
      @NonNull TextView noAccountGroups) {
    this.rootView = rootView;
    this.accountListReorderApply = accountListReorderApply;
    this.accountRecyclerView = accountRecyclerView;
    this.buttonAdd = buttonAdd;
    this.noAccountGroups = noAccountGroups;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own FrameLayout root; the optional addView
    // afterwards places it as the parent's last child.
    View root = inflater.inflate(R.layout.fragment_account_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order of lookups: account_list_reorder_apply, account_recycler_view, button_add,
    // no_account_groups. Only the first missing one is reported, because the block is left as soon
    // as one lookup returns null.
    missingId: {
      id = R.id.account_list_reorder_apply;
      FloatingActionButton accountListReorderApply = rootView.findViewById(id);
      if (accountListReorderApply == null) {
        break missingId;
      }

      id = R.id.account_recycler_view;
      RecyclerView accountRecyclerView = rootView.findViewById(id);
      if (accountRecyclerView == null) {
        break missingId;
      }

      id = R.id.button_add;
      SpeedDialView buttonAdd = rootView.findViewById(id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.no_account_groups;
      TextView noAccountGroups = rootView.findViewById(id);
      if (noAccountGroups == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException even though all four views were found.
      return new FragmentAccountListBinding((FrameLayout) rootView, accountListReorderApply,
          accountRecyclerView, buttonAdd, noAccountGroups);
    }
    // Produces a full resource name, for example one ending in id/button_add when the
    // SpeedDialView is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
