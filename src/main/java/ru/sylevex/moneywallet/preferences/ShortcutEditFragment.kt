/*
 * Edits a transaction template and saves it as an Android launcher shortcut. The fragment gets the
 * database and a view-model factory by injection and builds an activity-scoped
 * TransactionEditViewModel. It fills that model from the activity's intent extras through
 * ShortcutsHelper. Clicks open selection dialogs whose results are written into the view model,
 * LiveData observers copy view-model state back into the fields, and text flows push typed text
 * into the model. On save the titles are checked, the model's transaction and tags become a
 * ShortcutInfo under the fragment's id, and that shortcut either replaces the dynamic shortcut
 * with the same id or is added and offered for pinning.
 */
package ru.sylevex.moneywallet.preferences

import android.app.PendingIntent
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentShortcutEditBinding
import ru.sylevex.moneywallet.dialogs.AccountSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.AmountDialogFragment
import ru.sylevex.moneywallet.dialogs.CategorySelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.ProjectSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.ReceiverSelectionDialogFragment
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow
import ru.sylevex.moneywallet.viewModels.TransactionEditViewModel
import ru.sylevex.moneywallet.viewModels.ViewModelFactory
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class ShortcutEditFragment : Fragment() {
	@Inject
	lateinit var viewModelFactory: ViewModelProvider.Factory
	@Inject
	lateinit var database: MoneyWalletDatabase

	private lateinit var viewModel: TransactionEditViewModel
	/**
	 * Shortcut id. onCreate sets it from the extras or from a timestamp, and a saved state can
	 * restore it. On save it is matched against the dynamic shortcut ids, so editing an existing
	 * shortcut replaces it rather than adding a second one.
	 */
	private var id: String = ""
	private var _binding: FragmentShortcutEditBinding? = null
	/**
	 * checkNotNull throws IllegalStateException once onDestroyView has cleared _binding, so this
	 * is only usable while the view exists.
	 */
	private val binding get() = checkNotNull(_binding)
	/**
	 * Stays null until onCreateView has a context. The tag collector dereferences it with !!.
	 */
	private var tagsAdapter: ArrayAdapter<String>? = null

	companion object {
		fun newInstance(): ShortcutEditFragment =
			ShortcutEditFragment().apply { arguments = Bundle() }
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		(requireActivity().application as App).appComponent.inject(this);
		(viewModelFactory as? ViewModelFactory)?.clear()
		// Scoped to the activity, so the same instance is shared with the activity's other
		// fragments and outlives recreation of this fragment. init and the extras load below still
		// run on every onCreate.
		viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(TransactionEditViewModel::class.java)
		// Starts from a blank transaction. The intent extras, when present, then load the stored
		// transaction and tags.
		viewModel.init(emptyGuid(), false, false, false, false, Bundle.EMPTY)
		requireActivity().intent?.extras?.let { b ->
			viewModel.initFromTransaction(ShortcutsHelper.bundleToTransaction(b, database), ShortcutsHelper.bundleToTags(b))
			id = ShortcutsHelper.getId(b)
		}
		// Used when the extras carry no id: the current epoch milliseconds as a decimal string.
		if (id.isBlank())
			id = Calendar.getInstance(Locale.getDefault()).time.time.toString()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		_binding = FragmentShortcutEditBinding.inflate(inflater, container, false)
		requireActivity().intent?.extras?.let { b ->
			binding.shortTitle.setText(ShortcutsHelper.getShortTitle(b))
			binding.longTitle.setText(ShortcutsHelper.getLongTitle(b))
		}
		binding.amountField.amount.setOnClickListener { amountClick() }
		binding.receiverField.receiver.setOnClickListener { receiverClick() }
		binding.receiverField.receiverClear.setOnClickListener { viewModel.clearReceiver() }
		binding.accountField.account.setOnClickListener { accountClick() }
		binding.categoryField.category.setOnClickListener { categoryClick() }
		binding.categoryField.categoryClear.setOnClickListener { clearCategoryClick() }
		binding.projectField.project.setOnClickListener { projectClick() }
		binding.projectField.projectClear.setOnClickListener { clearProjectClick() }
		binding.confirmationAndLocationField.confirmation.setOnCheckedChangeListener { _, isChecked ->
			viewModel.setConfirmed(isChecked)
		}
		binding.saveShortcut.setOnClickListener { saveShortcutClick() }

		// The shortcut editor offers no location option, so that toggle is hidden.
		binding.confirmationAndLocationField.useLocation.visibility = View.GONE

		// launchWhenStarted pauses collection while the view is below STARTED.
		// distinctUntilChanged drops repeated text. The memo observer in onViewCreated only calls
		// setText when the text differs, which keeps the two directions from looping.
		viewLifecycleOwner.lifecycleScope.launchWhenStarted {
			binding.memoField.memo.textChangesFlow().distinctUntilChanged()
				.collectLatest { text ->
					viewModel.setMemo(text)
				}
		}
		viewLifecycleOwner.lifecycleScope.launchWhenStarted {
			binding.contactField.contact.textChangesFlow().distinctUntilChanged()
				.collectLatest { text ->
					viewModel.setContact(text)
				}
		}

		with(binding.tagsField.tagsTextView) {
			// Typing a comma, a semicolon or a newline ends the current tag and turns it into a
			// chip.
			addChipTerminator(',', 2)
			addChipTerminator(';', 2)
			addChipTerminator('\n', 2)
			enableEditChipOnTouch(false, true)
			// When focus leaves, any half-typed tag is turned into a chip so it is not lost.
			// _binding is read with ?. because the listener can fire after the view is gone.
			setOnFocusChangeListener { _, hasFocus ->
				if (!hasFocus)
					_binding?.tagsField?.tagsTextView?.chipifyAllUnterminatedTokens()
			}
		}
		viewLifecycleOwner.lifecycleScope.launchWhenStarted {
			// Waits for 400 ms without changes before acting. The filter skips emissions that
			// arrive after onDestroyView. Unknown chip values are added to the autocomplete
			// adapter, then the whole chip list is sent to the view model.
			binding.tagsField.tagsTextView.textChangesFlow().debounce(400).distinctUntilChanged()
				.filter { _binding != null }
				.collectLatest { _ ->
					binding.tagsField.tagsTextView.chipValues.forEach { tag ->
						if (tagsAdapter!!.getPosition(tag) < 0) tagsAdapter!!.add(tag)
					}
					viewModel.setTags(binding.tagsField.tagsTextView.chipValues)
				}
		}
		context?.let {
			// Seeds autocomplete with every stored tag. The collector above adds new tags to it
			// later.
			tagsAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, database.tagDao.getAllTags())
			binding.tagsField.tagsTextView.setAdapter(tagsAdapter)
		}

		// The restored id overrides the one onCreate just computed. Without this, a shortcut
		// without a stored id would get a fresh timestamp after recreation and be saved as a new
		// shortcut.
		if (savedInstanceState != null)
			id = ShortcutsHelper.getId(savedInstanceState)
		this.reorderFields()
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		viewModel.accountText().observe(viewLifecycleOwner) { binding.accountField.account.setText(it) }
		viewModel.amountText().observe(viewLifecycleOwner) { binding.amountField.amount.setText(it) }
		viewModel.accountBalanceText().observe(viewLifecycleOwner) { binding.accountField.accountHeaderBalance.setText(it) }
		viewModel.categoryText().observe(viewLifecycleOwner) { binding.categoryField.category.setText(it) }
		viewModel.receiverText().observe(viewLifecycleOwner) { binding.receiverField.receiver.setText(it) }
		viewModel.projectText().observe(viewLifecycleOwner) { binding.projectField.project.setText(it) }
		// Only differing text is written back, so the model echoing the user's own typing does not
		// reset the field or its cursor.
		viewModel.memo().observe(viewLifecycleOwner) { if (it != binding.memoField.memo.text?.toString()) binding.memoField.memo.setText(it) }
		// it!! throws if the model ever emits null.
		viewModel.confirmed().observe(viewLifecycleOwner) { binding.confirmationAndLocationField.confirmation.isChecked = it!! }
		viewModel.contact().observe(viewLifecycleOwner) { if (it != binding.contactField.contact.text?.toString()) binding.contactField.contact.setText(it) }
		viewModel.tags().observe(viewLifecycleOwner) { binding.tagsField.tagsTextView.apply {
			// The chip lists are compared element by element, and setText runs only when they
			// differ, so chips are not rebuilt while the user is typing.
			if (this.chipValues.toTypedArray().contentDeepEquals(it.toTypedArray())) return@apply
			this.setText(it)
		} }
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// Persists the id so onCreateView can restore it after recreation.
		ShortcutsHelper.setId(outState, id)
		super.onSaveInstanceState(outState)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drops the view reference. The collectors and the focus listener check _binding for null
		// because of this.
		_binding = null
	}

	private fun amountClick() {
		if (lifecycleActivity == null)
			return

		val category = viewModel.getCategory()
		val amount = viewModel.getAmount()
		// The dialog's sign is taken from the amount, or from the category when the amount is
		// zero. For example, -50 gives expense; 0 with an income category gives not expense; 0
		// with no category gives expense.
		val isExpense = if (amount.compareTo(BigDecimal.ZERO) == 0)
			if (category != null)
				!category.isIncome
			else
				true
		else
			amount < BigDecimal.ZERO

		// currency!! throws if the view model has no currency yet.
		val dialog = AmountDialogFragment.newInstance(amount, viewModel.currency!!, isExpense)
		dialog.setAmountDialogListener {
			viewModel.setAmount(it)
		}
		dialog.show(requireActivity().supportFragmentManager, "AmountEditDialog")
	}
	private fun receiverClick() {
		if (lifecycleActivity == null)
			return

		val dialog = ReceiverSelectionDialogFragment.newInstance(viewModel.getReceiver(), true)
		dialog.setOnReceiverSelectionDialogListener { receiver ->
			viewModel.setReceiver(receiver)
		}
		dialog.show(requireActivity().supportFragmentManager, "Receiver")
	}
	private fun accountClick() {
		// The chosen account is applied only when the selection emits a success value.
		AccountSelectionDialogFragment.select(parentFragmentManager, viewModel.getAccount())
			.doOnSuccess { a -> viewModel.setAccount(a) }
			.subscribe()
	}
	private fun categoryClick() {
		// When the transaction has splits, the user first sees the splits_reset_ask prompt and the
		// category dialog opens only on Yes. No closes the prompt and changes nothing.
		if (viewModel.hasSplits()) {
			context?.let {
				AlertDialog.Builder(requireContext())
					.setMessage(R.string.splits_reset_ask)
					.setPositiveButton(R.string.dialog_yes) { _, _ -> selectCategory() }
					.setNegativeButton(R.string.dialog_no, null)
					.show()
			}
		} else
			selectCategory()
	}
	private fun clearCategoryClick() {
		if (viewModel.hasSplits()) {
			context?.let {
				AlertDialog.Builder(requireContext())
					.setMessage(R.string.splits_reset_ask)
					.setPositiveButton(R.string.dialog_yes) { _, _ -> viewModel.clearCategory() }
					.setNegativeButton(R.string.dialog_no, null)
					.show()
			}
		} else
			viewModel.clearCategory()
	}
	private fun projectClick() {
		if (viewModel.hasSplits()) {
			context?.let {
				AlertDialog.Builder(requireContext())
					.setMessage(R.string.splits_reset_ask)
					.setPositiveButton(R.string.dialog_yes) { _, _ -> selectProject() }
					.setNegativeButton(R.string.dialog_no, null)
					.show()
			}
		} else
			selectProject()
	}
	private fun clearProjectClick() {
		if (viewModel.hasSplits()) {
			context?.let {
				AlertDialog.Builder(requireContext())
					.setMessage(R.string.splits_reset_ask)
					.setPositiveButton(R.string.dialog_yes) { _, _ -> viewModel.clearProject() }
					.setNegativeButton(R.string.dialog_no, null)
					.show()
			}
		} else
			viewModel.clearProject()
	}
	private fun saveShortcutClick() {
		// `!= true` treats a null text the same as blank text, so both fail validation.
		if (binding.shortTitle.text?.isNotBlank() != true) {
			binding.shortTitleLayout.error = getString(R.string.prefs_shortcuts_edit_short_title_error)
			return
		} else
			binding.shortTitleLayout.error = null

		if (binding.longTitle.text?.isNotBlank() != true) {
			binding.longTitleLayout.error = getString(R.string.prefs_shortcuts_edit_long_title_error)
			return
		} else
			binding.longTitleLayout.error = null

		// Built from the view model's current transaction and tags under this fragment's id.
		val shortcut = ShortcutsHelper.transactionToShortcut(
			requireContext(),
			id,
			binding.shortTitle.text.toString(),
			binding.longTitle.text.toString(),
			viewModel.asTransaction(),
			viewModel.getTags()
		)

		if (lifecycleActivity == null)
			return

		val shortcutManager = requireActivity().getSystemService(ShortcutManager::class.java) ?: return
		val dynamicShortcuts = shortcutManager.dynamicShortcuts
		// Finding the same id means this is an edit, so that entry is replaced in the list before
		// the list is handed to updateShortcuts.
		val index = dynamicShortcuts.indexOfFirst { it.id == id }
		if (index >= 0) {
			dynamicShortcuts[index] = shortcut
			shortcutManager.updateShortcuts(dynamicShortcuts)
		} else {
			shortcutManager.addDynamicShortcuts(listOf(shortcut))
			// Pin requests exist from API 26. Only newly added shortcuts are offered for pinning.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				pinShortcut(shortcutManager, shortcut)
		}

		// Leaves the editor after a successful save. The earlier returns keep the user on the
		// screen.
		requireActivity().onBackPressed()
	}

	private fun pinShortcut(shortcutManager: ShortcutManager, shortcut: ShortcutInfo) {
		if (!shortcutManager.isRequestPinShortcutSupported)
			return

		val callbackIntent = shortcutManager.createShortcutResultIntent(shortcut)
		// This method is only reached on API 26 or higher, where the M check always passes. The
		// broadcast built from createShortcutResultIntent lets the launcher report that the pin
		// request succeeded.
		val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
		shortcutManager.requestPinShortcut(
			shortcut,
			PendingIntent.getBroadcast(context, 11111, callbackIntent, flags).intentSender
		)
	}

	private fun selectCategory() {
		if (lifecycleActivity == null)
			return

		val cat = viewModel.getCategory()
		val dialog = CategorySelectionDialogFragment.newInstance(
			cat,
			viewModel.getOtherAccount(),
			true
		)
		dialog.setOnCategorySelectionDialogListener(object: CategorySelectionDialogFragment.CategorySelectionDialogListener {
			override fun onCategorySelected(category: Category?) {
				viewModel.setCategory(category)
			}

			override fun onAccountSelected(account: Account?) {
				viewModel.setOtherAccount(account)
			}
		})
		dialog.show(requireActivity().supportFragmentManager, "Category")
	}
	private fun selectProject() {
		if (lifecycleActivity == null)
			return

		val dialog = ProjectSelectionDialogFragment.newInstance(viewModel.getProject())
		dialog.setOnProjectSelectionDialogListener { project ->
			viewModel.setProject(project)
		}
		dialog.show(requireActivity().supportFragmentManager, "Project")
	}
	private fun reorderFields() {
		context?.let {
			// The first three fields keep their position; the rest follow the saved order
			val reorderbleView = java.util.ArrayList<View>(binding.itemsLayout.childCount)
			// The first three children keep their position. From index 3 on, only tagged children
			// take part, and each tag is the key under which its saved position is stored.
			for (i in 3 until binding.itemsLayout.childCount) {
				val v = binding.itemsLayout.getChildAt(i)
				if (v.tag != null)
					reorderbleView.add(v)
			}

			val prefs = requireContext().getSharedPreferences("TransactionFieldsOrder", Context.MODE_PRIVATE)
			for (v in reorderbleView) {
				// A missing key returns -1, and that field stays where it is. A stored position is
				// relative to the reorderable block, so for example 0 puts the field back at child
				// index 3. Fields are moved one at a time in their current order, so each move
				// shifts the ones that follow.
				val pref = prefs.getInt(v.tag.toString(), -1)
				if (pref < 0)
					continue

				binding.itemsLayout.removeView(v)
				binding.itemsLayout.addView(v, pref + 3)
			}
		}
	}
}
