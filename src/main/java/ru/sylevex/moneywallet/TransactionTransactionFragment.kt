/*
 * Edits a plain transaction. The base class's view model holds the field values. This fragment
 * pushes those values into the widgets through LiveData observers set up in onViewCreated, and
 * sends typed text back through coroutine collectors started in onCreateView. Tapping a picker
 * field opens a date, time, amount, receiver, account, category or project dialog, and the
 * dialog's callback writes the choice into the view model, whose observer then updates the widget.
 * When the transaction has splits, changing the category or project needs a confirmation first.
 * Location and contact features depend on runtime permissions and the use_contacts preference, and
 * the field order is read from a private preferences file.
 */
package ru.sylevex.moneywallet

import android.Manifest
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

import ru.sylevex.moneywallet.databinding.FragmentTransactionTransactionBinding
import ru.sylevex.moneywallet.dialogs.AccountSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.AmountDialogFragment
import ru.sylevex.moneywallet.dialogs.CategorySelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.ProjectSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.ReceiverSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.TransactionFieldsReorderDialogFragment
import ru.sylevex.moneywallet.helpers.removeLineBreaks
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow
import ru.sylevex.moneywallet.helpers.lifecycleActivity

/**
 * Form fragment for a single transaction, with state shared through the view model inherited from
 * TransactionFragmentBase.
 */
class TransactionTransactionFragment : TransactionFragmentBase() {

    /**
     * Assigned in onCreateView and cleared in onDestroyView. Code that can run after teardown
     * reads this nullable field directly rather than the asserting getter below.
     */
    private var _binding: FragmentTransactionTransactionBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so callbacks that can outlive the
     * view check _binding first.
     */
    private val binding get() = _binding!!

    /**
     * Autocomplete source for tags: every stored tag from the database, plus any new chip typed
     * while this view exists.
     */
    private var tagsAdapter: ArrayAdapter<String>? = null

