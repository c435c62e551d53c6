/*
 * Binds the budget item menu: three texts, accountName, delete and edit, under a LinearLayout
 * root. Either inflate overload builds the tree and calls bind. bind can also wrap a view that is
 * already inflated. It resolves the texts in that order and throws a NullPointerException naming
 * the first missing id, so no holder is returned with a null child.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class BudgetItemMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView accountName;

  @NonNull
  public final AppCompatTextView delete;

  @NonNull
  public final AppCompatTextView edit;

  private BudgetItemMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView accountName, @NonNull AppCompatTextView delete,
      @NonNull AppCompatTextView edit) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.delete = delete;
    this.edit = edit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BudgetItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate layout params. Attachment happens through addView, which
    // needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.budget_item_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetItemMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Any failed lookup breaks out of this block with id still set to it. If delete is missing,
    // for example, the message names the delete id and edit is never looked up.
    missingId: {
      id = R.id.account_name;
      AppCompatTextView accountName = rootView.findViewById(id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.delete;
      AppCompatTextView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      AppCompatTextView edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a LinearLayout.
      return new BudgetItemMenuBinding((LinearLayout) rootView, accountName, delete, edit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
