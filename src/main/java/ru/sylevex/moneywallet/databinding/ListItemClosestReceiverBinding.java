/*
 * Binds the closest receiver row, exposing its two text views under a ConstraintLayout root.
 * inflate builds the tree and calls bind. bind needs both ids present and throws naming the first
 * missing one, so a returned binding never holds null.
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

public final class ListItemClosestReceiverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView receiverName;

  private ListItemClosestReceiverBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView distance, @NonNull TextView receiverName) {
    this.rootView = rootView;
    this.distance = distance;
    this.receiverName = receiverName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemClosestReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemClosestReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent yields layout parameters without attaching; the attach below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_closest_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemClosestReceiverBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break carries the failing id to the throw.
    missingId: {
      id = R.id.distance;
      TextView distance = rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.receiver_name;
      TextView receiverName = rootView.findViewById(id);
      if (receiverName == null) {
        break missingId;
      }

      return new ListItemClosestReceiverBinding((ConstraintLayout) rootView, distance,
          receiverName);
    }
    // Example: if receiver_name is absent, distance is found and the second lookup breaks with id
    // at R.id.receiver_name. getResourceName then names it in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
