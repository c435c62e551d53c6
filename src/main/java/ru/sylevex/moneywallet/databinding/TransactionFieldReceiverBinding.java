/*
 * Holds the views of the receiver field layout: a ConstraintLayout root with a receiver button, a
 * clear image button and a header text. inflate builds the tree, optionally adds it to a parent,
 * and passes the root to bind. bind checks receiver, receiver_clear and receiver_header in that
 * order and fails on the first missing id.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class TransactionFieldReceiverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutReceiver;

  @NonNull
  public final Button receiver;

  @NonNull
  public final ImageButton receiverClear;

  @NonNull
  public final TextView receiverHeader;

  private TransactionFieldReceiverBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutReceiver, @NonNull Button receiver,
      @NonNull ImageButton receiverClear, @NonNull TextView receiverHeader) {
    this.rootView = rootView;
    this.layoutReceiver = layoutReceiver;
    this.receiver = receiver;
    this.receiverClear = receiverClear;
    this.receiverHeader = receiverHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transaction_field_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldReceiverBinding bind(@NonNull View rootView) {
    // Looks up each required view; on a break, id holds the one that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a wrong root type throws ClassCastException even
      // when every child exists; id is still unassigned here but is never read on this path.
      ConstraintLayout layoutReceiver = (ConstraintLayout) rootView;

      id = R.id.receiver;
      Button receiver = rootView.findViewById(id);
      if (receiver == null) {
        break missingId;
      }

      // Reassigning id before each lookup keeps the error message tied to the view that failed,
      // for example receiver_clear when only that one is missing.
      id = R.id.receiver_clear;
      ImageButton receiverClear = rootView.findViewById(id);
      if (receiverClear == null) {
        break missingId;
      }

      id = R.id.receiver_header;
      TextView receiverHeader = rootView.findViewById(id);
      if (receiverHeader == null) {
        break missingId;
      }

      return new TransactionFieldReceiverBinding((ConstraintLayout) rootView, layoutReceiver,
          receiver, receiverClear, receiverHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
