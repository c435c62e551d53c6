/*
 * Holds a typed reference to each view that the account edit layout must contain, so callers use
 * fields instead of repeated id lookups. Both inflate overloads build
 * R.layout.fragment_account_edit and pass its root to bind. bind looks up twenty views by id in a
 * fixed order and hands them to the private constructor. A binding exists only when every lookup
 * succeeded; otherwise bind throws a NullPointerException that names the first missing id. All
 * fields are final and set once, so each binding stays tied to the single view tree it was built
 * from.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class FragmentAccountEditBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is private and reached only through getRoot, whose return type
   * narrows ViewBinding's View to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout accountAdditional;

  @NonNull
  public final ImageButton clearImageButton;

  @NonNull
  public final SwitchCompat consider;

  @NonNull
  public final TextView considerValue;

  @NonNull
  public final Spinner currency;

  @NonNull
  public final TextInputEditText description;

  @NonNull
  public final TextInputLayout descriptionLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button initialBalance;

  @NonNull
  public final TextView initialBalanceTitle;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final FloatingActionButton save;

  @NonNull
  public final Space space;

  @NonNull
  public final SwitchCompat status;

  @NonNull
  public final TextView statusTitle;

  @NonNull
  public final TextView statusValue;

  @NonNull
  public final TextView textView;

  @NonNull
  public final Spinner type;

  @NonNull
  public final TextView typeTitle;

  /**
   * Private, so the only way to get a binding is through bind, which has already checked every
   * argument for null; the constructor itself checks nothing and only stores references.
   */
  private FragmentAccountEditBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout accountAdditional, @NonNull ImageButton clearImageButton,
      @NonNull SwitchCompat consider, @NonNull TextView considerValue,
      @NonNull Spinner currency, @NonNull TextInputEditText description,
      @NonNull TextInputLayout descriptionLayout, @NonNull ImageView image,
      @NonNull Button initialBalance, @NonNull TextView initialBalanceTitle,
      @NonNull TextInputEditText name, @NonNull TextInputLayout nameLayout,
      @NonNull FloatingActionButton save, @NonNull Space space, @NonNull SwitchCompat status,
      @NonNull TextView statusTitle, @NonNull TextView statusValue, @NonNull TextView textView,
      @NonNull Spinner type, @NonNull TextView typeTitle) {
    this.rootView = rootView;
    this.accountAdditional = accountAdditional;
    this.clearImageButton = clearImageButton;
    this.consider = consider;
    this.considerValue = considerValue;
    this.currency = currency;
    this.description = description;
    this.descriptionLayout = descriptionLayout;
    this.image = image;
    this.initialBalance = initialBalance;
    this.initialBalanceTitle = initialBalanceTitle;
    this.name = name;
    this.nameLayout = nameLayout;
    this.save = save;
    this.space = space;
    this.status = status;
    this.statusTitle = statusTitle;
    this.statusValue = statusValue;
    this.textView = textView;
    this.type = type;
    this.typeTitle = typeTitle;
  }

  /**
   * Returns the exact view that bind received, already cast, so callers get the layout root
   * without casting it themselves.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater builds no layout params for the root element, so the root's
   * layout_ attributes take effect only once some container adds the view later.
   */
  @NonNull
  public static FragmentAccountEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with attachToRoot true LayoutInflater
    // returns the parent instead of the new view, and bind needs the layout's own root. Passing
    // parent here still lets the inflater create layout params that match that parent.
    View root = inflater.inflate(R.layout.fragment_account_edit, parent, false);
    // Attaching is done by hand after inflation, and addView(View) puts the root after the
    // parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view tree that was inflated elsewhere. The tree's root must be a
   * RelativeLayout, or the cast at the end throws ClassCastException after every lookup has
   * passed.
   */
  @NonNull
  public static FragmentAccountEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step writes its id into id before searching, so a break leaves id on the view that was
    // not found, and no lookup after the first failure runs. findViewById searches rootView and
    // all of its descendants; if two descendants share an id, only one of them is bound.
    missingId: {
      id = R.id.account_additional;
      LinearLayout accountAdditional = rootView.findViewById(id);
      if (accountAdditional == null) {
        break missingId;
      }

      id = R.id.clear_image_button;
      ImageButton clearImageButton = rootView.findViewById(id);
      if (clearImageButton == null) {
        break missingId;
      }

      id = R.id.consider;
      SwitchCompat consider = rootView.findViewById(id);
      if (consider == null) {
        break missingId;
      }

      id = R.id.consider_value;
      TextView considerValue = rootView.findViewById(id);
      if (considerValue == null) {
        break missingId;
      }

      id = R.id.currency;
      Spinner currency = rootView.findViewById(id);
      if (currency == null) {
        break missingId;
      }

      id = R.id.description;
      TextInputEditText description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_layout;
      TextInputLayout descriptionLayout = rootView.findViewById(id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.initial_balance;
      Button initialBalance = rootView.findViewById(id);
      if (initialBalance == null) {
        break missingId;
      }

      id = R.id.initial_balance_title;
      TextView initialBalanceTitle = rootView.findViewById(id);
      if (initialBalanceTitle == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputEditText name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_layout;
      TextInputLayout nameLayout = rootView.findViewById(id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.save;
      FloatingActionButton save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      id = R.id.status;
      SwitchCompat status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.status_title;
      TextView statusTitle = rootView.findViewById(id);
      if (statusTitle == null) {
        break missingId;
      }

      id = R.id.status_value;
      TextView statusValue = rootView.findViewById(id);
      if (statusValue == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.type;
      Spinner type = rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      id = R.id.type_title;
      TextView typeTitle = rootView.findViewById(id);
      if (typeTitle == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null, so no field of the new binding is
      // null.
      return new FragmentAccountEditBinding((RelativeLayout) rootView, accountAdditional,
          clearImageButton, consider, considerValue, currency, description, descriptionLayout,
          image, initialBalance, initialBalanceTitle, name, nameLayout, save, space, status,
          statusTitle, statusValue, textView, type, typeTitle);
    }
    // Turns the int id into its full resource name of the form package:type/entry. For example, a
    // missing spinner with id currency gives a message ending in id/currency.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails at bind time rather than producing a partial binding, so code that
    // holds a binding can use every field without null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
