/*
 * Binds the account group header row: two text views and two image buttons under a
 * ConstraintLayout root. inflate creates the tree and calls bind. bind finds all four views by id
 * and throws on the first missing one. Otherwise it returns a binding whose fields never change.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemAccountsGroupHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountsGroupAmount;

  @NonNull
  public final ImageButton accountsGroupDelete;

  @NonNull
  public final ImageButton accountsGroupEdit;

  @NonNull
  public final TextView accountsGroupTitle;

  private ListItemAccountsGroupHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountsGroupAmount, @NonNull ImageButton accountsGroupDelete,
      @NonNull ImageButton accountsGroupEdit, @NonNull TextView accountsGroupTitle) {
    this.rootView = rootView;
    this.accountsGroupAmount = accountsGroupAmount;
    this.accountsGroupDelete = accountsGroupDelete;
    this.accountsGroupEdit = accountsGroupEdit;
    this.accountsGroupTitle = accountsGroupTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAccountsGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAccountsGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root receives layout parameters for it. Attachment is left
    // to the check below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_accounts_group_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAccountsGroupHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the view being looked for, so when a lookup returns null the break reaches
    // the throw below with that id.
    missingId: {
      id = R.id.accounts_group_amount;
      TextView accountsGroupAmount = rootView.findViewById(id);
      if (accountsGroupAmount == null) {
        break missingId;
      }

      id = R.id.accounts_group_delete;
      ImageButton accountsGroupDelete = rootView.findViewById(id);
      if (accountsGroupDelete == null) {
        break missingId;
      }

      id = R.id.accounts_group_edit;
      ImageButton accountsGroupEdit = rootView.findViewById(id);
      if (accountsGroupEdit == null) {
        break missingId;
      }

      id = R.id.accounts_group_title;
      TextView accountsGroupTitle = rootView.findViewById(id);
      if (accountsGroupTitle == null) {
        break missingId;
      }

      // Only reached once all four views exist; the root must be a ConstraintLayout for the cast.
      return new ListItemAccountsGroupHeaderBinding((ConstraintLayout) rootView,
          accountsGroupAmount, accountsGroupDelete, accountsGroupEdit, accountsGroupTitle);
    }
    // Example: without accounts_group_edit, two lookups pass and the third breaks with id at
    // R.id.accounts_group_edit. getResourceName then gives its package:id/accounts_group_edit name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
