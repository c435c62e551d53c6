/*
 * Gives typed access to the thirteen views of the fragment_currency layout, whose root is a
 * RelativeLayout. Both inflate methods inflate that layout and hand its root to bind, and bind may
 * also be called on a root inflated elsewhere. bind checks the views one by one in a fixed order
 * and gives up at the first missing one. As a result the private constructor only receives
 * non-null views, and each public field can be used without a null check. The fields are final, so
 * a binding stays tied to one view tree for its whole life.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class FragmentCurrencyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Spinner currencyDigits;

  @NonNull
  public final TextView currencyDigitsHeader;

  /**
   * Each text entry is bound twice, once as the input view and once as a TextInputLayout under its
   * own id. Hint or error state on the layout and the text in the input are therefore reached
   * through different fields.
   */
  @NonNull
  public final TextInputEditText currencyExchangeRate;

  @NonNull
  public final TextInputLayout currencyExchangeRateLayout;

  /**
   * Typed as AutoCompleteTextView rather than TextInputEditText, so it can show a suggestion list
   * once an adapter is set on it.
   */
  @NonNull
  public final AutoCompleteTextView currencyIsoCode;

  @NonNull
  public final TextInputLayout currencyIsoCodeLayout;

  @NonNull
  public final AutoCompleteTextView currencyName;

  @NonNull
  public final TextInputLayout currencyNameLayout;

  @NonNull
  public final TextInputEditText currencySuffix;

  @NonNull
  public final TextInputLayout currencySuffixLayout;

  @NonNull
  public final SwitchCompat currencySuffixOrPrefix;

  @NonNull
  public final TextView currencySuffixOrPrefixHeader;

  @NonNull
  public final FloatingActionButton floatingActionButton;

  /**
   * Private: only bind calls it, and only after all thirteen lookups have returned non-null.
   */
  private FragmentCurrencyBinding(@NonNull RelativeLayout rootView,
      @NonNull Spinner currencyDigits, @NonNull TextView currencyDigitsHeader,
      @NonNull TextInputEditText currencyExchangeRate,
      @NonNull TextInputLayout currencyExchangeRateLayout,
      @NonNull AutoCompleteTextView currencyIsoCode,
      @NonNull TextInputLayout currencyIsoCodeLayout, @NonNull AutoCompleteTextView currencyName,
      @NonNull TextInputLayout currencyNameLayout, @NonNull TextInputEditText currencySuffix,
      @NonNull TextInputLayout currencySuffixLayout, @NonNull SwitchCompat currencySuffixOrPrefix,
      @NonNull TextView currencySuffixOrPrefixHeader,
      @NonNull FloatingActionButton floatingActionButton) {
    this.rootView = rootView;
    this.currencyDigits = currencyDigits;
    this.currencyDigitsHeader = currencyDigitsHeader;
    this.currencyExchangeRate = currencyExchangeRate;
    this.currencyExchangeRateLayout = currencyExchangeRateLayout;
    this.currencyIsoCode = currencyIsoCode;
    this.currencyIsoCodeLayout = currencyIsoCodeLayout;
    this.currencyName = currencyName;
    this.currencyNameLayout = currencyNameLayout;
    this.currencySuffix = currencySuffix;
    this.currencySuffixLayout = currencySuffixLayout;
    this.currencySuffixOrPrefix = currencySuffixOrPrefix;
    this.currencySuffixOrPrefixHeader = currencySuffixOrPrefixHeader;
    this.floatingActionButton = floatingActionButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because an attaching inflate would return the parent;
    // bind would then cast the parent to RelativeLayout and search it instead of the new root.
    View root = inflater.inflate(R.layout.fragment_currency, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCurrencyBinding bind(@NonNull View rootView) {
    // id holds the resource id of the lookup in progress; after a break it is the id of the first
    // missing view, and the code after the labelled block turns it into the error message.
    int id;
    missingId: {
      id = R.id.currency_digits;
      Spinner currencyDigits = rootView.findViewById(id);
      if (currencyDigits == null) {
        break missingId;
      }

      id = R.id.currency_digits_header;
      TextView currencyDigitsHeader = rootView.findViewById(id);
      if (currencyDigitsHeader == null) {
        break missingId;
      }

      id = R.id.currency_exchange_rate;
      TextInputEditText currencyExchangeRate = rootView.findViewById(id);
      if (currencyExchangeRate == null) {
        break missingId;
      }

      id = R.id.currency_exchange_rate_layout;
      TextInputLayout currencyExchangeRateLayout = rootView.findViewById(id);
      if (currencyExchangeRateLayout == null) {
        break missingId;
      }

      id = R.id.currency_iso_code;
      AutoCompleteTextView currencyIsoCode = rootView.findViewById(id);
      if (currencyIsoCode == null) {
        break missingId;
      }

      id = R.id.currency_iso_code_layout;
      TextInputLayout currencyIsoCodeLayout = rootView.findViewById(id);
      if (currencyIsoCodeLayout == null) {
        break missingId;
      }

      id = R.id.currency_name;
      AutoCompleteTextView currencyName = rootView.findViewById(id);
      if (currencyName == null) {
        break missingId;
      }

      id = R.id.currency_name_layout;
      TextInputLayout currencyNameLayout = rootView.findViewById(id);
      if (currencyNameLayout == null) {
        break missingId;
      }

      id = R.id.currency_suffix;
      TextInputEditText currencySuffix = rootView.findViewById(id);
      if (currencySuffix == null) {
        break missingId;
      }

      id = R.id.currency_suffix_layout;
      TextInputLayout currencySuffixLayout = rootView.findViewById(id);
      if (currencySuffixLayout == null) {
        break missingId;
      }

      id = R.id.currency_suffix_or_prefix;
      SwitchCompat currencySuffixOrPrefix = rootView.findViewById(id);
      if (currencySuffixOrPrefix == null) {
        break missingId;
      }

      id = R.id.currency_suffix_or_prefix_header;
      TextView currencySuffixOrPrefixHeader = rootView.findViewById(id);
      if (currencySuffixOrPrefixHeader == null) {
        break missingId;
      }

      // FragmentCurrencyListBinding also looks up this id, but each bind searches only its own
      // root's tree, so the two layouts do not interfere.
      id = R.id.floatingActionButton;
      FloatingActionButton floatingActionButton = rootView.findViewById(id);
      if (floatingActionButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new FragmentCurrencyBinding((RelativeLayout) rootView, currencyDigits,
          currencyDigitsHeader, currencyExchangeRate, currencyExchangeRateLayout, currencyIsoCode,
          currencyIsoCodeLayout, currencyName, currencyNameLayout, currencySuffix,
          currencySuffixLayout, currencySuffixOrPrefix, currencySuffixOrPrefixHeader,
          floatingActionButton);
    }
    // getResourceName gives the package:type/entry form. For example, a missing currency_suffix is
    // reported as "ru.sylevex.moneywallet:id/currency_suffix".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
