/*
 * Gives typed access to the fragment_currency_list layout: a RecyclerView and a
 * FloatingActionButton under a RelativeLayout root. Both inflate methods end in bind. bind checks
 * that each view exists and throws, naming the first one that is missing; otherwise it wraps the
 * root and both views in a new instance.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.sylevex.moneywallet.R;

public final class FragmentCurrencyListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView currencyRecyclerView;

  @NonNull
  public final FloatingActionButton floatingActionButton;

  private FragmentCurrencyListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView currencyRecyclerView,
      @NonNull FloatingActionButton floatingActionButton) {
    this.rootView = rootView;
    this.currencyRecyclerView = currencyRecyclerView;
    this.floatingActionButton = floatingActionButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCurrencyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCurrencyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the root afterwards makes the inflater return the new root itself,
    // which is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_currency_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCurrencyListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.currency_recycler_view;
      RecyclerView currencyRecyclerView = rootView.findViewById(id);
      if (currencyRecyclerView == null) {
        break missingId;
      }

      // FragmentCurrencyBinding looks up the same id, but the search starts at this rootView, so
      // only the button in this layout's tree is found.
      id = R.id.floatingActionButton;
      FloatingActionButton floatingActionButton = rootView.findViewById(id);
      if (floatingActionButton == null) {
        break missingId;
      }

      return new FragmentCurrencyListBinding((RelativeLayout) rootView, currencyRecyclerView,
          floatingActionButton);
    }
    // Reached only through a break, with id set to currency_recycler_view or floatingActionButton
    // depending on which lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
