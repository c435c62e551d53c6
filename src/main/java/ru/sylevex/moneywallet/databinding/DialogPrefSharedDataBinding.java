/*
 * Binds the dialog_pref_shared_data layout to typed fields for its progress bar and list view
 * under a ConstraintLayout root. inflate builds the tree and passes it to bind. bind checks both
 * ids and either constructs the instance or throws NullPointerException naming the missing id.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogPrefSharedDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar syncDialogProgressBar;

  @NonNull
  public final ListView syncDialogSubscribersList;

  private DialogPrefSharedDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar syncDialogProgressBar, @NonNull ListView syncDialogSubscribersList) {
    this.rootView = rootView;
    this.syncDialogProgressBar = syncDialogProgressBar;
    this.syncDialogSubscribersList = syncDialogSubscribersList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrefSharedDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrefSharedDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pref_shared_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrefSharedDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break skips the return and reaches the throw with id at the failed lookup; if the progress
    // bar is missing, the list is never looked up.
    missingId: {
      id = R.id.sync_dialog_progressBar;
      ProgressBar syncDialogProgressBar = rootView.findViewById(id);
      if (syncDialogProgressBar == null) {
        break missingId;
      }

      id = R.id.sync_dialog_subscribers_list;
      ListView syncDialogSubscribersList = rootView.findViewById(id);
      if (syncDialogSubscribersList == null) {
        break missingId;
      }

      // Assumes a ConstraintLayout root; other root types throw ClassCastException here.
      return new DialogPrefSharedDataBinding((ConstraintLayout) rootView, syncDialogProgressBar,
          syncDialogSubscribersList);
    }
    // Converts the stored id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
