/*
 * Binds the activity_single_fragment layout. inflate builds the view tree and bind looks up the
 * one required child, wrapping it in its own binding. The result exposes the root
 * CoordinatorLayout, both through getRoot and as coordinator, plus a nested binding for the
 * included fragment container. The root itself is used as the coordinator, so bind's cast fails
 * unless the layout's root is a CoordinatorLayout.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

/**
 * Binding for R.layout.activity_single_fragment: a CoordinatorLayout around the included
 * activity_fragment container.
 */
public final class ActivitySingleFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ActivityFragmentBinding fragmentContainer;

  private ActivitySingleFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinator, @NonNull ActivityFragmentBinding fragmentContainer) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the inflated view itself; with true it would
    // return the parent, which bind could not use. The view is added by hand instead.
    View root = inflater.inflate(R.layout.activity_single_fragment, parent, false);
    if (attachToParent) {
      // A null parent throws here when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleFragmentBinding bind(@NonNull View rootView) {
    int id;
    // On a missing view the code breaks out of this labeled block with id still holding the lookup
    // that failed, so the exception below can name that view.
    missingId: {
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.fragment_container;
      View fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }
      ActivityFragmentBinding binding_fragmentContainer = ActivityFragmentBinding.bind(fragmentContainer);

      return new ActivitySingleFragmentBinding((CoordinatorLayout) rootView, coordinator,
          binding_fragmentContainer);
    }
    // getResourceName turns the numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
