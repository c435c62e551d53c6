/*
 * Binds the transaction editing screen: a tab strip, a ViewPager2 and a save button under a
 * ConstraintLayout root. Both inflate overloads build the tree and pass it to bind, which resolves
 * the three children in a fixed order and constructs the binding only when all of them exist. The
 * fields are final, so an instance stays tied to the tree it was bound to, and a new tree needs a
 * new bind call.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import ru.sylevex.moneywallet.R;

public final class FragmentTransactionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final FloatingActionButton transactionEditSave;

  @NonNull
  public final ViewPager2 viewpager;

  private FragmentTransactionBinding(@NonNull ConstraintLayout rootView, @NonNull TabLayout tabs,
      @NonNull FloatingActionButton transactionEditSave, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.transactionEditSave = transactionEditSave;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned View is the layout root rather than parent. The parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order tabs, transaction_edit_save, viewpager. The first lookup that
      // returns null breaks out of the block with id still set to its id.
      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.transaction_edit_save;
      FloatingActionButton transactionEditSave = rootView.findViewById(id);
      if (transactionEditSave == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      return new FragmentTransactionBinding((ConstraintLayout) rootView, tabs, transactionEditSave,
          viewpager);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
