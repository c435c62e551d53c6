/*
 * Binds the dialog_category layout, a ConstraintLayout root holding two TextInputEditTexts, three
 * TextInputLayouts, a Spinner and three RadioButtons. The inflate overloads build the view tree
 * and pass it to bind. bind looks up all nine ids in turn and throws a NullPointerException naming
 * the first one that is absent, so every field of a returned binding is non-null.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.sylevex.moneywallet.R;

public final class DialogCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The edit text and the TextInputLayout named after it are separate fields with separate ids.
   * Both are required, so a layout that keeps one but drops the other fails to bind.
   */
  @NonNull
  public final TextInputEditText categoryDescription;

  @NonNull
  public final TextInputLayout categoryDescriptionLayout;

  @NonNull
  public final TextInputEditText categoryName;

  @NonNull
  public final TextInputLayout categoryNameLayout;

  /**
   * Declared as Spinner; bind assigns the lookup result to that type, so a view of any other class
   * with this id throws ClassCastException there.
   */
  @NonNull
  public final Spinner categoryParentCategory;

  /**
   * The three RadioButton fields are looked up one by one. bind neither groups them nor reads
   * which one is checked.
   */
  @NonNull
  public final RadioButton categoryTypeExpense;

  @NonNull
  public final TextInputLayout categoryTypeGroupLayout;

  @NonNull
  public final RadioButton categoryTypeIncome;

  @NonNull
  public final RadioButton categoryTypeSubcategoryOf;

  /**
   * Reached only from bind after every lookup returned non-null. The parameter order here fixes
   * the order in which bind must pass the views.
   */
  private DialogCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText categoryDescription,
      @NonNull TextInputLayout categoryDescriptionLayout,
      @NonNull TextInputEditText categoryName, @NonNull TextInputLayout categoryNameLayout,
      @NonNull Spinner categoryParentCategory, @NonNull RadioButton categoryTypeExpense,
      @NonNull TextInputLayout categoryTypeGroupLayout, @NonNull RadioButton categoryTypeIncome,
      @NonNull RadioButton categoryTypeSubcategoryOf) {
    this.rootView = rootView;
    this.categoryDescription = categoryDescription;
    this.categoryDescriptionLayout = categoryDescriptionLayout;
    this.categoryName = categoryName;
    this.categoryNameLayout = categoryNameLayout;
    this.categoryParentCategory = categoryParentCategory;
    this.categoryTypeExpense = categoryTypeExpense;
    this.categoryTypeGroupLayout = categoryTypeGroupLayout;
    this.categoryTypeIncome = categoryTypeIncome;
    this.categoryTypeSubcategoryOf = categoryTypeSubcategoryOf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no container layout parameters are applied and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root that bind expects, then attaches
    // it via addView. That call fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCategoryBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Ids are tried from category_description to category_type_subcategory_of. With both
      // category_name and category_type_income missing, the message names category_name because it
      // is checked first.
      id = R.id.category_description;
      TextInputEditText categoryDescription = rootView.findViewById(id);
      if (categoryDescription == null) {
        break missingId;
      }

      id = R.id.category_description_layout;
      TextInputLayout categoryDescriptionLayout = rootView.findViewById(id);
      if (categoryDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.category_name;
      TextInputEditText categoryName = rootView.findViewById(id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.category_name_layout;
      TextInputLayout categoryNameLayout = rootView.findViewById(id);
      if (categoryNameLayout == null) {
        break missingId;
      }

      id = R.id.category_parent_category;
      Spinner categoryParentCategory = rootView.findViewById(id);
      if (categoryParentCategory == null) {
        break missingId;
      }

      id = R.id.category_type_expense;
      RadioButton categoryTypeExpense = rootView.findViewById(id);
      if (categoryTypeExpense == null) {
        break missingId;
      }

      id = R.id.category_type_group_layout;
      TextInputLayout categoryTypeGroupLayout = rootView.findViewById(id);
      if (categoryTypeGroupLayout == null) {
        break missingId;
      }

      id = R.id.category_type_income;
      RadioButton categoryTypeIncome = rootView.findViewById(id);
      if (categoryTypeIncome == null) {
        break missingId;
      }

      id = R.id.category_type_subcategory_of;
      RadioButton categoryTypeSubcategoryOf = rootView.findViewById(id);
      if (categoryTypeSubcategoryOf == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all nine lookups succeed, so a root of
      // another type surfaces as ClassCastException rather than as the missing-view error.
      return new DialogCategoryBinding((ConstraintLayout) rootView, categoryDescription,
          categoryDescriptionLayout, categoryName, categoryNameLayout, categoryParentCategory,
          categoryTypeExpense, categoryTypeGroupLayout, categoryTypeIncome,
          categoryTypeSubcategoryOf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
