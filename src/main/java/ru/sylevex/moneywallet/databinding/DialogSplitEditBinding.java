/*
 * Maps the split editing dialog onto typed fields: inflate loads R.layout.dialog_split_edit, and
 * bind resolves ten views by ID, namely the amount, category and project buttons with their header
 * texts, the two clear image buttons, and the memo text field with its TextInputLayout. The root
 * is a ScrollView returned by getRoot. Once constructed, every field refers to a view found under
 * that root, because bind throws instead of returning a partly filled object.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class DialogSplitEditBinding implements ViewBinding {
  /**
   * Kept private and typed as ScrollView so getRoot returns the same concrete type that bind casts
   * the root to.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button splitEditAmount;

  @NonNull
  public final TextView splitEditAmountHeader;

  @NonNull
  public final Button splitEditCategory;

  @NonNull
  public final ImageButton splitEditCategoryClear;

  @NonNull
  public final TextView splitEditCategoryHeader;

  /**
   * Bound under its own ID, split_edit_layout_memo, separately from the memo text field below, so
   * the layout must contain both IDs for bind to succeed.
   */
  @NonNull
  public final TextInputLayout splitEditLayoutMemo;

  @NonNull
  public final TextInputEditText splitEditMemo;

  @NonNull
  public final Button splitEditProject;

  @NonNull
  public final ImageButton splitEditProjectClear;

  @NonNull
  public final TextView splitEditProjectHeader;

  private DialogSplitEditBinding(@NonNull ScrollView rootView, @NonNull Button splitEditAmount,
      @NonNull TextView splitEditAmountHeader, @NonNull Button splitEditCategory,
      @NonNull ImageButton splitEditCategoryClear, @NonNull TextView splitEditCategoryHeader,
      @NonNull TextInputLayout splitEditLayoutMemo, @NonNull TextInputEditText splitEditMemo,
      @NonNull Button splitEditProject, @NonNull ImageButton splitEditProjectClear,
      @NonNull TextView splitEditProjectHeader) {
    this.rootView = rootView;
    this.splitEditAmount = splitEditAmount;
    this.splitEditAmountHeader = splitEditAmountHeader;
    this.splitEditCategory = splitEditCategory;
    this.splitEditCategoryClear = splitEditCategoryClear;
    this.splitEditCategoryHeader = splitEditCategoryHeader;
    this.splitEditLayoutMemo = splitEditLayoutMemo;
    this.splitEditMemo = splitEditMemo;
    this.splitEditProject = splitEditProject;
    this.splitEditProjectClear = splitEditProjectClear;
    this.splitEditProjectHeader = splitEditProjectHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment, so the returned root has no container layout parameters
   * until the caller adds it somewhere.
   */
  @NonNull
  public static DialogSplitEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSplitEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout parameters from the
    // container while leaving attachment to the addView call below; a true flag requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_split_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSplitEditBinding bind(@NonNull View rootView) {
    // Each of the ten checks writes id before findViewById, so after a break id names the view
    // that was not found; with split_edit_memo missing, the message is built from
    // R.id.split_edit_memo, not from any ID checked earlier.
    int id;
    missingId: {
      id = R.id.split_edit_amount;
      Button splitEditAmount = rootView.findViewById(id);
      if (splitEditAmount == null) {
        break missingId;
      }

      id = R.id.split_edit_amount_header;
      TextView splitEditAmountHeader = rootView.findViewById(id);
      if (splitEditAmountHeader == null) {
        break missingId;
      }

      id = R.id.split_edit_category;
      Button splitEditCategory = rootView.findViewById(id);
      if (splitEditCategory == null) {
        break missingId;
      }

      id = R.id.split_edit_category_clear;
      ImageButton splitEditCategoryClear = rootView.findViewById(id);
      if (splitEditCategoryClear == null) {
        break missingId;
      }

      id = R.id.split_edit_category_header;
      TextView splitEditCategoryHeader = rootView.findViewById(id);
      if (splitEditCategoryHeader == null) {
        break missingId;
      }

      id = R.id.split_edit_layout_memo;
      TextInputLayout splitEditLayoutMemo = rootView.findViewById(id);
      if (splitEditLayoutMemo == null) {
        break missingId;
      }

      id = R.id.split_edit_memo;
      TextInputEditText splitEditMemo = rootView.findViewById(id);
      if (splitEditMemo == null) {
        break missingId;
      }

      id = R.id.split_edit_project;
      Button splitEditProject = rootView.findViewById(id);
      if (splitEditProject == null) {
        break missingId;
      }

      id = R.id.split_edit_project_clear;
      ImageButton splitEditProjectClear = rootView.findViewById(id);
      if (splitEditProjectClear == null) {
        break missingId;
      }

      id = R.id.split_edit_project_header;
      TextView splitEditProjectHeader = rootView.findViewById(id);
      if (splitEditProjectHeader == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views; the cast assumes the bound root is a
      // ScrollView and throws ClassCastException otherwise.
      return new DialogSplitEditBinding((ScrollView) rootView, splitEditAmount, splitEditAmountHeader,
          splitEditCategory, splitEditCategoryClear, splitEditCategoryHeader, splitEditLayoutMemo,
          splitEditMemo, splitEditProject, splitEditProjectClear, splitEditProjectHeader);
    }
    // getResourceName turns the failing ID into its full resource name for the message, and the
    // NullPointerException then propagates to whoever called bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
