/*
 * Binds the saved_backup_menu layout, a LinearLayout whose children include two nested
 * LinearLayouts (backup and upload) and two text views (delete and filename). inflate inflates the
 * layout and passes it to bind. bind looks up backup, delete, filename and upload in that order.
 * It constructs the binding only when all four exist, and otherwise throws naming the first absent
 * id.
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

public final class SavedBackupMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a child found by id, not the root, even though it has the same type as rootView.
   */
  @NonNull
  public final LinearLayout backup;

  @NonNull
  public final AppCompatTextView delete;

  @NonNull
  public final AppCompatTextView filename;

  @NonNull
  public final LinearLayout upload;

  private SavedBackupMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout backup,
      @NonNull AppCompatTextView delete, @NonNull AppCompatTextView filename,
      @NonNull LinearLayout upload) {
    this.rootView = rootView;
    this.backup = backup;
    this.delete = delete;
    this.filename = filename;
    this.upload = upload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavedBackupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SavedBackupMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.saved_backup_menu, parent, false);
    // Attaching through addView after inflation, instead of letting the inflater attach, means
    // bind receives this layout's own root rather than the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavedBackupMenuBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in id.
    int id;
    missingId: {
      id = R.id.backup;
      LinearLayout backup = rootView.findViewById(id);
      if (backup == null) {
        break missingId;
      }

      id = R.id.delete;
      AppCompatTextView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.filename;
      AppCompatTextView filename = rootView.findViewById(id);
      if (filename == null) {
        break missingId;
      }

      id = R.id.upload;
      LinearLayout upload = rootView.findViewById(id);
      if (upload == null) {
        break missingId;
      }

      // delete and filename share a type, so swapping them here would still compile; the argument
      // order must follow the constructor's parameters.
      return new SavedBackupMenuBinding((LinearLayout) rootView, backup, delete, filename, upload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
