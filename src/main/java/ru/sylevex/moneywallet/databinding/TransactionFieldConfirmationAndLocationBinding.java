/*
 * Binds the transaction_field_confirmation_and_location layout, a ConstraintLayout holding a
 * confirmation CheckBox and a use-location SwitchCompat. inflate inflates the layout and delegates
 * to bind. bind casts the root first, then requires confirmation and use_location in that order
 * and throws naming the first missing id. confirmAndLocationLayout and the private rootView
 * reference the same ConstraintLayout.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class TransactionFieldConfirmationAndLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout confirmAndLocationLayout;

  @NonNull
  public final CheckBox confirmation;

  /**
   * Typed SwitchCompat, so the view with id use_location must be a SwitchCompat or a subclass. A
   * platform Switch is not one and would fail bind's cast.
   */
  @NonNull
  public final SwitchCompat useLocation;

  private TransactionFieldConfirmationAndLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout confirmAndLocationLayout, @NonNull CheckBox confirmation,
      @NonNull SwitchCompat useLocation) {
    this.rootView = rootView;
    this.confirmAndLocationLayout = confirmAndLocationLayout;
    this.confirmation = confirmation;
    this.useLocation = useLocation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldConfirmationAndLocationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldConfirmationAndLocationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this layout's own root rather than parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.transaction_field_confirmation_and_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldConfirmationAndLocationBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in id.
    int id;
    missingId: {
      // The cast runs before the lookups, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any child is checked.
      ConstraintLayout confirmAndLocationLayout = (ConstraintLayout) rootView;

      id = R.id.confirmation;
      CheckBox confirmation = rootView.findViewById(id);
      if (confirmation == null) {
        break missingId;
      }

      id = R.id.use_location;
      SwitchCompat useLocation = rootView.findViewById(id);
      if (useLocation == null) {
        break missingId;
      }

      return new TransactionFieldConfirmationAndLocationBinding((ConstraintLayout) rootView,
          confirmAndLocationLayout, confirmation, useLocation);
    }
    // For example, a tree with the checkbox but no use_location view leaves id at
    // R.id.use_location, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
