/*
 * Binds the shortcut editing form. Besides its own title inputs, items layout and save button, it
 * wraps ten included field layouts, each through its own Transaction…Binding. bind walks the ids
 * in a fixed order; for each included field it first finds the plain container View, then calls
 * that field binding's bind on it and stores the result instead of the raw view. The first id that
 * cannot be found stops the walk and raises a NullPointerException naming it, so a partly built
 * instance is never returned. The inflate overloads only create the tree and then defer to bind.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class FragmentShortcutEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Wrapper for the included field found under R.id.DATETimeField in bind.
   */
  @NonNull
  public final TransactionFieldDateTimeBinding DATETimeField;

  @NonNull
  public final TransactionFieldAccountBinding accountField;

  @NonNull
  public final TransactionFieldAmountBinding amountField;

  @NonNull
  public final TransactionFieldCategoryBinding categoryField;

  @NonNull
  public final TransactionFieldConfirmationAndLocationBinding confirmationAndLocationField;

  @NonNull
  public final TransactionFieldContactBinding contactField;

  /**
   * These plain views belong directly to this layout and are not wrapped in a nested binding.
   */
  @NonNull
  public final LinearLayout itemsLayout;

  @NonNull
  public final TextInputEditText longTitle;

  @NonNull
  public final TextInputLayout longTitleLayout;

  @NonNull
  public final TransactionFieldMemoBinding memoField;

  @NonNull
  public final TransactionFieldNumberBinding numberField;

  @NonNull
  public final TransactionFieldProjectBinding projectField;

  @NonNull
  public final TransactionFieldReceiverBinding receiverField;

  @NonNull
  public final FloatingActionButton saveShortcut;

  @NonNull
  public final TextInputEditText shortTitle;

  @NonNull
  public final TextInputLayout shortTitleLayout;

  @NonNull
  public final TransactionFieldTagsBinding tagsField;

  /**
   * Takes every child already resolved by bind. Because the constructor is private, instances come
   * only from bind or inflate.
   */
  private FragmentShortcutEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull TransactionFieldDateTimeBinding DATETimeField,
      @NonNull TransactionFieldAccountBinding accountField,
      @NonNull TransactionFieldAmountBinding amountField,
      @NonNull TransactionFieldCategoryBinding categoryField,
      @NonNull TransactionFieldConfirmationAndLocationBinding confirmationAndLocationField,
      @NonNull TransactionFieldContactBinding contactField,
      @NonNull LinearLayout itemsLayout, @NonNull TextInputEditText longTitle,
      @NonNull TextInputLayout longTitleLayout, @NonNull TransactionFieldMemoBinding memoField,
      @NonNull TransactionFieldNumberBinding numberField,
      @NonNull TransactionFieldProjectBinding projectField,
      @NonNull TransactionFieldReceiverBinding receiverField,
      @NonNull FloatingActionButton saveShortcut, @NonNull TextInputEditText shortTitle,
      @NonNull TextInputLayout shortTitleLayout,
      @NonNull TransactionFieldTagsBinding tagsField) {
    this.rootView = rootView;
    this.DATETimeField = DATETimeField;
    this.accountField = accountField;
    this.amountField = amountField;
    this.categoryField = categoryField;
    this.confirmationAndLocationField = confirmationAndLocationField;
    this.contactField = contactField;
    this.itemsLayout = itemsLayout;
    this.longTitle = longTitle;
    this.longTitleLayout = longTitleLayout;
    this.memoField = memoField;
    this.numberField = numberField;
    this.projectField = projectField;
    this.receiverField = receiverField;
    this.saveShortcut = saveShortcut;
    this.shortTitle = shortTitle;
    this.shortTitleLayout = shortTitleLayout;
    this.tagsField = tagsField;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShortcutEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShortcutEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the call return the form's own root, which bind needs. The parent
    // only contributes layout params.
    View root = inflater.inflate(R.layout.fragment_shortcut_edit, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShortcutEditBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first missing view.
    // For example, it is R.id.memoField if the nine lookups before that one succeeded.
    int id;
    missingId: {
      id = R.id.DATETimeField;
      // An included field is found as a generic View because only its container is needed here.
      // Typed access comes from the nested bind call below.
      View DATETimeField = rootView.findViewById(id);
      if (DATETimeField == null) {
        break missingId;
      }
      // The nested bind receives the found container as its root. It runs before later ids are
      // checked, so it executes even if a later lookup then fails and the method throws.
      TransactionFieldDateTimeBinding binding_DATETimeField = TransactionFieldDateTimeBinding.bind(DATETimeField);

      id = R.id.accountField;
      View accountField = rootView.findViewById(id);
      if (accountField == null) {
        break missingId;
      }
      TransactionFieldAccountBinding binding_accountField = TransactionFieldAccountBinding.bind(accountField);

      id = R.id.amountField;
      View amountField = rootView.findViewById(id);
      if (amountField == null) {
        break missingId;
      }
      TransactionFieldAmountBinding binding_amountField = TransactionFieldAmountBinding.bind(amountField);

      id = R.id.categoryField;
      View categoryField = rootView.findViewById(id);
      if (categoryField == null) {
        break missingId;
      }
      TransactionFieldCategoryBinding binding_categoryField = TransactionFieldCategoryBinding.bind(categoryField);

      id = R.id.confirmationAndLocationField;
      View confirmationAndLocationField = rootView.findViewById(id);
      if (confirmationAndLocationField == null) {
        break missingId;
      }
      TransactionFieldConfirmationAndLocationBinding binding_confirmationAndLocationField = TransactionFieldConfirmationAndLocationBinding.bind(confirmationAndLocationField);

      id = R.id.contactField;
      View contactField = rootView.findViewById(id);
      if (contactField == null) {
        break missingId;
      }
      TransactionFieldContactBinding binding_contactField = TransactionFieldContactBinding.bind(contactField);

      // From here, the items layout and both long-title views are typed lookups on this layout's
      // own children, with no nested binding.
      id = R.id.items_layout;
      LinearLayout itemsLayout = rootView.findViewById(id);
      if (itemsLayout == null) {
        break missingId;
      }

      id = R.id.long_title;
      TextInputEditText longTitle = rootView.findViewById(id);
      if (longTitle == null) {
        break missingId;
      }

      id = R.id.long_title_layout;
      TextInputLayout longTitleLayout = rootView.findViewById(id);
      if (longTitleLayout == null) {
        break missingId;
      }

      // Included fields resume here; each is again found as a View and passed to its field
      // binding's bind.
      id = R.id.memoField;
      View memoField = rootView.findViewById(id);
      if (memoField == null) {
        break missingId;
      }
      TransactionFieldMemoBinding binding_memoField = TransactionFieldMemoBinding.bind(memoField);

      id = R.id.numberField;
      View numberField = rootView.findViewById(id);
      if (numberField == null) {
        break missingId;
      }
      TransactionFieldNumberBinding binding_numberField = TransactionFieldNumberBinding.bind(numberField);

      id = R.id.projectField;
      View projectField = rootView.findViewById(id);
      if (projectField == null) {
        break missingId;
      }
      TransactionFieldProjectBinding binding_projectField = TransactionFieldProjectBinding.bind(projectField);

      id = R.id.receiverField;
      View receiverField = rootView.findViewById(id);
      if (receiverField == null) {
        break missingId;
      }
      TransactionFieldReceiverBinding binding_receiverField = TransactionFieldReceiverBinding.bind(receiverField);

      // Typed lookups for the save button and the short-title pair, placed between the receiver
      // and tags fields.
      id = R.id.save_shortcut;
      FloatingActionButton saveShortcut = rootView.findViewById(id);
      if (saveShortcut == null) {
        break missingId;
      }

      id = R.id.short_title;
      TextInputEditText shortTitle = rootView.findViewById(id);
      if (shortTitle == null) {
        break missingId;
      }

      id = R.id.short_title_layout;
      TextInputLayout shortTitleLayout = rootView.findViewById(id);
      if (shortTitleLayout == null) {
        break missingId;
      }

      // This is the last lookup; once it succeeds every id has been found, and nothing below can
      // break out.
      id = R.id.tagsField;
      View tagsField = rootView.findViewById(id);
      if (tagsField == null) {
        break missingId;
      }
      TransactionFieldTagsBinding binding_tagsField = TransactionFieldTagsBinding.bind(tagsField);

      // Arguments must follow the constructor's parameter order exactly. Several parameters share
      // a type, such as TextInputEditText and TextInputLayout, so a swap would still compile.
      return new FragmentShortcutEditBinding((ConstraintLayout) rootView, binding_DATETimeField,
          binding_accountField, binding_amountField, binding_categoryField,
          binding_confirmationAndLocationField, binding_contactField, itemsLayout, longTitle,
          longTitleLayout, binding_memoField, binding_numberField, binding_projectField,
          binding_receiverField, saveShortcut, shortTitle, shortTitleLayout, binding_tagsField);
    }
    // Reached only through a break; the resource name shows which of the seventeen ids was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
