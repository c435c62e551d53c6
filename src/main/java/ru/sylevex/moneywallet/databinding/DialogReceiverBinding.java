/*
 * Gives typed access to the views of the dialog_receiver layout. Both inflate overloads build the
 * view tree and hand it to bind, which finds four text-input views by id and passes them with the
 * root to the private constructor. bind can also be called on a tree that is already inflated. Any
 * missing view ends in an exception rather than a holder with null fields.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class DialogReceiverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText receiverDescription;

  @NonNull
  public final TextInputLayout receiverDescriptionLayout;

  @NonNull
  public final TextInputEditText receiverName;

  @NonNull
  public final TextInputLayout receiverNameLayout;

  /**
   * Private, so bind is the only source of instances, and each field it sets has already passed a
   * null check.
   */
  private DialogReceiverBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText receiverDescription,
      @NonNull TextInputLayout receiverDescriptionLayout, @NonNull TextInputEditText receiverName,
      @NonNull TextInputLayout receiverNameLayout) {
    this.rootView = rootView;
    this.receiverDescription = receiverDescription;
    this.receiverDescriptionLayout = receiverDescriptionLayout;
    this.receiverName = receiverName;
    this.receiverNameLayout = receiverNameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the parent, if any, only supplies layout parameters. Attaching is done below
    // by addView, which throws a NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.dialog_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReceiverBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Lookups run in field order, and the first missing id breaks out with id still set to it. For
    // example, if receiver_description is found but receiver_description_layout is not, the
    // exception names receiver_description_layout.
    missingId: {
      id = R.id.receiver_description;
      TextInputEditText receiverDescription = rootView.findViewById(id);
      if (receiverDescription == null) {
        break missingId;
      }

      id = R.id.receiver_description_layout;
      TextInputLayout receiverDescriptionLayout = rootView.findViewById(id);
      if (receiverDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.receiver_name;
      TextInputEditText receiverName = rootView.findViewById(id);
      if (receiverName == null) {
        break missingId;
      }

      id = R.id.receiver_name_layout;
      TextInputLayout receiverNameLayout = rootView.findViewById(id);
      if (receiverNameLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new DialogReceiverBinding((ConstraintLayout) rootView, receiverDescription,
          receiverDescriptionLayout, receiverName, receiverNameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
