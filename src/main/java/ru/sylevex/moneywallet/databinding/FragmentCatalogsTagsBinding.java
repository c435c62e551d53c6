/*
 * Gives typed access to the fragment_catalogs_tags layout: a FloatingActionButton and a
 * RecyclerView under a FrameLayout root. The inflate methods create the view tree and pass its
 * root to bind. bind looks up both views and throws if either is absent; otherwise it builds an
 * instance whose fields and root never change.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.sylevex.moneywallet.R;

public final class FragmentCatalogsTagsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton addTag;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentCatalogsTagsBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton addTag, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addTag = addTag;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCatalogsTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCatalogsTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from returning the parent in place of the new root; the
    // root is added to the parent by hand afterwards.
    View root = inflater.inflate(R.layout.fragment_catalogs_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCatalogsTagsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order and the first miss wins: if both views are absent, the
      // message names add_tag, not recycler_view.
      id = R.id.add_tag;
      FloatingActionButton addTag = rootView.findViewById(id);
      if (addTag == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast assumes the view passed in is the FrameLayout root of this layout, and it
      // throws ClassCastException otherwise.
      return new FragmentCatalogsTagsBinding((FrameLayout) rootView, addTag, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
