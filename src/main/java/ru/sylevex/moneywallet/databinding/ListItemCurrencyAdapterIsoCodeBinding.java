/*
 * Binds the list_item_currency_adapter_iso_code layout, giving typed access to three text views
 * under a ConstraintLayout root. It asks for the same three ids as the currency name binding but
 * inflates its own layout. inflate builds the tree and calls bind, which throws naming the first
 * missing id before any binding is made.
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

public final class ListItemCurrencyAdapterIsoCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currencyIsoCode;

  @NonNull
  public final TextView currencyName;

  @NonNull
  public final TextView currencySuffix;

  private ListItemCurrencyAdapterIsoCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currencyIsoCode, @NonNull TextView currencyName,
      @NonNull TextView currencySuffix) {
    this.rootView = rootView;
    this.currencyIsoCode = currencyIsoCode;
    this.currencyName = currencyName;
    this.currencySuffix = currencySuffix;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCurrencyAdapterIsoCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCurrencyAdapterIsoCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is handed over only for layout parameters. Attaching is done below and requires a
    // non-null parent when requested.
    View root = inflater.inflate(R.layout.list_item_currency_adapter_iso_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCurrencyAdapterIsoCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Assigning id before each lookup lets a break report exactly which view was missing.
    missingId: {
      id = R.id.currency_iso_code;
      TextView currencyIsoCode = rootView.findViewById(id);
      if (currencyIsoCode == null) {
        break missingId;
      }

      id = R.id.currency_name;
      TextView currencyName = rootView.findViewById(id);
      if (currencyName == null) {
        break missingId;
      }

      id = R.id.currency_suffix;
      TextView currencySuffix = rootView.findViewById(id);
      if (currencySuffix == null) {
        break missingId;
      }

      // Reached only with all three views found and a ConstraintLayout root.
      return new ListItemCurrencyAdapterIsoCodeBinding((ConstraintLayout) rootView, currencyIsoCode,
          currencyName, currencySuffix);
    }
    // Example: lacking currency_suffix, two lookups pass and the third breaks with id at
    // R.id.currency_suffix. Its package:id/currency_suffix name then ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
