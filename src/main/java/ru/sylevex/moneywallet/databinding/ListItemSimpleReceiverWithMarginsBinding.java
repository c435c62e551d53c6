/*
 * Binds the list_item_simple_receiver_with_margins layout, keeping its ConstraintLayout root and
 * the receiverName text view. It looks up the same receiver_name id as
 * ListItemSimpleReceiverBinding, so bind accepts a tree from either layout. Both inflate overloads
 * go through bind, which throws a NullPointerException naming the id if the view cannot be found.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemSimpleReceiverWithMarginsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView receiverName;

  private ListItemSimpleReceiverWithMarginsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView receiverName) {
    this.rootView = rootView;
    this.receiverName = receiverName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSimpleReceiverWithMarginsBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is detached, and placing it is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSimpleReceiverWithMarginsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, parent only shapes layout params; the explicit addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_simple_receiver_with_margins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSimpleReceiverWithMarginsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.receiver_name;
      TextView receiverName = rootView.findViewById(id);
      if (receiverName == null) {
        break missingId;
      }

      // Reached only after receiver_name was found; throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ListItemSimpleReceiverWithMarginsBinding((ConstraintLayout) rootView, receiverName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
