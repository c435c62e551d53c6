/*
 * Binds the dialog_calculator layout, whose LinearLayout root holds nineteen Buttons and two
 * TextViews, each stored in its own final field. Either inflate overload builds the tree and
 * passes it to bind. bind resolves all twenty-one ids one after another and stops at the first one
 * that is absent, throwing a NullPointerException that names it. The constructor is private and
 * bind calls it only after every lookup has succeeded, so each public field of a returned binding
 * refers to a view inside the same root.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogCalculatorBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout only after all lookups
   * succeed, so a root of another type raises ClassCastException at that point.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogCalculatorAdd;

  /**
   * Declared as TextView rather than Button. Since Button extends TextView, a Button with this id
   * would also pass the lookup, while any other view type fails the assignment in bind with
   * ClassCastException.
   */
  @NonNull
  public final TextView dialogCalculatorAmount;

  @NonNull
  public final Button dialogCalculatorBackspace;

  @NonNull
  public final Button dialogCalculatorChangeSign;

  @NonNull
  public final Button dialogCalculatorClear;

  /**
   * The ten digit buttons are separate fields with no array or list, so code that handles them
   * uniformly has to name each one.
   */
  @NonNull
  public final Button dialogCalculatorDigit0;

  @NonNull
  public final Button dialogCalculatorDigit1;

  @NonNull
  public final Button dialogCalculatorDigit2;

  @NonNull
  public final Button dialogCalculatorDigit3;

  @NonNull
  public final Button dialogCalculatorDigit4;

  @NonNull
  public final Button dialogCalculatorDigit5;

  @NonNull
  public final Button dialogCalculatorDigit6;

  @NonNull
  public final Button dialogCalculatorDigit7;

  @NonNull
  public final Button dialogCalculatorDigit8;

  @NonNull
  public final Button dialogCalculatorDigit9;

  @NonNull
  public final Button dialogCalculatorDivide;

  @NonNull
  public final Button dialogCalculatorEquals;

  /**
   * The second TextView field; like dialogCalculatorAmount, it is looked up as TextView, not
   * Button.
   */
  @NonNull
  public final TextView dialogCalculatorHistory;

  @NonNull
  public final Button dialogCalculatorMultiply;

  @NonNull
  public final Button dialogCalculatorSeparator;

  @NonNull
  public final Button dialogCalculatorSubstract;

  /**
   * Private, so instances come only from bind. It stores each argument as given without null
   * checks and relies on the checks bind has already made.
   */
  private DialogCalculatorBinding(@NonNull LinearLayout rootView,
      @NonNull Button dialogCalculatorAdd, @NonNull TextView dialogCalculatorAmount,
      @NonNull Button dialogCalculatorBackspace, @NonNull Button dialogCalculatorChangeSign,
      @NonNull Button dialogCalculatorClear, @NonNull Button dialogCalculatorDigit0,
      @NonNull Button dialogCalculatorDigit1, @NonNull Button dialogCalculatorDigit2,
      @NonNull Button dialogCalculatorDigit3, @NonNull Button dialogCalculatorDigit4,
      @NonNull Button dialogCalculatorDigit5, @NonNull Button dialogCalculatorDigit6,
      @NonNull Button dialogCalculatorDigit7, @NonNull Button dialogCalculatorDigit8,
      @NonNull Button dialogCalculatorDigit9, @NonNull Button dialogCalculatorDivide,
      @NonNull Button dialogCalculatorEquals, @NonNull TextView dialogCalculatorHistory,
      @NonNull Button dialogCalculatorMultiply, @NonNull Button dialogCalculatorSeparator,
      @NonNull Button dialogCalculatorSubstract) {
    this.rootView = rootView;
    this.dialogCalculatorAdd = dialogCalculatorAdd;
    this.dialogCalculatorAmount = dialogCalculatorAmount;
    this.dialogCalculatorBackspace = dialogCalculatorBackspace;
    this.dialogCalculatorChangeSign = dialogCalculatorChangeSign;
    this.dialogCalculatorClear = dialogCalculatorClear;
    this.dialogCalculatorDigit0 = dialogCalculatorDigit0;
    this.dialogCalculatorDigit1 = dialogCalculatorDigit1;
    this.dialogCalculatorDigit2 = dialogCalculatorDigit2;
    this.dialogCalculatorDigit3 = dialogCalculatorDigit3;
    this.dialogCalculatorDigit4 = dialogCalculatorDigit4;
    this.dialogCalculatorDigit5 = dialogCalculatorDigit5;
    this.dialogCalculatorDigit6 = dialogCalculatorDigit6;
    this.dialogCalculatorDigit7 = dialogCalculatorDigit7;
    this.dialogCalculatorDigit8 = dialogCalculatorDigit8;
    this.dialogCalculatorDigit9 = dialogCalculatorDigit9;
    this.dialogCalculatorDivide = dialogCalculatorDivide;
    this.dialogCalculatorEquals = dialogCalculatorEquals;
    this.dialogCalculatorHistory = dialogCalculatorHistory;
    this.dialogCalculatorMultiply = dialogCalculatorMultiply;
    this.dialogCalculatorSeparator = dialogCalculatorSeparator;
    this.dialogCalculatorSubstract = dialogCalculatorSubstract;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same instance bind received, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static DialogCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no container layout
    // parameters and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach: with attaching on it would return the parent rather
    // than the layout root, and bind needs the root. Attaching is then done by addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_calculator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCalculatorBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, from add through substract. This order
      // decides which id the exception names when several are absent.
      id = R.id.dialog_calculator_add;
      Button dialogCalculatorAdd = rootView.findViewById(id);
      if (dialogCalculatorAdd == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_amount;
      // findViewById returns its generic type, so assigning to TextView checks the found view's
      // class here. A view of the wrong type throws ClassCastException instead of breaking out.
      TextView dialogCalculatorAmount = rootView.findViewById(id);
      if (dialogCalculatorAmount == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_backspace;
      Button dialogCalculatorBackspace = rootView.findViewById(id);
      if (dialogCalculatorBackspace == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_change_sign;
      Button dialogCalculatorChangeSign = rootView.findViewById(id);
      if (dialogCalculatorChangeSign == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_clear;
      Button dialogCalculatorClear = rootView.findViewById(id);
      if (dialogCalculatorClear == null) {
        break missingId;
      }

      // Digits are checked 0 through 9. If digit3 and digit7 are both missing, for example, the
      // exception names dialog_calculator_digit3 and the later lookups never run.
      id = R.id.dialog_calculator_digit0;
      Button dialogCalculatorDigit0 = rootView.findViewById(id);
      if (dialogCalculatorDigit0 == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_digit1;
      Button dialogCalculatorDigit1 = rootView.findViewById(id);
      if (dialogCalculatorDigit1 == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_digit2;
      Button dialogCalculatorDigit2 = rootView.findViewById(id);
      if (dialogCalculatorDigit2 == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_digit3;
      Button dialogCalculatorDigit3 = rootView.findViewById(id);
      if (dialogCalculatorDigit3 == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_digit4;
      Button dialogCalculatorDigit4 = rootView.findViewById(id);
      if (dialogCalculatorDigit4 == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_digit5;
      Button dialogCalculatorDigit5 = rootView.findViewById(id);
      if (dialogCalculatorDigit5 == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_digit6;
      Button dialogCalculatorDigit6 = rootView.findViewById(id);
      if (dialogCalculatorDigit6 == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_digit7;
      Button dialogCalculatorDigit7 = rootView.findViewById(id);
      if (dialogCalculatorDigit7 == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_digit8;
      Button dialogCalculatorDigit8 = rootView.findViewById(id);
      if (dialogCalculatorDigit8 == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_digit9;
      Button dialogCalculatorDigit9 = rootView.findViewById(id);
      if (dialogCalculatorDigit9 == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_divide;
      Button dialogCalculatorDivide = rootView.findViewById(id);
      if (dialogCalculatorDivide == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_equals;
      Button dialogCalculatorEquals = rootView.findViewById(id);
      if (dialogCalculatorEquals == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_history;
      TextView dialogCalculatorHistory = rootView.findViewById(id);
      if (dialogCalculatorHistory == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_multiply;
      Button dialogCalculatorMultiply = rootView.findViewById(id);
      if (dialogCalculatorMultiply == null) {
        break missingId;
      }

      id = R.id.dialog_calculator_separator;
      Button dialogCalculatorSeparator = rootView.findViewById(id);
      if (dialogCalculatorSeparator == null) {
        break missingId;
      }

      // The last lookup; reaching the constructor below means all twenty-one views were found.
      id = R.id.dialog_calculator_substract;
      Button dialogCalculatorSubstract = rootView.findViewById(id);
      if (dialogCalculatorSubstract == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. Many of them share the Button
      // type, so swapping two would still compile but would bind fields to the wrong views.
      return new DialogCalculatorBinding((LinearLayout) rootView, dialogCalculatorAdd,
          dialogCalculatorAmount, dialogCalculatorBackspace, dialogCalculatorChangeSign,
          dialogCalculatorClear, dialogCalculatorDigit0, dialogCalculatorDigit1,
          dialogCalculatorDigit2, dialogCalculatorDigit3, dialogCalculatorDigit4,
          dialogCalculatorDigit5, dialogCalculatorDigit6, dialogCalculatorDigit7,
          dialogCalculatorDigit8, dialogCalculatorDigit9, dialogCalculatorDivide,
          dialogCalculatorEquals, dialogCalculatorHistory, dialogCalculatorMultiply,
          dialogCalculatorSeparator, dialogCalculatorSubstract);
    }
    // Reached only through a break. getResourceName converts the numeric id into its
    // package:type/name form, so the message shows the resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
