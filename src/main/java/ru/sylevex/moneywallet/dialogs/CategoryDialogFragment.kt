/*
 * Shows a dialog for creating a category or editing an existing one, depending on whether an id
 * argument is present. onCreate injects the database, event bus and factory and gets the
 * activity's CategoriesViewModel. onCreateDialog fills the form, wires the parent spinner to the
 * view model's category tree and replaces the button handlers. saveCategory checks the input,
 * writes the category, updates the type of the edited category's descendants and publishes a
 * change event. The companion's edit wraps the dialog in a Maybe: a saved category becomes
 * onSuccess and a cancel becomes onComplete.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogCategoryBinding
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.CategoryHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification
import ru.sylevex.moneywallet.viewModels.CategoriesViewModel
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class CategoryDialogFragment : DialogFragment() {

	private var _binding: DialogCategoryBinding? = null
	/**
	 * Throws before onCreateDialog inflates the layout and after onDestroyView clears it, so views
	 * may only be touched between those two calls.
	 */
	private val binding get() = _binding!!

	/**
	 * An empty id means the dialog creates a category; any other id means it edits the stored
	 * category with that id.
	 */
	private var mId = emptyGuid()
	private var mViewModel: CategoriesViewModel? = null
	/**
	 * Only set by edit; it gets the saved category, or null when the user cancels.
	 */
	private var mListener: ((category: Category?) -> Unit)? = null

	@Inject
	lateinit var mDatabase: MoneyWalletDatabase

	@Inject
	lateinit var eventBus: EventBus

	@Inject
	lateinit var mViewModelFactory: ViewModelProvider.Factory


	private fun setOnCategoryDialogListener(listener: ((category: Category?) -> Unit)?) {
		mListener = listener
	}

	private fun raiseCategory(category: Category?) {
		mListener?.invoke(category)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		(lifecycleActivity?.application as App).appComponent.inject(this)
		mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory)
				.get(CategoriesViewModel::class.java)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		_binding = DialogCategoryBinding.inflate(LayoutInflater.from(context))
		// A missing argument falls back to the empty id, so the dialog opens in create mode.
		mId = arguments?.getUUID(ARG_CATEGORY_ID) ?: emptyGuid()
		// Runs after inflation and after mId is read, because the tree observer set up there uses
		// mId to preselect the current parent.
		setupDialog()
		if (mId.isNotEmpty()) {
			// Synchronous DAO read; the !! throws if the edited category no longer exists.
			val category = mDatabase.categoryDao.get(mId)!!
			val binding = binding
			binding.categoryName.setText(category.name)
			binding.categoryDescription.setText(category.description)

			// A category with no parent shows its own type. Any category with a parent shows the
			// subcategory option, and the tree observer picks the parent in the spinner.
			if (category.parentId == null) {
				if (category.isIncome) {
					binding.categoryTypeIncome.isChecked = true
				} else {
					binding.categoryTypeExpense.isChecked = true
				}
			} else {
				binding.categoryTypeSubcategoryOf.isChecked = true
			}
		}

		// The buttons get null listeners here and real ones once the dialog is shown. The default
		// handlers would dismiss the dialog even when validation fails.
		val alertDialog = AlertDialog.Builder(requireContext())
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_save, null)
				.setNegativeButton(R.string.dialog_cancel, null)
				.setTitle(if (mId.isNotEmpty()) R.string.category_edit_category else R.string.category_new_category)
				.setView(binding.root)
				.create()

		val alert = alertDialog
		// getButton only returns the buttons once the dialog is shown, so the click handlers are
		// attached in this listener.
		alert.setOnShowListener { dialog ->
			val negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE)
			negativeButton.setOnClickListener {
				raiseCategory(null)
				dialog.dismiss()
			}
			val positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE)
			// A null result means validation failed, so the dialog stays open with its field
			// errors visible.
			positiveButton.setOnClickListener {
				val category = saveCategory()
				if (category != null) {
					raiseCategory(category)
					dialog.dismiss()
				}
			}
		}

		alertDialog.setCanceledOnTouchOutside(false)
		return alertDialog
	}

	override fun onCancel(dialog: DialogInterface) {
		super.onCancel(dialog)
		// Reports a cancel to the listener with null, the same as the Cancel button.
		raiseCategory(null)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drops the binding so the fragment does not keep the destroyed views.
		_binding = null
	}

	private fun setupDialog() {
		binding.categoryParentCategory.onItemSelectedListener =
				object : AdapterView.OnItemSelectedListener {
					override fun onItemSelected(
							parent: AdapterView<*>?, view: View?, position: Int, id: Long
					) {
						// Choosing another parent clears the error that saveCategory set on the
						// type group.
						binding.categoryTypeGroupLayout.error = null
					}

					override fun onNothingSelected(parent: AdapterView<*>?) {

					}
				}

		// Collects only while the fragment is started; each edit of the name removes the
		// empty-name error.
		lifecycleScope.launchWhenStarted {
			binding.categoryName.textChangesFlow().collectLatest {
				binding.categoryName.error = null
			}
		}

		// The parent spinner starts disabled; only the subcategory option turns it on.
		binding.categoryParentCategory.isEnabled = false


		// The three type listeners act only on the option being checked. Each one sets whether the
		// spinner is enabled and clears the type errors that saveCategory may have set.
		binding.categoryTypeIncome.setOnCheckedChangeListener { _, isChecked: Boolean ->
			if (isChecked) {
				binding.categoryParentCategory.isEnabled = false
				binding.categoryTypeIncome.error = null
				binding.categoryTypeExpense.error = null
				binding.categoryTypeGroupLayout.error = null
			}
		}

		binding.categoryTypeExpense.setOnCheckedChangeListener { _, isChecked: Boolean ->
			if (isChecked) {
				binding.categoryParentCategory.isEnabled = false
				binding.categoryTypeIncome.error = null
				binding.categoryTypeExpense.error = null
				binding.categoryTypeGroupLayout.error = null
			}
		}

		binding.categoryTypeSubcategoryOf.setOnCheckedChangeListener { _, isChecked: Boolean ->
			if (isChecked) {
				binding.categoryParentCategory.isEnabled = true
				binding.categoryTypeIncome.error = null
				binding.categoryTypeExpense.error = null
				binding.categoryTypeGroupLayout.error = null
			}
		}
		// Removes any earlier observer from this owner so that repeated setup does not stack
		// observers on the same LiveData.
		mViewModel!!.categoriesTree().removeObservers(this)
		mViewModel!!.categoriesTree().observe(this, { categories: List<Category>? ->
			if (categories != null) {
				val categoryAdapter = CategoryAdapter(
						requireActivity(),
						R.layout.list_item_simple_category,
						R.id.category_name,
						categories
				)
				binding.categoryParentCategory.adapter = categoryAdapter
				// When editing, the current parent is looked up again and selected. indexOf relies
				// on Category equality against the list from the tree.
				binding.categoryParentCategory.isSelected = false
				if (mId.isNotEmpty()) {
					val category = mDatabase.categoryDao.get(mId)
					if (category != null) {
						val parentId = category.parentId
						if (parentId != null) {
							val parentCategory = mDatabase.categoryDao.get(parentId)
							if (parentCategory != null) {
								binding.categoryParentCategory.setSelection(
										categories.indexOf(
												parentCategory
										)
								)
							}
						}
					}
				}
			}
		})
	}

	private fun saveCategory(): Category? {

		// Checks run in order: the name first, then the type. The first failure sets an error and
		// returns null without saving.
		val name = binding.categoryName.text?.toString()
		if (name.isNullOrBlank()) {
			binding.categoryName.error = getString(R.string.category_name_empty_error)
			return null
		} else {
			binding.categoryName.error = null
		}

		var parentCategory: Category? = null
		val description = binding.categoryDescription.text?.toString()
		var income = false
		if (binding.categoryTypeIncome.isChecked) {
			income = true
		} else if (binding.categoryTypeExpense.isChecked) {
			income = false
		} else if (binding.categoryTypeSubcategoryOf.isChecked) {
			// as? yields null when the spinner has no selected item, and the next check rejects
			// that.
			parentCategory = binding.categoryParentCategory.selectedItem as? Category
			// A category cannot be its own parent or sit under one of its own subcategories; the
			// error is shown on the type group and nothing is saved.
			if (parentCategory == null || parentCategory.id == mId || isUnderEditedCategory(parentCategory)) {
				binding.categoryTypeGroupLayout.error =
						getString(R.string.category_same_subcategory_error)
				return null
			} else {
				binding.categoryTypeGroupLayout.error = null
			}
			// A subcategory always takes its parent's type. For example, choosing an expense
			// parent saves the category as expense.
			income = parentCategory.isIncome
		} else {
			// Reached when no type option is checked; all three views show the error.
			binding.categoryTypeIncome.error = "Set any type!!!"
			binding.categoryTypeExpense.error = "Set any type!!!"
			binding.categoryTypeGroupLayout.error = "Set any type!!!"
			return null
		}
		// When editing, the stored row is reloaded so fields not on the form are kept. Only a new
		// category is built from the form values.
		var category =
				if (mId.isNotEmpty()) mDatabase.categoryDao.get(mId) else Category(name, income, parentCategory)
		category?.name = name
		category?.isIncome = income
		// A top-level category's full name is just its name. A subcategory's full name is built by
		// CategoryHelper from the full category list.
		if (parentCategory == null) {
			category?.fullName = name
			category?.parentId = null
		} else {
			category!!.parentId = parentCategory.id
			val categories = mDatabase.categoryDao.all()
			if (category != null) {
				category.fullName = CategoryHelper.getFullName(category, categories)
			}
		}
		category?.description = if (description.isNullOrBlank()) null else description
		if (mId.isNotEmpty()) {
			// Edits go through the view model, while new categories are added straight through the
			// DAO.
			mViewModel?.update(category!!)
			// Subcategories take their type from the parent, so they follow its change.
			val categories = mDatabase.categoryDao.all()
			// Example: an expense parent A with child B and grandchild C, changed to income. B and
			// C both reach A through their parent chain, so each is switched to income and saved.
			categories.filter { it.isIncome != income && isUnderEditedCategory(it, categories) }
					.forEach { it.isIncome = income; mDatabase.categoryDao.update(it) }
		} else {
			mDatabase.categoryDao.add(category!!)
		}

		// Published after both adds and edits, carrying the saved category.
		eventBus.publish(
				EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
				DataChangeNotification("Category", category)
		)
		return category
	}

	/**
	 * Walks up the parent chain from the candidate and returns true once it reaches mId. For C→B→A
	 * with mId = A, the walk checks B and then A, so it returns true. The visited set ends the
	 * walk if parent links form a loop. The default argument loads every category on each call, so
	 * the loop in saveCategory passes its list in.
	 */
	private fun isUnderEditedCategory(candidate: Category, categories: List<Category> = mDatabase.categoryDao.all()): Boolean {
		val visited = mutableSetOf<Any>()
		var parentId = candidate.parentId
		while (parentId != null && visited.add(parentId)) {
			if (parentId == mId) return true
			parentId = categories.firstOrNull { it.id == parentId }?.parentId
		}
		return false
	}

	/**
	 * Spinner adapter: the closed spinner shows a category's full name and the drop-down rows show
	 * its short name. Both show a type label coloured by income or expense.
	 */
	private inner class CategoryAdapter(
			context: Activity,
			resourceId: Int,
			textViewId: Int,
			list: List<Category?>
	) : ArrayAdapter<Category?>(context, resourceId, textViewId, list) {

		private val mInflater: LayoutInflater = context.layoutInflater

		override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
			return getRowView(position, convertView, parent, true)
		}

		override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
			return getRowView(position, convertView, parent, false)
		}

		private fun getRowView(
				position: Int, cv: View?, parent: ViewGroup, fullName: Boolean
		): View {

			var convertView = cv
			val holder: Holder
			// Reuses a recycled row through the Holder stored in its tag, and inflates a new row
			// only when none is given.
			if (convertView == null) {
				convertView =
						mInflater.inflate(R.layout.list_item_simple_category_with_margins, parent, false)
				holder = Holder()
				holder.nameTextView = convertView.findViewById(R.id.category_name)
				holder.typeTextView = convertView.findViewById(R.id.category_type)
				convertView.tag = holder
			} else {
				holder = convertView.tag as Holder
			}
			val category = getItem(position)
			if (category != null) {
				if (fullName) {
					holder.nameTextView!!.text = category.fullName
				} else {
					holder.nameTextView!!.text = category.name
				}
				holder.typeTextView!!.setText(
						if (category.isIncome) R.string.category_type_income_short else R.string.category_type_expense_short
				)
				holder.typeTextView!!.setTextColor(
						ContextCompat.getColor(convertView!!.context, if (category.isIncome) R.color.amountPositive else R.color.amountNegative)
				)
			}
			return convertView!!
		}

		private inner class Holder {
			var nameTextView: TextView? = null
			var typeTextView: TextView? = null
		}
	}

	companion object {
		/**
		 * Prefixed with the class name so the argument key is unique to this dialog.
		 */
		private val ARG_CATEGORY_ID = CategoryDialogFragment::class.java.name + ".CATEGORY_ID"

		/**
		 * Nothing is shown until the Maybe is subscribed, and each subscription shows a new
		 * dialog. The timestamp keeps fragment tags distinct, and the !! throws when no manager is
		 * given.
		 */
		fun edit(fragmentManager: FragmentManager?, categoryId: UUID): Maybe<Category> {
			return Maybe.create { emitter: MaybeEmitter<Category> ->
				val args = Bundle()
				args.putUUID(ARG_CATEGORY_ID, categoryId)
				val fragment = CategoryDialogFragment()
				fragment.arguments = args
				fragment.setOnCategoryDialogListener { category: Category? ->
					if (category != null) {
						emitter.onSuccess(category)
					} else {
						emitter.onComplete()
					}
				}
				fragment.show(fragmentManager!!, "CategoryEditDialog" + Date().time)
			}
		}
	}
}
