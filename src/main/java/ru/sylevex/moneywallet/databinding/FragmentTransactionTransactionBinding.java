/*
 * Binds the transaction-editing layout, rooted in a ScrollView, to one LinearLayout and eleven
 * nested bindings, one per field: account, amount, category, confirmation and location, contact,
 * date and time, memo, number, project, receiver and tags. bind finds each field's root view by
 * id, checks it for null, then passes it to that field type's own bind and keeps the result. Only
 * when all twelve ids resolve is the outer object built; the first missing id ends the process
 * with a NullPointerException naming it. The inflate overloads inflate the layout and route its
 * root through bind.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

/**
 * Класс, предоставляющий прямой доступ к ссылкам на виды внутри макета вида.
 */
public final class FragmentTransactionTransactionBinding implements ViewBinding {
  /**
   * Корневое представление данного объекта ViewBinding
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Идентификатор: {@code accountField}
   */
  @NonNull
  public final TransactionFieldAccountBinding accountField;

  /**
   * Идентификатор: {@code amountField}
   */
  @NonNull
  public final TransactionFieldAmountBinding amountField;

  /**
   * Идентификатор: {@code categoryField}
   */
  @NonNull
  public final TransactionFieldCategoryBinding categoryField;

  /**
   * Идентификатор: {@code confirmationAndLocationField}
   */
  @NonNull
  public final TransactionFieldConfirmationAndLocationBinding confirmationAndLocationField;

  /**
   * Идентификатор: {@code contactField}
   */
  @NonNull
  public final TransactionFieldContactBinding contactField;

  /**
   * Идентификатор: {@code dateTimeField}
   */
  @NonNull
  public final TransactionFieldDateTimeBinding dateTimeField;

  /**
   * Идентификатор: {@code items_layout}
   */
  @NonNull
  public final LinearLayout itemsLayout;

  /**
   * Идентификатор: {@code memoField}
   */
  @NonNull
  public final TransactionFieldMemoBinding memoField;

  /**
   * Идентификатор: {@code numberField}
   */
  @NonNull
  public final TransactionFieldNumberBinding numberField;

  /**
   * Идентификатор: {@code projectField}
   */
  @NonNull
  public final TransactionFieldProjectBinding projectField;

  /**
   * Идентификатор: {@code receiverField}
   */
  @NonNull
  public final TransactionFieldReceiverBinding receiverField;

  /**
   * Идентификатор: {@code tagsField}
   */
  @NonNull
  public final TransactionFieldTagsBinding tagsField;

  /**
   * Private; bind supplies the nested bindings and the LinearLayout only after checking that each
   * root view exists.
   */
  private FragmentTransactionTransactionBinding(@NonNull ScrollView rootView,
      @NonNull TransactionFieldAccountBinding accountField,
      @NonNull TransactionFieldAmountBinding amountField,
      @NonNull TransactionFieldCategoryBinding categoryField,
      @NonNull TransactionFieldConfirmationAndLocationBinding confirmationAndLocationField,
      @NonNull TransactionFieldContactBinding contactField,
      @NonNull TransactionFieldDateTimeBinding dateTimeField,
      @NonNull LinearLayout itemsLayout, @NonNull TransactionFieldMemoBinding memoField,
      @NonNull TransactionFieldNumberBinding numberField,
      @NonNull TransactionFieldProjectBinding projectField,
      @NonNull TransactionFieldReceiverBinding receiverField,
      @NonNull TransactionFieldTagsBinding tagsField) {
    this.rootView = rootView;
    this.accountField = accountField;
    this.amountField = amountField;
    this.categoryField = categoryField;
    this.confirmationAndLocationField = confirmationAndLocationField;
    this.contactField = contactField;
    this.dateTimeField = dateTimeField;
    this.itemsLayout = itemsLayout;
    this.memoField = memoField;
    this.numberField = numberField;
    this.projectField = projectField;
    this.receiverField = receiverField;
    this.tagsField = tagsField;
  }

  /**
   * Returns the ScrollView given to bind; every view the nested bindings received was found at or
   * beneath it.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no LayoutParams are resolved for the root and nothing is attached.
   */
  @NonNull
  public static FragmentTransactionTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root rather than the parent, which bind
    // needs; the parent, if any, only supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_transaction_transaction, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionTransactionBinding bind(@NonNull View rootView) {
    // id хранит идентификатор последнего искомого вида для сообщения об ошибке
    int id;
    // Any null lookup breaks out of this block to the throw, with id left on the value just
    // searched; later fields are neither looked up nor bound.
    missingId: {
      id = R.id.accountField;
      // Looked up as a plain View with no cast; typed access comes from the nested binding built
      // from it next.
      View accountField = rootView.findViewById(id);
      if (accountField == null) {
        break missingId;
      }
      // Each nested bind runs right after its own null check and before the next outer lookup, so
      // nested bindings are created in this field order. Anything a nested call throws leaves this
      // method directly, without reaching the throw below.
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

      id = R.id.dateTimeField;
      View dateTimeField = rootView.findViewById(id);
      if (dateTimeField == null) {
        break missingId;
      }
      TransactionFieldDateTimeBinding binding_dateTimeField = TransactionFieldDateTimeBinding.bind(dateTimeField);

      // items_layout is cast directly and has no nested binding, unlike the field entries around
      // it.
      id = R.id.items_layout;
      LinearLayout itemsLayout = (LinearLayout) rootView.findViewById(id);
      if (itemsLayout == null) {
        break missingId;
      }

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

      id = R.id.tagsField;
      View tagsField = rootView.findViewById(id);
      if (tagsField == null) {
        break missingId;
      }
      TransactionFieldTagsBinding binding_tagsField = TransactionFieldTagsBinding.bind(tagsField);

      // Reached only when all twelve ids were found; the cast assumes the root view is a
      // ScrollView.
      return new FragmentTransactionTransactionBinding((ScrollView) rootView, binding_accountField,
          binding_amountField, binding_categoryField, binding_confirmationAndLocationField,
          binding_contactField, binding_dateTimeField, itemsLayout, binding_memoField,
          binding_numberField, binding_projectField, binding_receiverField, binding_tagsField);
    }
    // Reached only through a break, so id names the lookup that returned null, never a failure
    // inside a nested bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
