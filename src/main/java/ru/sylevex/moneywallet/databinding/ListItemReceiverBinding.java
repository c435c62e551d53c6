/*
 * Gives direct access to the receiver name text view of one receiver list row. Either inflate
 * overload builds the row and calls bind. bind looks up the text view once, and the holder keeps
 * it for reuse.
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

public final class ListItemReceiverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView receiverName;

  private ListItemReceiverBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView receiverName) {
    this.rootView = rootView;
    this.receiverName = receiverName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated row gets no layout parameters from a container, and attaching is
   * skipped as well.
   */
  @NonNull
  public static ListItemReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater without attaching, so the returned view is the row root and
    // picks up layout parameters that fit that parent.
    View root = inflater.inflate(R.layout.list_item_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReceiverBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.receiver_name;
      TextView receiverName = rootView.findViewById(id);
      if (receiverName == null) {
        break missingId;
      }

      return new ListItemReceiverBinding((ConstraintLayout) rootView, receiverName);
    }
    // This line is reached only when receiver_name was not found, and the exception message
    // carries the resource name of that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
