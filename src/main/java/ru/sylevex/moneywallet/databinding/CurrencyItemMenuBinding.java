/*
 * Wraps a view tree from the currency_item_menu layout, exposing its LinearLayout root and five
 * AppCompatTextViews as final fields. Both inflate overloads create the tree and hand it to bind.
 * Callers with an existing view can call bind directly. bind looks up each required child by id
 * and either builds the binding or throws, naming the first id it could not find.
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

public final class CurrencyItemMenuBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot. bind casts it to LinearLayout, so a layout
   * whose root is another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView currencyName;

  @NonNull
  public final AppCompatTextView delete;

  @NonNull
  public final AppCompatTextView edit;

  @NonNull
  public final AppCompatTextView refreshRate;

  @NonNull
  public final AppCompatTextView setAsMain;

  private CurrencyItemMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView currencyName, @NonNull AppCompatTextView delete,
      @NonNull AppCompatTextView edit, @NonNull AppCompatTextView refreshRate,
      @NonNull AppCompatTextView setAsMain) {
    this.rootView = rootView;
    this.currencyName = currencyName;
    this.delete = delete;
    this.edit = edit;
    this.refreshRate = refreshRate;
    this.setAsMain = setAsMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrencyItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout parameters from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrencyItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attaching off and adds the view afterwards. With attaching on, the
    // inflater would return the parent instead of the layout root that bind needs. Passing
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.currency_item_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrencyItemMenuBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.currency_name;
      AppCompatTextView currencyName = rootView.findViewById(id);
      if (currencyName == null) {
        break missingId;
      }

      // Checks run in this fixed order, so if both delete and edit are absent the exception names
      // delete only.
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

      id = R.id.refreshRate;
      AppCompatTextView refreshRate = rootView.findViewById(id);
      if (refreshRate == null) {
        break missingId;
      }

      id = R.id.setAsMain;
      AppCompatTextView setAsMain = rootView.findViewById(id);
      if (setAsMain == null) {
        break missingId;
      }

      return new CurrencyItemMenuBinding((LinearLayout) rootView, currencyName, delete, edit,
          refreshRate, setAsMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
