/*
 * Binds the splits layout, rooted in a ConstraintLayout, to typed references for its ten child
 * views: header and value text views for amount, sum and extra, two LinearLayouts, an inner
 * ConstraintLayout and a RecyclerView. The inflate overloads inflate the layout detached,
 * optionally add it to a parent, and hand its root to bind. bind checks every id in order and
 * builds the object only when all are present; otherwise it throws, naming the first missing id.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

/**
 * Класс, предоставляющий прямой доступ к ссылкам на виды внутри макета вида.
 */
public final class FragmentTransactionSplitsBinding implements ViewBinding {
  /**
   * Корневое представление данного объекта ViewBinding
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Идентификатор: {@code amount_header}
   */
  @NonNull
  public final TextView amountHeader;

  /**
   * Идентификатор: {@code amount_value}
   */
  @NonNull
  public final TextView amountValue;

  /**
   * Идентификатор: {@code extra_header}
   */
  @NonNull
  public final TextView extraHeader;

  /**
   * Идентификатор: {@code extra_headers_layout}
   */
  @NonNull
  public final LinearLayout extraHeadersLayout;

  /**
   * Идентификатор: {@code extra_value}
   */
  @NonNull
  public final TextView extraValue;

  /**
   * Идентификатор: {@code extra_values_layout}
   */
  @NonNull
  public final LinearLayout extraValuesLayout;

  /**
   * Идентификатор: {@code info_layout}
   */
  @NonNull
  public final ConstraintLayout infoLayout;

  /**
   * Идентификатор: {@code recycler_view}
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Идентификатор: {@code sum_header}
   */
  @NonNull
  public final TextView sumHeader;

  /**
   * Идентификатор: {@code sum_value}
   */
  @NonNull
  public final TextView sumValue;

  /**
   * Reachable only through bind; its arguments arrive already null-checked and are stored
   * unchanged.
   */
  private FragmentTransactionSplitsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amountHeader, @NonNull TextView amountValue, @NonNull TextView extraHeader,
      @NonNull LinearLayout extraHeadersLayout, @NonNull TextView extraValue,
      @NonNull LinearLayout extraValuesLayout, @NonNull ConstraintLayout infoLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView sumHeader, @NonNull TextView sumValue) {
    this.rootView = rootView;
    this.amountHeader = amountHeader;
    this.amountValue = amountValue;
    this.extraHeader = extraHeader;
    this.extraHeadersLayout = extraHeadersLayout;
    this.extraValue = extraValue;
    this.extraValuesLayout = extraValuesLayout;
    this.infoLayout = infoLayout;
    this.recyclerView = recyclerView;
    this.sumHeader = sumHeader;
    this.sumValue = sumValue;
  }

  /**
   * Returns the view that bind received, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent, so the root's layout parameters are not
   * applied and nothing is attached.
   */
  @NonNull
  public static FragmentTransactionSplitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionSplitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's root, which bind needs; attaching is done
    // by hand below, and the parent, if given, only supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_transaction_splits, parent, false);
    // A null parent with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionSplitsBinding bind(@NonNull View rootView) {
    // id хранит идентификатор последнего искомого вида для сообщения об ошибке
    int id;
    // Any lookup that returns null breaks out of this block to the throw below with id left on the
    // missing view, and every lookup after it is skipped.
    missingId: {
      id = R.id.amount_header;
      TextView amountHeader = (TextView) rootView.findViewById(id);
      if (amountHeader == null) {
        break missingId;
      }

      id = R.id.amount_value;
      TextView amountValue = (TextView) rootView.findViewById(id);
      if (amountValue == null) {
        break missingId;
      }

      id = R.id.extra_header;
      TextView extraHeader = (TextView) rootView.findViewById(id);
      if (extraHeader == null) {
        break missingId;
      }

      id = R.id.extra_headers_layout;
      LinearLayout extraHeadersLayout = (LinearLayout) rootView.findViewById(id);
      if (extraHeadersLayout == null) {
        break missingId;
      }

      id = R.id.extra_value;
      TextView extraValue = (TextView) rootView.findViewById(id);
      if (extraValue == null) {
        break missingId;
      }

      id = R.id.extra_values_layout;
      LinearLayout extraValuesLayout = (LinearLayout) rootView.findViewById(id);
      if (extraValuesLayout == null) {
        break missingId;
      }

      id = R.id.info_layout;
      // findViewById also checks rootView itself, so this resolves to the inner layout only while
      // the root's own id differs from info_layout.
      ConstraintLayout infoLayout = (ConstraintLayout) rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The cast requires the androidx RecyclerView class imported above; a view of another class
      // under this id throws ClassCastException.
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sum_header;
      TextView sumHeader = (TextView) rootView.findViewById(id);
      if (sumHeader == null) {
        break missingId;
      }

      id = R.id.sum_value;
      TextView sumValue = (TextView) rootView.findViewById(id);
      if (sumValue == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast assumes a ConstraintLayout root and
      // throws ClassCastException otherwise.
      return new FragmentTransactionSplitsBinding((ConstraintLayout) rootView, amountHeader,
          amountValue, extraHeader, extraHeadersLayout, extraValue, extraValuesLayout, infoLayout,
          recyclerView, sumHeader, sumValue);
    }
    // Converts the numeric id to its full resource name for the message, for example
    // ru.sylevex.moneywallet:id/sum_value.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so the exception passes straight through inflate to whoever inflated the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
