/*
 * Binds the account item menu layout to typed fields: a circular account image, the account name
 * text, and delete and edit texts under a LinearLayout root. Both inflate overloads build the view
 * tree and pass it to bind. bind can also take a view that is already inflated. bind looks up each
 * required child in a fixed order, and the first one it can't find aborts the whole holder with a
 * NullPointerException naming that id.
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

import de.hdodenhof.circleimageview.CircleImageView;

import ru.sylevex.moneywallet.R;

public final class AccountItemMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView accountImage;

  @NonNull
  public final AppCompatTextView accountName;

  @NonNull
  public final AppCompatTextView delete;

  @NonNull
  public final AppCompatTextView edit;

  private AccountItemMenuBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView accountImage,
      @NonNull AppCompatTextView accountName, @NonNull AppCompatTextView delete,
      @NonNull AppCompatTextView edit) {
    this.rootView = rootView;
    this.accountImage = accountImage;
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
  public static AccountItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the new root gets no layout params from any container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so a given parent only supplies layout params for the root.
    // Attaching happens separately below, so attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.account_item_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountItemMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Every failed lookup breaks out of this labeled block to the error path with id still holding
    // the missing id. A complete set returns from inside the block.
    missingId: {
      id = R.id.account_image;
      CircleImageView accountImage = rootView.findViewById(id);
      if (accountImage == null) {
        break missingId;
      }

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

      // If the view passed to bind is not a LinearLayout, this cast throws ClassCastException
      // after all lookups have succeeded.
      return new AccountItemMenuBinding((LinearLayout) rootView, accountImage, accountName, delete,
          edit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
