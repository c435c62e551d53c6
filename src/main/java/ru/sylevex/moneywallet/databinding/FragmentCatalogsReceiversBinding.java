/*
 * Gives typed access to the views of the fragment_catalogs_receivers layout, a RecyclerView and a
 * FloatingActionButton inside a FrameLayout root. Callers either inflate through one of the
 * inflate methods, which hand the new root to bind, or call bind directly on an existing root.
 * bind throws unless both views are present.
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

public final class FragmentCatalogsReceiversBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView receiverRecyclerView;

  @NonNull
  public final FloatingActionButton receiversAddReceiver;

  private FragmentCatalogsReceiversBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView receiverRecyclerView,
      @NonNull FloatingActionButton receiversAddReceiver) {
    this.rootView = rootView;
    this.receiverRecyclerView = receiverRecyclerView;
    this.receiversAddReceiver = receiversAddReceiver;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCatalogsReceiversBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so layout
    // attributes on the root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCatalogsReceiversBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_catalogs_receivers, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCatalogsReceiversBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.receiver_recycler_view;
      // findViewById searches rootView and all its descendants, so the view need not be a direct
      // child of the root.
      RecyclerView receiverRecyclerView = rootView.findViewById(id);
      if (receiverRecyclerView == null) {
        break missingId;
      }

      id = R.id.receivers_add_receiver;
      FloatingActionButton receiversAddReceiver = rootView.findViewById(id);
      if (receiversAddReceiver == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new FragmentCatalogsReceiversBinding((FrameLayout) rootView, receiverRecyclerView,
          receiversAddReceiver);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