    /**
     * Registered when the fragment is constructed, as the result API requires. A grant builds the
     * contact suggestions at once, and a denial leaves the contact field as plain text.
     */
    private val contactsPermissionObserver =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                createContactsAdapter()
            }
        }

    /**
     * Runs on every return to the foreground, so the permission check is repeated and picks up a
     * change made in system settings.
     */
    override fun onResume() {
        super.onResume()

        // Drops the observers added by an earlier resume, so repeated resumes don't pile up
        // duplicate observers on the same owner.
        viewModel.transactionLocation().removeObservers(viewLifecycleOwner)
        viewModel.editMode().removeObservers(viewLifecycleOwner)

        // The location checkbox stays only if fine or coarse location is granted. Either one is
        // enough.
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            binding.confirmationAndLocationField.useLocation.visibility = View.GONE
        } else {
            viewModel.transactionLocation().observe(viewLifecycleOwner) {
                binding.confirmationAndLocationField.useLocation.isChecked = it
            }

            // Location is offered only for a new transaction that is not in scheduled mode.
            // Editing or scheduled mode hides it.
            viewModel.editMode().observe(viewLifecycleOwner) {
                binding.confirmationAndLocationField.useLocation.visibility =
                    if (!it && !viewModel.isScheduledMode()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * This can be called from the permission callback, so a missing context makes it return early
     * instead of letting requireContext throw.
     */
    private fun createContactsAdapter(){
        if (context == null) return

        val adapter =
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line, getContactList()
            )
        // The contact list is read once here. Once the field has an adapter, the contact collector
        // stops asking for permission.
        binding.contactField.contact.setAdapter(adapter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTransactionTransactionBinding.inflate(inflater, container, false)

        // Needed so onCreateOptionsMenu is called and the reorder menu item is shown.
        setHasOptionsMenu(true)

        binding.dateTimeField.date.setOnClickListener {
            dateClick()
        }

        binding.dateTimeField.time.setOnClickListener {
            timeClick()
        }

        // The touch listener handles ACTION_UP on its own, through dateTimeTouch, so taps on the
        // icon also open the picker.
        binding.dateTimeField.date.setOnTouchListener { v, event ->
            dateTimeTouch(v as TextView, event)
        }

        binding.dateTimeField.time.setOnTouchListener { v, event ->
            dateTimeTouch(v as TextView, event)
        }

        binding.amountField.amount.setOnClickListener {
            amountClick()
        }

        binding.receiverField.receiver.setOnClickListener {
            receiverClick()
        }

        binding.receiverField.receiverClear.setOnClickListener {
            viewModel.clearReceiver()
        }

        binding.accountField.account.setOnClickListener {
            accountClick()
        }

        binding.categoryField.category.setOnClickListener {
            categoryClick()
        }

        binding.categoryField.categoryClear.setOnClickListener {
            clearCategoryClick()
        }

        binding.confirmationAndLocationField.useLocation.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setTransactionLocation(isChecked)
        }

        binding.confirmationAndLocationField.confirmation.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setConfirmed(isChecked)
        }

        binding.projectField.project.setOnClickListener {
            projectClick()
        }

        binding.projectField.projectClear.setOnClickListener {
            clearProjectClick()
        }

        // A tap on the trailing icon generates a number. Other taps fall through to a normal
        // click.
        binding.numberField.number.setOnTouchListener { v, event ->
            generateNumberTouch(v as TextView, event)
        }

        // Scheduled transactions don't carry tags, so the whole tags row is hidden.
        binding.tagsField.layoutTags.visibility =
            if (viewModel.isScheduledMode()) View.GONE else View.VISIBLE

        val tagsTextView = binding.tagsField.tagsTextView
        // Comma, semicolon and line break are each registered as terminators that close the
        // current chip.
        tagsTextView.addChipTerminator(',', 2)
        tagsTextView.addChipTerminator(';', 2)
        tagsTextView.addChipTerminator('\n', 2)
        tagsTextView.enableEditChipOnTouch(false, true)

        // Leaving the field turns any text left without a terminator into a chip, so it is
        // included in chipValues and saved.
        tagsTextView.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // Focus can change during view teardown, so the nullable field is used here.
                    _binding?.let {
                        it.tagsField.tagsTextView.chipifyAllUnterminatedTokens()
                    }
                }
            }

        // The scope is the view's, so collection ends with the view. The
        // filter drops emissions once _binding is null. Collection starts only at STARTED, after
        // onCreateView has assigned tagsAdapter below, which the non-null assertions depend on.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // After 400 ms with no typing, each chip missing from the adapter is added to it, then
            // the full chip list is stored. For example, after "food, taxi" the adapter gains
            // whichever of the two it lacked, and setTags gets both.
            binding.tagsField.tagsTextView.textChangesFlow()
                .debounce(400L)
                .distinctUntilChanged()
                .filter { _binding != null }
                .collectLatest {
                    for (tag in binding.tagsField.tagsTextView.chipValues)
                        if (tagsAdapter!!.getPosition(tag) < 0)
                            tagsAdapter!!.add(tag)

                    viewModel.setTags(binding.tagsField.tagsTextView.chipValues)
                }
        }

        // Created after the launch call but before the fragment reaches STARTED, so the tag
        // collector always sees a non-null adapter.
        tagsAdapter =
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line, database.tagDao.getAllTags()
            )
        binding.tagsField.tagsTextView.setAdapter(tagsAdapter!!)

        // Memo text has its line breaks removed before it is stored. There is no debounce, so
        // every edit reaches the view model.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.memoField.memo
                .textChangesFlow()
                .distinctUntilChanged()
                .map {
                    removeLineBreaks(it)
                }.collectLatest {
                    viewModel.setMemo(it)
                }
        }

        // Every distinct change to the number is stored as it is typed, including a number put in
        // by generateNextNumber.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.numberField.number
                .textChangesFlow()
                .distinctUntilChanged()
                .collectLatest {
                    viewModel.setNumber(it)
                }
        }

        // After a 400 ms pause in the contact field, contact suggestions are prepared if the
        // use_contacts preference is on and no adapter exists yet. The typed text is stored in any
        // case.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.contactField.contact
                .textChangesFlow()
                .debounce(400L)
                .distinctUntilChanged()
                .filter { _binding != null }
                .collectLatest {
                    val sp = PreferenceManager.getDefaultSharedPreferences(requireActivity())
                    if (sp.getBoolean("use_contacts", false))
                        if (binding.contactField.contact.adapter == null) {
                            if (ActivityCompat.checkSelfPermission(
                                    requireActivity(),
                                    Manifest.permission.READ_CONTACTS
                                ) == PackageManager.PERMISSION_DENIED
                            ) {
                                // If the user has denied the permission before, a rationale dialog
                                // comes first. Otherwise the system request is launched directly.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                        requireActivity(), Manifest.permission.READ_CONTACTS
                                    )
                                ) {
                                    AlertDialog.Builder(requireActivity())
                                        .setTitle(R.string.dialog_permissions_contacts_request_title)
                                        .setMessage(R.string.dialog_permissions_contacts_request_message)
                                        .setPositiveButton(R.string.dialog_permissions_request) { _, _ ->
                                            contactsPermissionObserver.launch(Manifest.permission.READ_CONTACTS)
                                        }
                                        .setNegativeButton(R.string.dialog_permissions_deny, null)
                                        .setNeutralButton(R.string.dialog_permissions_never_ask) { _, _ ->
                                            val pref =
                                                PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit()
                                            // "Never ask" turns the preference off, so later
                                            // typing skips the permission check entirely.
                                            pref.putBoolean("use_contacts", false).apply()
                                        }
                                        .show()
                                } else {
                                    contactsPermissionObserver.launch(Manifest.permission.READ_CONTACTS)
                                }
                            }
                            createContactsAdapter()
                        }

                    viewModel.setContact(it)
                }
        }

        // Applies the saved field order to the new view before it is returned.
        reorderFields()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both the date and time labels are rebuilt from one Date on every change.
        viewModel.date().observe(viewLifecycleOwner) {
            updateDateTime(it)
        }

        viewModel.accountText().observe(viewLifecycleOwner) {
            binding.accountField.account.setText(it)
        }

        viewModel.amountText().observe(viewLifecycleOwner) {
            binding.amountField.amount.setText(it)
        }
        viewModel.accountBalanceText().observe(viewLifecycleOwner) {
            binding.accountField.accountHeaderBalance.text = it
        }

        viewModel.categoryText().observe(viewLifecycleOwner) {
            binding.categoryField.category.setText(it)
        }

        viewModel.receiverText().observe(viewLifecycleOwner) {
            binding.receiverField.receiver.setText(it)
        }

        viewModel.projectText().observe(viewLifecycleOwner) {
            binding.projectField.project.setText(it)
        }

        // The text is replaced only when it differs, so the echo of the user's own typing doesn't
        // reset the cursor. A value the view model changed, such as a memo with its line breaks
        // removed, is still written back.
        viewModel.memo().observe(viewLifecycleOwner) {
            val memo = binding.memoField.memo.text
            if (it != memo?.toString()) binding.memoField.memo.setText(it)
        }

        // Same guard as the memo, so a generated or restored number replaces the text while typed
        // input is left alone.
        viewModel.number().observe(viewLifecycleOwner) {
            val number = binding.numberField.number.text
            if (it != number?.toString()) binding.numberField.number.setText(it)
        }

        viewModel.confirmed().observe(viewLifecycleOwner) {
            binding.confirmationAndLocationField.confirmation.isChecked = it
        }

        // Compared as strings, so a matching echo from the contact collector leaves the field and
        // its dropdown as they are.
        viewModel.contact().observe(viewLifecycleOwner) {
            val contact = binding.contactField.contact
            if (contact.text?.toString() != it) contact.setText(it)
        }

        viewModel.tags().observe(viewLifecycleOwner) {
            // Compared element by element, in order. For example, [a, b] against [b, a] counts as
            // different, and the chips are rebuilt from the view model's list.
            if (!binding.tagsField.tagsTextView.chipValues.toTypedArray().contentEquals(it.toTypedArray()))
                binding.tagsField.tagsTextView.setText(it)
        }
    }

    /**
     * Adds the menu that holds the field-reorder item.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_transaction_transaction, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_reorder_fields -> {
                // Shows the dialog only while attached to an activity. Applying the new order
                // calls reorderFields, which re-reads the saved indexes.
                if (lifecycleActivity != null) {
                    val reorderFieldsFragment = TransactionFieldsReorderDialogFragment()
                    reorderFieldsFragment.setOnApplyListener { _, _ ->
                        reorderFields()
                    }
                    reorderFieldsFragment.show(
                        requireActivity().supportFragmentManager,
                        "ReorderFields"
                    )
                }
            }
        }

        // The super result is returned even for the item handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Collectors on the view lifecycle scope end with the view. The _binding checks in
        // listeners and filters rely on this null.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the permission launcher together with the fragment.
        contactsPermissionObserver.unregister()
    }

    /**
     * The picker opens on the stored date. The callback reads the stored date again and replaces
     * only the year, month and day, keeping the time. For example, 5 March 14:30 with 10 June
     * picked becomes 10 June 14:30.
     */
    private fun dateClick() {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = viewModel.getDate()
        // The Calendar work above needs no context, but the dialog does.
        if (context == null) return
        val dialog =
            DatePickerDialog(
                requireContext(), { _, year, month, day ->
                    val c = Calendar.getInstance(Locale.getDefault())
                    c.time = viewModel.getDate()
                    c.set(Calendar.YEAR, year)
                    c.set(Calendar.MONTH, month)
                    c.set(Calendar.DAY_OF_MONTH, day)
                    viewModel.setDate(c.time)
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        dialog.show()
    }

    /**
     * Replaces only the hour and minute. For example, 5 March 14:30:20 with 09:05 picked becomes 5
     * March 09:05:20, because the seconds stay. The 12- or 24-hour clock follows the system
     * setting.
     */
    private fun timeClick() {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = viewModel.getDate()
        val dialog =
            TimePickerDialog(
                context, { _, hour, minute ->
                    val c = Calendar.getInstance(Locale.getDefault())
                    c.time = viewModel.getDate()
                    c.set(Calendar.HOUR_OF_DAY, hour)
                    c.set(Calendar.MINUTE, minute)
                    viewModel.setDate(c.time)
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                android.text.format.DateFormat.is24HourFormat(context)
            )
        dialog.show()
    }

    /**
     * On ACTION_UP, a touch inside the width of the leading drawable calls the click listener
     * directly and consumes the event. Any other point goes through performClick. Other actions
     * return false so normal handling continues.
     */
    private fun dateTimeTouch(v: TextView, event: MotionEvent): Boolean {
        if (v.compoundDrawables.isNotEmpty())
            if (event.action == MotionEvent.ACTION_UP) {
                // A missing leading drawable counts as zero width, so only x at or below 0 takes
                // the first branch.
                if (event.x <= v.compoundDrawables[0]?.bounds?.width() ?: 0) {
                    v.callOnClick()
                    return true
                } else
                    return v.performClick()
            }

        return false
    }

    /**
     * The dialog gets the current amount, the currency and whether to start as a negative value.
     * The result is stored as the new amount.
     */
    private fun amountClick() {
        if (lifecycleActivity == null) return

        val category = viewModel.getCategory()
        val amount = viewModel.getAmount()
        // A zero amount takes its sign from the category type
        var isNegative = amount.compareTo(BigDecimal.ZERO) < 0
        // For example, 0 with an income category starts positive, while 0 with an expense category
        // or no category starts negative.
        if (amount.compareTo(BigDecimal.ZERO) == 0) isNegative = category?.isIncome != true

        // Asserts that the view model already has a currency when the amount field is tapped.
        val cur = viewModel.currency!!

        val amountDialog =
            AmountDialogFragment.newInstance(
                amount,
                cur, isNegative
            )

        amountDialog.setAmountDialogListener {
            viewModel.setAmount(it)
        }
        amountDialog.show(requireActivity().supportFragmentManager, "AmountEditDialog")
    }

    /**
     * Nearby receivers are offered only for a new transaction with location turned on. In every
     * other case the coordinates are passed as null.
     */
    private fun receiverClick() {
        val receiverDialog = ReceiverSelectionDialogFragment.newInstance(
            viewModel.getReceiver(),
            !viewModel.isEditMode && viewModel.transactionLocation().value == true,
            if (!viewModel.isEditMode && viewModel.transactionLocation().value == true) viewModel.location?.latitude else null,
            if (!viewModel.isEditMode && viewModel.transactionLocation().value == true) viewModel.location?.longitude else null
        )
        receiverDialog.setOnReceiverSelectionDialogListener {
            viewModel.setReceiver(it)
        }
        receiverDialog.show(
            requireActivity().supportFragmentManager,
            "Receiver"
        )
    }

    /**
     * The selected account is written through doOnSuccess. The subscription is not kept.
     */
    private fun accountClick(){
        AccountSelectionDialogFragment.select(
            parentFragmentManager, viewModel.getAccount())
            .doOnSuccess { viewModel.setAccount(it) }
            .subscribe()
    }

    /**
     * With splits, the category dialog opens only after the user says yes. Saying no changes
     * nothing.
     */
    private fun categoryClick() {
        if (viewModel.hasSplits()) {
            if (context == null) return

            AlertDialog.Builder(requireContext())
                .setMessage(R.string.splits_reset_ask)
                .setPositiveButton(R.string.dialog_yes) { _, _ ->
                    selectCategory()
                }
                .setNegativeButton(R.string.dialog_no, null)
                .show()
        } else
            selectCategory()
    }

    /**
     * Same confirmation as choosing a category, but the category is cleared instead.
     */
    private fun clearCategoryClick() {
        if (viewModel.hasSplits()) {
            if (context == null) return

            AlertDialog.Builder(requireContext())
                .setMessage(R.string.splits_reset_ask)
                .setPositiveButton(R.string.dialog_yes) { _, _ ->
                    viewModel.clearCategory()
                }
                .setNegativeButton(R.string.dialog_no, null)
                .show()
        } else
            viewModel.clearCategory()
    }

    /**
     * Same confirmation flow as the category, for the project.
     */
    private fun projectClick() {
        if (viewModel.hasSplits()) {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.splits_reset_ask)
                .setPositiveButton(R.string.dialog_yes) { _, _ ->
                    selectProject()
                }
                .setNegativeButton(R.string.dialog_no, null)
                .show()
        } else
            selectProject()
    }

    /**
     * With splits, the project is cleared only after the user confirms.
     */
    private fun clearProjectClick() {
        if (viewModel.hasSplits()) {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.splits_reset_ask)
                .setPositiveButton(R.string.dialog_yes) { _, _ ->
                    viewModel.clearProject()
                }
                .setNegativeButton(R.string.dialog_no, null)
                .show()
        } else
            viewModel.clearProject()
    }

    /**
     * Index 2 is the trailing drawable. For example, in a 300 px view with a 48 px icon, an
     * ACTION_UP at x of 252 or more generates the next number and consumes the event.
     */
    private fun generateNumberTouch(v: TextView, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (event.x >= v.width - (v.compoundDrawables[2]?.bounds?.width() ?: 0)) {
                viewModel.generateNextNumber()
                return true
            }
        }
        return v.performClick()
    }

    /**
     * Nothing is shown when the fragment has no activity. The dialog reports either a category or
     * an account, and each goes to its own view model setter.
     */
    private fun selectCategory() {
        val categoryDialog =
            lifecycleActivity?.let {
                CategorySelectionDialogFragment.newInstance(
                    viewModel.getCategory(),
                    viewModel.getOtherAccount(), true
                )
            }
        categoryDialog?.setOnCategorySelectionDialogListener(object :
            CategorySelectionDialogFragment.CategorySelectionDialogListener {
            override fun onCategorySelected(category: Category?) {
                viewModel.setCategory(category)
            }

            override fun onAccountSelected(account: Account?) {
                viewModel.setOtherAccount(account)
            }
        })
        categoryDialog?.show(requireActivity().supportFragmentManager, "Category")
    }

    /**
     * The chosen project, which may be null, replaces the current one.
     */
    private fun selectProject() {
        if (lifecycleActivity == null) return

        val projectDialog =
            ProjectSelectionDialogFragment.newInstance(viewModel.getProject())
        projectDialog.setOnProjectSelectionDialogListener { viewModel.setProject(it) }
        projectDialog.show(requireActivity().supportFragmentManager, "Project")
    }

    /**
     * The lint check is suppressed because DISPLAY_NAME is a standard column of this URI.
     */
    @SuppressLint("Range")
    private fun getContactList(): List<String> {
        val contactList: MutableList<String> = ArrayList()

        // Without an activity, the empty list is returned and no query is made.
        val context = lifecycleActivity ?: return contactList
        try {
            val cur: Cursor? = context.contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null
            )
            cur?.use {
                if (it.count > 0) {
                    // Contacts without a display name are skipped. Duplicate names are kept, each
                    // as its own entry.
                    while (it.moveToNext()) {
                        val name = it.getString(it.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        name?.let { contactList.add(it) }
                    }
                }
            }
        } catch (e: Exception) {
            // Contacts are optional; keep whatever was read
        }

        return contactList
    }

    /**
     * Uses the system's date and time formats for the user's locale, not a fixed pattern.
     */
    private fun updateDateTime(date: Date) {
        binding.dateTimeField.date.text = android.text.format.DateFormat
            .getDateFormat(lifecycleActivity as Context?)
            .format(date)
        binding.dateTimeField.time.text = android.text.format.DateFormat
            .getTimeFormat(lifecycleActivity as Context?)
            .format(date)
    }

    /**
     * Moves every child of itemsLayout that has a tag to the index saved under that tag. Children
     * with no tag, or with no saved index (-1), stay where they are.
     */
    private fun reorderFields() {
        if (context == null) return

        // Views are collected first because moving children while walking by index would skip some
        // of them or visit others twice.
        val viewItems = ArrayList<View>(binding.itemsLayout.childCount)
        for (i in 0 until binding.itemsLayout.childCount) {
            val v = binding.itemsLayout.getChildAt(i)
            if (v.tag != null)
                viewItems.add(v)
        }

        val sp: SharedPreferences? = context?.getSharedPreferences(
            "TransactionFieldsOrder", Context.MODE_PRIVATE)
        // The moves are made in turn. For example, A at 2, B at 0 and C at 1 give B, C, A after
        // moving A, and stay that way through B and C.
        for (v in viewItems) {
            val tag = v.tag.toString()
            val newIndex: Int = sp?.getInt(tag, -1) ?: 0
            if (newIndex >= 0) {
                binding.itemsLayout.removeView(v)
                binding.itemsLayout.addView(v, newIndex)
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments. All its state comes from the view model.
         */
        fun newInstance(): TransactionTransactionFragment {
            return TransactionTransactionFragment()
        }
    }
}
