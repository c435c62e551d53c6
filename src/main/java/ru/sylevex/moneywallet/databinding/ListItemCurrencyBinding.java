/*
 * Wraps one inflated currency list row and keeps direct references to its five text views, so a
 * caller can fill the row without searching for them again. Both inflate overloads build the row
 * from its layout and pass it to bind. bind finds each child by ID and calls the private
 * constructor, so a holder exists only when every view was found. getRoot returns the row's top
 * container for placing into a list.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class ListItemCurrencyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currencyIsocode;

  @NonNull
  public final TextView currencyMaincurrency;

  @NonNull
  public final TextView currencyName;

  @NonNull
  public final TextView currencyRate;

  @NonNull
  public final TextView currencyUpdateDate;

  private ListItemCurrencyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currencyIsocode, @NonNull TextView currencyMaincurrency,
      @NonNull TextView currencyName, @NonNull TextView currencyRate,
      @NonNull TextView currencyUpdateDate) {
    this.rootView = rootView;
    this.currencyIsocode = currencyIsocode;
    this.currencyMaincurrency = currencyMaincurrency;
    this.currencyName = currencyName;
    this.currencyRate = currencyRate;
    this.currencyUpdateDate = currencyUpdateDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives parent only so the row gets layout parameters that fit it. When
   * attachToParent is true, parent must not be null, because addView is then called on it.
   */
  @NonNull
  public static ListItemCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the row root instead of the parent, and the row root is
    // the view bind needs.
    View root = inflater.inflate(R.layout.list_item_currency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCurrencyBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in order, and the first null breaks out of this block past the return. For
    // example, a missing currency_name leaves id set to that ID, so the message names it and the
    // rate and update-date lookups never run.
    missingId: {
      id = R.id.currency_isocode;
      TextView currencyIsocode = rootView.findViewById(id);
      if (currencyIsocode == null) {
        break missingId;
      }

      id = R.id.currency_maincurrency;
      TextView currencyMaincurrency = rootView.findViewById(id);
      if (currencyMaincurrency == null) {
        break missingId;
      }

      id = R.id.currency_name;
      TextView currencyName = rootView.findViewById(id);
      if (currencyName == null) {
        break missingId;
      }

      id = R.id.currency_rate;
      TextView currencyRate = rootView.findViewById(id);
      if (currencyRate == null) {
        break missingId;
      }

      id = R.id.currency_update_date;
      TextView currencyUpdateDate = rootView.findViewById(id);
      if (currencyUpdateDate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // five children were found.
      return new ListItemCurrencyBinding((ConstraintLayout) rootView, currencyIsocode,
          currencyMaincurrency, currencyName, currencyRate, currencyUpdateDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
