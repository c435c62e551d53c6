/*
 * Binds the main screen: a LinearLayout root that is also exposed as container, a ViewPager2 for
 * the page content, and a bottom navigation view. inflate produces the tree and calls bind. bind
 * casts the root first, then resolves the pager and the navigation in that order, throwing a
 * NullPointerException naming the first id it can't find.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ru.sylevex.moneywallet.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ViewPager2 fragmentContainerMain;

  @NonNull
  public final BottomNavigationView mainNavigation;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull ViewPager2 fragmentContainerMain,
      @NonNull BottomNavigationView mainNavigation) {
    this.rootView = rootView;
    this.container = container;
    this.fragmentContainerMain = fragmentContainerMain;
    this.mainNavigation = mainNavigation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation. addView attaches the root
    // afterwards and fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before a missing child could be reported.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.fragment_container_main;
      // A null result from this or the next lookup breaks out of the labeled block with id holding
      // the missing view, for the message below.
      ViewPager2 fragmentContainerMain = rootView.findViewById(id);
      if (fragmentContainerMain == null) {
        break missingId;
      }

      id = R.id.main_navigation;
      BottomNavigationView mainNavigation = rootView.findViewById(id);
      if (mainNavigation == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, container, fragmentContainerMain,
          mainNavigation);
    }
    // getResourceName maps the id back to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
