/*
 * Binds the layout fragment_application_about, rooted at a ConstraintLayout, to eleven typed
 * fields: six TextViews, three ImageViews, one Button and one FloatingActionButton. Both inflate
 * overloads build the layout, attach it by hand only on request, and then call bind. bind performs
 * the eleven id lookups in a fixed order and creates the binding only when none of them returns
 * null. Otherwise it throws a NullPointerException that names the first missing id, and the later
 * lookups are skipped.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.sylevex.moneywallet.R;

public final class FragmentApplicationAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final FloatingActionButton email;

  @NonNull
  public final ImageView fbImage;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView purchaseCaption;

  @NonNull
  public final TextView purchaseStatus;

  @NonNull
  public final Button restorePurchasesButton;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final ImageView vkImage;

  /**
   * Reached only from bind once all eleven views are known to be non-null; it stores the
   * references and performs no checks.
   */
  private FragmentApplicationAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView author, @NonNull FloatingActionButton email, @NonNull ImageView fbImage,
      @NonNull ImageView imageView, @NonNull TextView purchaseCaption,
      @NonNull TextView purchaseStatus, @NonNull Button restorePurchasesButton,
      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4,
      @NonNull ImageView vkImage) {
    this.rootView = rootView;
    this.author = author;
    this.email = email;
    this.fbImage = fbImage;
    this.imageView = imageView;
    this.purchaseCaption = purchaseCaption;
    this.purchaseStatus = purchaseStatus;
    this.restorePurchasesButton = restorePurchasesButton;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.vkImage = vkImage;
  }

  /**
   * Returns the same ConstraintLayout that bind received, so the caller needs no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attaching, so the returned root has no parent and no layout params from
   * one.
   */
  @NonNull
  public static FragmentApplicationAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApplicationAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call because with attachToRoot true the inflater
    // returns the parent, and bind would then look up ids from the wrong view and cast the parent.
    View root = inflater.inflate(R.layout.fragment_application_about, parent, false);
    // The view is added only when attachToParent is true, and it goes after the parent's existing
    // children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApplicationAboutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in declaration order from author to vk_image. For example, if
    // restore_purchases_button and vk_image are both missing, the restore_purchases_button lookup
    // fails first, so it is the one reported and vk_image is never searched for.
    missingId: {
      id = R.id.author;
      TextView author = rootView.findViewById(id);
      if (author == null) {
        break missingId;
      }

      id = R.id.email;
      FloatingActionButton email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.fb_image;
      ImageView fbImage = rootView.findViewById(id);
      if (fbImage == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.purchase_caption;
      TextView purchaseCaption = rootView.findViewById(id);
      if (purchaseCaption == null) {
        break missingId;
      }

      id = R.id.purchase_status;
      TextView purchaseStatus = rootView.findViewById(id);
      if (purchaseStatus == null) {
        break missingId;
      }

      id = R.id.restore_purchases_button;
      Button restorePurchasesButton = rootView.findViewById(id);
      if (restorePurchasesButton == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.vk_image;
      ImageView vkImage = rootView.findViewById(id);
      if (vkImage == null) {
        break missingId;
      }

      // All eleven lookups succeeded. The cast still throws ClassCastException if the layout root
      // is not a ConstraintLayout.
      return new FragmentApplicationAboutBinding((ConstraintLayout) rootView, author, email, fbImage,
          imageView, purchaseCaption, purchaseStatus, restorePurchasesButton, textView2, textView3,
          textView4, vkImage);
    }
    // Converts the failing int id into a package:id/name string, for example one ending in
    // id/purchase_status when that TextView is the first view absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
