/*
 * Inflates or wraps the list_item_shortcut layout and keeps direct references to its thirteen
 * child views, so callers avoid repeated findViewById calls. Both inflate overloads end in bind,
 * which looks up every required id in a fixed order, stops at the first one not found and throws a
 * NullPointerException naming it. bind casts the root to ConstraintLayout, so it only works on a
 * tree whose top view is one. All fields are final and set once by the private constructor.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemShortcutBinding implements ViewBinding {
  /**
   * Root of the bound tree, stored as the ConstraintLayout that bind cast it to; getRoot returns
   * it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final TextView amount;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView category;

  @NonNull
  public final ImageView iconConfirm;

  @NonNull
  public final ImageView iconType;

  @NonNull
  public final LinearLayout layoutAccountAmount;

  @NonNull
  public final TextView longText;

  @NonNull
  public final TextView memo;

  @NonNull
  public final TextView project;

  @NonNull
  public final TextView receiver;

  @NonNull
  public final TextView shortText;

  @NonNull
  public final ImageButton shortcutDelete;

  /**
   * Private, so bind is the only way in, and every argument has been found non-null in the same
   * tree.
   */
  private ListItemShortcutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView accountName,
      @NonNull TextView amount, @NonNull CardView cardView, @NonNull TextView category,
      @NonNull ImageView iconConfirm, @NonNull ImageView iconType,
      @NonNull LinearLayout layoutAccountAmount, @NonNull TextView longText, @NonNull TextView memo,
      @NonNull TextView project, @NonNull TextView receiver, @NonNull TextView shortText,
      @NonNull ImageButton shortcutDelete) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.amount = amount;
    this.cardView = cardView;
    this.category = category;
    this.iconConfirm = iconConfirm;
    this.iconType = iconType;
    this.layoutAccountAmount = layoutAccountAmount;
    this.longText = longText;
    this.memo = memo;
    this.project = project;
    this.receiver = receiver;
    this.shortText = shortText;
    this.shortcutDelete = shortcutDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned root has no parent until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes in with attach false, so the inflater can build layout params for that
    // parent without adding the view; the view is attached just below if requested. A true
    // attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemShortcutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Each step overwrites id before its null check, so the message names the first missing
      // view. For example, if account_name and amount are found but card_view is not, id still
      // holds R.id.card_view when the block exits.
      id = R.id.account_name;
      TextView accountName = rootView.findViewById(id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.amount;
      TextView amount = rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.icon_confirm;
      ImageView iconConfirm = rootView.findViewById(id);
      if (iconConfirm == null) {
        break missingId;
      }

      id = R.id.icon_type;
      ImageView iconType = rootView.findViewById(id);
      if (iconType == null) {
        break missingId;
      }

      id = R.id.layout_account_amount;
      LinearLayout layoutAccountAmount = rootView.findViewById(id);
      if (layoutAccountAmount == null) {
        break missingId;
      }

      id = R.id.long_text;
      TextView longText = rootView.findViewById(id);
      if (longText == null) {
        break missingId;
      }

      id = R.id.memo;
      TextView memo = rootView.findViewById(id);
      if (memo == null) {
        break missingId;
      }

      id = R.id.project;
      TextView project = rootView.findViewById(id);
      if (project == null) {
        break missingId;
      }

      id = R.id.receiver;
      TextView receiver = rootView.findViewById(id);
      if (receiver == null) {
        break missingId;
      }

      id = R.id.short_text;
      TextView shortText = rootView.findViewById(id);
      if (shortText == null) {
        break missingId;
      }

      id = R.id.shortcut_delete;
      ImageButton shortcutDelete = rootView.findViewById(id);
      if (shortcutDelete == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException if
      // the given root is not a ConstraintLayout.
      return new ListItemShortcutBinding((ConstraintLayout) rootView, accountName, amount, cardView,
          category, iconConfirm, iconType, layoutAccountAmount, longText, memo, project, receiver,
          shortText, shortcutDelete);
    }
    // Reached only through a break, so id belongs to the failed lookup; getResourceName gives its
    // package:id/name form, ending in id/card_view in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
