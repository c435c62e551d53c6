/*
 * Binds a layout holding a FloatingActionButton for adding a category and a RecyclerView under a
 * FrameLayout root. inflate creates R.layout.fragment_catalogs_categories and calls bind. bind
 * returns an instance only when both views exist and otherwise throws naming the first missing id.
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

/**
 * Instances come only from bind, so both public views are always non-null.
 */
public final class FragmentCatalogsCategoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton addCategory;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so construction follows successful lookups. The two parameters have different types,
   * so a swap would not compile.
   */
  private FragmentCatalogsCategoriesBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton addCategory, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addCategory = addCategory;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCatalogsCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCatalogsCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred so the returned view is the layout root itself, and parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.fragment_catalogs_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCatalogsCategoriesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in order. If add_category is missing, the block breaks at once and the error
    // names add_category even when recycler_view is also absent.
    missingId: {
      id = R.id.add_category;
      FloatingActionButton addCategory = rootView.findViewById(id);
      if (addCategory == null) {
        break missingId;
      }

      // recycler_view is looked up only inside this root's subtree, so the same id in another
      // layout does not interfere.
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentCatalogsCategoriesBinding((FrameLayout) rootView, addCategory,
          recyclerView);
    }
    // Reports the missing view by resource name in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
