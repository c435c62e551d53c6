/*
 * Binds the shortcuts list screen, holding its add button and recycler view under a
 * ConstraintLayout root. inflate creates the tree and bind resolves both children by id. bind
 * throws before construction if either child is absent, so the public fields can be used without
 * null checks.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.sylevex.moneywallet.R;

public final class FragmentShortcutsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addShortcut;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentShortcutsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addShortcut, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addShortcut = addShortcut;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShortcutsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShortcutsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root for bind. Attaching, when requested, happens
    // separately below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_shortcuts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShortcutsBinding bind(@NonNull View rootView) {
    // id records the lookup in progress. If R.id.add_shortcut is found but R.id.recycler_view is
    // not, the exception names recycler_view.
    int id;
    missingId: {
      id = R.id.add_shortcut;
      FloatingActionButton addShortcut = rootView.findViewById(id);
      if (addShortcut == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the layout's root is of another
      // type.
      return new FragmentShortcutsBinding((ConstraintLayout) rootView, addShortcut, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
