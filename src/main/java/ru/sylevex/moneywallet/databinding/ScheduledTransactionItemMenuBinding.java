/*
 * Binds the scheduled_transaction_item_menu layout, a LinearLayout with seven text views: delete,
 * duplicate, edit, edit-and-execute, execute, postpone and skip. inflate inflates the layout,
 * optionally adds it to a parent, and always ends in bind. bind checks the seven ids one after
 * another in that fixed order, so when several are absent the exception names only the earliest
 * one. The binding exists only when all seven are present.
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

public final class ScheduledTransactionItemMenuBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to LinearLayout; getRoot returns this exact object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView delete;

  @NonNull
  public final AppCompatTextView duplicate;

  @NonNull
  public final AppCompatTextView edit;

  @NonNull
  public final AppCompatTextView editAndExecute;

  @NonNull
  public final AppCompatTextView execute;

  @NonNull
  public final AppCompatTextView postpone;

  @NonNull
  public final AppCompatTextView skip;

  private ScheduledTransactionItemMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView delete, @NonNull AppCompatTextView duplicate,
      @NonNull AppCompatTextView edit, @NonNull AppCompatTextView editAndExecute,
      @NonNull AppCompatTextView execute, @NonNull AppCompatTextView postpone,
      @NonNull AppCompatTextView skip) {
    this.rootView = rootView;
    this.delete = delete;
    this.duplicate = duplicate;
    this.edit = edit;
    this.editAndExecute = editAndExecute;
    this.execute = execute;
    this.postpone = postpone;
    this.skip = skip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduledTransactionItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not derived from any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduledTransactionItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false here. Attachment, if requested, happens through
    // parent.addView below, so requesting it requires a non-null parent.
    View root = inflater.inflate(R.layout.scheduled_transaction_item_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduledTransactionItemMenuBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in id.
    int id;
    missingId: {
      id = R.id.delete;
      AppCompatTextView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.duplicate;
      AppCompatTextView duplicate = rootView.findViewById(id);
      if (duplicate == null) {
        break missingId;
      }

      id = R.id.edit;
      AppCompatTextView edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      // For example, if both edit_and_execute and skip are missing, the lookup stops here and the
      // message names edit_and_execute; skip is never looked up.
      id = R.id.edit_and_execute;
      AppCompatTextView editAndExecute = rootView.findViewById(id);
      if (editAndExecute == null) {
        break missingId;
      }

      id = R.id.execute;
      AppCompatTextView execute = rootView.findViewById(id);
      if (execute == null) {
        break missingId;
      }

      id = R.id.postpone;
      AppCompatTextView postpone = rootView.findViewById(id);
      if (postpone == null) {
        break missingId;
      }

      id = R.id.skip;
      AppCompatTextView skip = rootView.findViewById(id);
      if (skip == null) {
        break missingId;
      }

      // All seven views share a type, so the arguments must stay in constructor order. A swap
      // would compile and bind the wrong view to a field.
      return new ScheduledTransactionItemMenuBinding((LinearLayout) rootView, delete, duplicate,
          edit, editAndExecute, execute, postpone, skip);
    }
    // The message carries the full resource name, for example
    // ru.sylevex.moneywallet:id/postpone when postpone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
