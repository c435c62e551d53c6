/*
 * Hosts the editor for one transaction, backed by a TransactionEditViewModel scoped to the
 * activity, and shows its parts as two pager tabs, or three in scheduled mode. Receipt data
 * arrives either as an activity extra on first creation or from a QR scan. A scan sets the date
 * and amount on the view model, and when the preference allows, the receipt is fetched through
 * ReceiptInfoService on the IO dispatcher and turned into splits on the main thread. Location
 * tracking and menu item visibility follow LiveData from the view model. Saving finishes the
 * activity only after save() reports true, and onBackPressed can veto closing while changes are
 * unsaved.
 */
package ru.sylevex.moneywallet

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import java.math.BigDecimal
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.data.source.location.LocationObserver
import ru.sylevex.moneywallet.databinding.FragmentTransactionBinding
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.ReceiptInfo
import ru.sylevex.moneywallet.helpers.ScannerHelper
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.parseReceipt
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.map.LocationSelectionDialogFragmentBase
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.preferences.SettingsActivity
import ru.sylevex.moneywallet.preferences.ShortcutsHelper
import ru.sylevex.moneywallet.services.ReceiptInfoService
import ru.sylevex.moneywallet.services.retry
import ru.sylevex.moneywallet.viewModels.TransactionEditViewModel
import ru.sylevex.moneywallet.viewModels.ViewModelFactory
import ru.sylevex.moneywallet.helpers.lifecycleActivity

/**
 * onBackPressed comes from the OnBackPressed interface: the host closes only when it returns true.
 */
class TransactionFragment : Fragment(), OnBackPressed {
    /**
     * Kept so the LiveData observers set up in onCreateOptionsMenu can change item visibility
     * later; it is cleared in onDestroyView, after which those observers find no menu to update.
     */
    private var optionsMenu: Menu? = null

    private var _binding: FragmentTransactionBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, because _binding is null there.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var database: MoneyWalletDatabase

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Taken from the activity's ViewModelProvider, so it is scoped to the activity rather than to
     * this fragment.
     */
    private var viewModel: TransactionEditViewModel? = null
    private lateinit var scanObserver: ScannerHelper.ScanQRCodeLifecycleObserver
    /**
     * Mirrors the view model's hasChanged LiveData; onBackPressed reads it, and saving sends it as
     * the "Changed" result extra.
     */
    private var hasChanged = false
    /**
     * Set once the user confirms discarding changes, so a later back press closes without asking
     * again.
     */
    private var forceClosure = false

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is created. The callback resumes the lookup only if no requested
     * permission came back false and tracking is still wanted.
     */
    private val locationPermissionObserver =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (!result.containsValue(false) && viewModel!!.canTrackLocation().value == true)
                lookupForLocation()
        }

    @Inject
    lateinit var locationObserver: LocationObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to run before viewModelFactory, database or locationObserver is touched
        // below.
        forceClosure = false
        (requireActivity().application as App).appComponent.inject(this)
        // clear() is only available when the injected factory is the app's ViewModelFactory, and
        // it is called before the view model is requested.
        if (viewModelFactory is ViewModelFactory)
            (viewModelFactory as ViewModelFactory).clear()
        viewModel = ViewModelProvider(
            requireActivity(),
            viewModelFactory
        )[TransactionEditViewModel::class.java]

        // Runs only on first creation; after recreation savedInstanceState is non-null, so the
        // activity-scoped view model keeps its state instead of being initialised again. The full
        // arguments bundle is passed along, so the public ARG_ keys reach the view model this way.
        if (arguments != null && savedInstanceState == null) {
            viewModel!!.init(
                getUUID(requireArguments(), ARG_TRANSACTION_ID),
                requireArguments().getBoolean(ARG_DUPLICATE, false),
                requireArguments().getBoolean(ARG_SCHEDULE, false),
                requireArguments().getBoolean(ARG_SCHEDULE_FLAG, false),
                requireArguments().getBoolean(ARG_EDIT_AND_EXECUTE, false),
                requireArguments(),
            )

            // These extras come from the activity's intent, not from the fragment arguments.
            // Shortcut data is applied after init, so it replaces what init set.
            val show = lifecycleActivity?.intent?.extras
            if (show != null) {
                if (show.containsKey(TransactionActivity.EXTRA_RECEIPT_INFO))
                    scanSplits(show.getString(TransactionActivity.EXTRA_RECEIPT_INFO))
                if (ShortcutsHelper.hasData(show))
                    viewModel!!.initFromTransaction(
                        ShortcutsHelper.bundleToTransaction(show, database),
                        ShortcutsHelper.bundleToTags(show)
                    )
            }
        }

        // Uses the activity's result registry and is added to this fragment's lifecycle. Every
        // scan result, from the menu or from the automatic start, goes to processQRCodeScanResult.
        scanObserver =
            ScannerHelper.ScanQRCodeLifecycleObserver(requireActivity().activityResultRegistry) { result ->
                processQRCodeScanResult(
                    result.resultCode,
                    result.data
                )
            }
        lifecycle.addObserver(scanObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

        _binding = FragmentTransactionBinding.inflate(inflater, container, false)
        // The pages are created with the activity as the adapter's owner rather than this
        // fragment.
        binding.viewpager.adapter =
            object : FragmentStateAdapter(requireActivity()) {
                override fun getItemCount(): Int {
                    // Read when the pager lays out, so init must already have set the mode. For
                    // example, a scheduled transaction gives 3 pages including the recurring one,
                    // and any other transaction gives 2.
                    return if (viewModel!!.isScheduledMode()) 3 else 2
                }

                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        0 -> TransactionTransactionFragment.newInstance()
                        1 -> TransactionSplitsFragment.newInstance()
                        // Any position outside 0 to 2 falls back to the main transaction page.
                        2 -> TransactionRecurringFragment.newInstance()
                        else -> TransactionTransactionFragment.newInstance()
                    }
                }
            }
        // Tab titles use the same position mapping as createFragment, so a title always matches
        // its page.
        TabLayoutMediator(binding.tabs, binding.viewpager) { tab, position ->
            when (position) {
                0 -> tab.setText(R.string.transaction_text)
                1 -> tab.setText(R.string.splits_text)
                2 -> tab.setText(R.string.recurring_text)
            }
        }.attach()

        binding.transactionEditSave.setOnClickListener { saveTransactionClick() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts the scanner straight away when the activity was opened with the data string
        // "SCAN_QR_CODE". It only does so on first creation, so recreating the view does not
        // reopen the camera.
        if (savedInstanceState == null && lifecycleActivity?.intent?.dataString == "SCAN_QR_CODE")
            scanObserver.scan()

        // The title switches between edit and create as the view model's editMode changes.
        viewModel!!.editMode().observe(viewLifecycleOwner) { editing ->
            if (lifecycleActivity != null)
                lifecycleActivity!!.setTitle(
                    if (editing) R.string.transaction_edit_title else R.string.transaction_create_title
                )
        }

        viewModel?.hasChanged()?.observe(viewLifecycleOwner) { changed -> hasChanged = changed }

        // When tracking is allowed, earlier observers for this view owner are removed before
        // observing again, and then the lookup asks for permission or enables updates. When
        // tracking is not allowed, stopLocation detaches both the observer and the lifecycle hook.
        viewModel?.canTrackLocation()?.observe(viewLifecycleOwner) { canTrack ->
            if (canTrack) {
                locationObserver.removeObservers(viewLifecycleOwner)
                locationObserver.observe(viewLifecycleOwner) { location ->
                    viewModel?.setLocation(location)
                }
                viewLifecycleOwner.lifecycle.addObserver(locationObserver)
                lookupForLocation()
            } else stopLocation()
        }

        // Also attached regardless of canTrackLocation; stopLocation removes it together with the
        // one above.
        locationObserver.observe(viewLifecycleOwner) { location ->
            viewModel?.setLocation(location)
        }
        viewLifecycleOwner.lifecycle.addObserver(locationObserver)
    }

    override fun onDestroyView() {
        // stopLocation uses viewLifecycleOwner, so it runs before the binding is cleared and
        // before super.onDestroyView().
        stopLocation()
        _binding = null
        optionsMenu = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Releases the permission launcher registered in the field initializer.
        locationPermissionObserver.unregister()
        super.onDestroy()
    }

    @SuppressLint("MissingPermission")
    private fun lookupForLocation() {
        // Asks for permission only when both fine and coarse location are denied. For example, if
        // only coarse location is granted, the check fails and updates are enabled directly at the
        // end of the method.
        if (ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED &&
            ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            // If the system says a rationale should be shown for either permission, a dialog
            // explains first, and only its positive button launches the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) || ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.dialog_permissions_location_request_title)
                    .setMessage(R.string.dialog_permissions_location_request_message)
                    .setPositiveButton(R.string.dialog_permissions_request) { _: DialogInterface, _: Int ->
                        locationPermissionObserver.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                            )
                        )
                    }
                    .setNegativeButton(R.string.dialog_permissions_deny, null)
                    .show()
                // Updates are not enabled here; the launcher callback calls lookupForLocation
                // again once the user has answered.
                return
            }
            // Both permissions are always requested together. The result callback enables tracking
            // only if none of them is denied.
            locationPermissionObserver.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
            )
            return
        }
        // Reached only when at least one location permission is already granted.
        locationObserver.enable()
    }

    /**
     * Uses viewLifecycleOwner, so it may only be called while the fragment has a view.
     */
    private fun stopLocation() {
        locationObserver.removeObservers(viewLifecycleOwner)
        viewLifecycleOwner.lifecycle.removeObserver(locationObserver)
    }

    /**
     * The menu can be created again later, so each LiveData below has its old observers removed
     * first; otherwise observers would pile up and update a replaced menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_transaction, menu)
        optionsMenu = menu

        viewModel?.hasLocation()?.removeObservers(viewLifecycleOwner)
        viewModel?.hasLocation()?.observe(viewLifecycleOwner) { hasLocation ->
            if (hasLocation != null) optionsMenu?.findItem(R.id.menu_transaction_remove_location)
                ?.setVisible(hasLocation)
        }

        viewModel?.canChangeLocation()?.removeObservers(viewLifecycleOwner)
        // The pick-location item shows only when the view model allows a change and at least one
        // location permission is granted at the moment the LiveData emits.
        viewModel?.canChangeLocation()?.observe(viewLifecycleOwner) { changeLocation ->
            if (changeLocation != null) optionsMenu?.findItem(R.id.menu_transaction_location)
                ?.setVisible(
                    changeLocation && (ActivityCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                            ||
                            ActivityCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED)
                )
        }

        // Comparing with false hides the images item both in scheduled mode and when viewModel is
        // null.
        optionsMenu?.findItem(R.id.menu_transaction_images)
            ?.setVisible(viewModel?.isScheduledMode() == false)

        viewModel?.changeLocationExistingTransaction()?.removeObservers(viewLifecycleOwner)
        // Uses the same visibility rule as the pick-location item, but for the item that sets a
        // location on an existing transaction.
        viewModel?.changeLocationExistingTransaction()?.observe(viewLifecycleOwner) { changeLocation ->
            if (changeLocation != null) optionsMenu?.findItem(R.id.set_location_for_existing_transaction)
                ?.setVisible(
                    changeLocation && (ActivityCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                            ||
                            ActivityCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                            )
                )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_transaction_location, R.id.set_location_for_existing_transaction -> {
                // Both location items open the same picker, starting from the current coordinates,
                // which may be null. hasNoFixedLocation defaults to true when there is no view
                // model, and the chosen point goes to setManualLocation.
                LocationSelectionDialogFragmentBase.newInstance(
                    viewModel?.location?.latitude,
                    viewModel?.location?.longitude,
                    viewModel?.hasNoFixedLocation() ?: true
                ).apply {
                    setOnLocationSelectionDialogListener { lat, lng ->
                        viewModel?.setManualLocation(lat, lng)
                    }
                }.show(
                    requireActivity().supportFragmentManager,
                    "LocationSelectionDialog"
                )
            }

            R.id.menu_transaction_scan_qr -> {
                scanObserver.scan()
            }

            // Consumes the click by returning true; the other items fall through to super.
            R.id.menu_transaction_images -> {
                if (lifecycleActivity != null)
                    lifecycleActivity!!.startActivity(
                        TransactionImagesActivity.newIntent(
                            requireContext()
                        )
                    )
                return true
            }

            R.id.menu_transaction_remove_location -> {
                // Without an attached activity, the confirmation dialog is not shown.
                if (lifecycleActivity == null) return super.onOptionsItemSelected(item)
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.transaction_remove_location)
                    .setMessage(R.string.transaction_remove_location_message)
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.transaction_remove_location) { _: DialogInterface, _: Int ->
                        viewModel?.removeLocation()
                    }
                    .show()
            }
        }
        // The location, scan and remove-location items are still passed to super after being
        // handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed(): Boolean {
        if (forceClosure) return true
        // The preference defaults to true, so the user is asked to confirm unless they have turned
        // this off in settings.
        val shouldConfirmCancellation = PreferenceManager.getDefaultSharedPreferences(
            lifecycleActivity as Context
        ).getBoolean("transaction_changes_cancellation_confirmation", true)
        // Check to allow cancellation
        if (hasChanged && shouldConfirmCancellation) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.transaction_editor_has_changed)
                .setMessage(R.string.transaction_editor_cancel_changes)
                .setPositiveButton(
                    R.string.transaction_editor_confirm_cancel
                ) { _: DialogInterface?, _: Int ->
                    forceClosure = true
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
                .setNegativeButton(R.string.dialog_no, null)
                .show()
            // Keeps the editor open; the dialog's positive button sets forceClosure and then
            // finishes the activity with RESULT_OK.
            return false
        }
        return true
    }

    /**
     * The filter lets only a true save result through. On any other result the editor stays open
     * and nothing is set as the activity result.
     */
    private fun saveTransactionClick() {
        if (lifecycleActivity == null) return
        viewModel?.save()
            ?.filter { result -> result!! }
            ?.doOnSuccess {
                if (lifecycleActivity != null) {
                    val intent = Intent()
                    // hasChanged is read here before it is reset below, so the caller learns
                    // whether anything was edited.
                    intent.putExtra("Changed", hasChanged)
                    lifecycleActivity!!.setResult(Activity.RESULT_OK, intent)
                }
                if (lifecycleActivity != null) (lifecycleActivity!!).finish()
                hasChanged = false
            }
            ?.subscribe()
    }

    /**
     * Ignores a cancelled scan, a missing intent, and any format other than QR_CODE (compared
     * ignoring case).
     */
    private fun processQRCodeScanResult(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        if (data == null) return
        val format = data.getStringExtra("SCAN_RESULT_FORMAT")
        if (format.isNullOrBlank() || format.uppercase(Locale.getDefault()) != "QR_CODE") return
        val content = data.getStringExtra("SCAN_RESULT") ?: return
        // Trimming drops leading and trailing characters at or below a space, and NUL characters
        // are removed anywhere in the text, before parsing.
        val receiptInfo = parseReceipt(content.trim { it <= ' ' }.replace("\u0000", ""))
        if (receiptInfo !is ReceiptInfo.Error) {
            // Receipt type 1 gives a negative amount
            val sum = BigDecimal.valueOf((if (receiptInfo.type != 1) 1 else -1) * receiptInfo.amount)
            // Date and amount are applied right away; the splits arrive later from the network
            // fetch.
            viewModel!!.setDate(receiptInfo.date)
            viewModel!!.setAmount(sum)
            scanSplits(receiptInfo)
            return
        }

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.qrcode_error)
            .setMessage(receiptInfo.getError(requireContext()))
            .setPositiveButton(R.string.dialog_ok, null)
            .setCancelable(false)
            .show()
    }

    /**
     * Handles the receipt text passed as an activity extra. Blank text is skipped without a
     * message, and a parse error is shown in a dialog that can only be closed with its button.
     */
    private fun scanSplits(content: String?) {
        if (content.isNullOrBlank()) return
        val receiptInfo = parseReceipt(content)
        if (receiptInfo !is ReceiptInfo.Error) {
            scanSplits(receiptInfo)
            return
        }

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.qrcode_error)
            .setMessage(receiptInfo.getError(requireContext()))
            .setPositiveButton(R.string.dialog_ok, null)
            .setCancelable(false)
            .show()
    }

    /**
     * Does nothing unless the receipt lookup is enabled in preferences. With a blank login or
     * password, a dialog offers to open settings, using the navigateTo and scrollTo extras to jump
     * to the login entry.
     */
    private fun scanSplits(receiptInfo: ReceiptInfo) {
        if (!PreferencesHelper.isFnsEnabled(requireContext())) return
        val fnsLogin = PreferencesHelper.getFnsLogin(context)
        val fnsPassword = PreferencesHelper.getFnsPassword(context)
        if (fnsLogin.isBlank() || fnsPassword.isBlank()) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.receipt_no_fns_login_title)
                .setMessage(R.string.receipt_no_fns_login_message)
                .setPositiveButton(
                    R.string.prefs_trn_scan_receipt_fns_login
                ) { _: DialogInterface, _: Int ->
                    startActivity(
                        Intent(requireContext(), SettingsActivity::class.java).putExtra(
                            "navigateTo",
                            "transactions_preferences"
                        )
                            .putExtra("scrollTo", "fns_login_key")
                    )
                }
                .setNegativeButton(R.string.dialog_cancel, null)
                .show()
            return
        }
        // Runs in lifecycleScope on the IO dispatcher, so it is cancelled when the fragment is
        // destroyed. It has three stages: login, then the ticket lookup, then the receipt details.
        // Each stage is wrapped in retry, and any error message is sent to receiptError.
        lifecycleScope.launch(Dispatchers.IO) {
            val service = ReceiptInfoService()
            // A blank session id ends the fetch without any message.
            val sessionId = retry({ service.login(fnsLogin, fnsPassword) }, 3)
            when (sessionId) {
                is ReceiptInfoService.NetworkResult.Error -> {
                    val error = requireContext().getString(
                        R.string.receipt_error_login,
                        sessionId.error.message
                    )
                    receiptError(error)
                    return@launch
                }

                else -> if (sessionId.data?.isBlank() == true) return@launch
            }

            // Uses the session id from login together with the qr value from the parsed receipt.
            val ticket = retry({ service.getTicket(sessionId.data!!, receiptInfo.qr) }, 4)
            when (ticket) {
                is ReceiptInfoService.NetworkResult.Error -> {
                    val error = requireContext().getString(
                        R.string.receipt_error_ticket,
                        ticket.error.message
                    )
                    receiptError(error)
                    return@launch
                }

                else -> if (ticket.data?.isBlank() == true) {
                    withContext(Dispatchers.Main) {
                        AlertDialog.Builder(requireContext())
                            .setTitle(R.string.receipt_not_found_title)
                            .setMessage(R.string.receipt_not_found_message)
                            .setNeutralButton(R.string.dialog_ok, null)
                            .show()
                    }
                    return@launch
                }
            }

            // Needs both the session id and the ticket from the earlier stages.
            val receiptDetails =
                retry({ service.getReceipt(sessionId.data!!, ticket.data!!) }, 4)
            when (receiptDetails) {
                is ReceiptInfoService.NetworkResult.Error -> {
                    val error = requireContext().getString(
                        R.string.receipt_error_details,
                        receiptDetails.error.message
                    )
                    receiptError(error)
                    return@launch
                }

                else -> {
                    // Details without an item list produce the no-data dialog, and no splits are
                    // changed.
                    if (receiptDetails.data?.items == null) {
                        withContext(Dispatchers.Main) {
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.receipt_no_data_title)
                                .setMessage(R.string.receipt_no_data_message)
                                .setNeutralButton(R.string.dialog_ok, null)
                                .show()
                        }
                        return@launch
                    }

                    // Existing splits are reset only once items have arrived, so a failed fetch
                    // leaves the current splits alone.
                    withContext(Dispatchers.Main) {
                        viewModel?.resetSplits()
                        val splits: MutableList<Split> = ArrayList()
                        for (item in receiptDetails.data!!.items!!) {
                            val split = Split()
                            split.amount = BigDecimal.valueOf(item.sum)
                            // For example, price 45.5, quantity 2 and name Milk give the memo
                            // "45.5 x 2" with Milk on the next line, and the split amount is the
                            // item's sum.
                            split.memo =
                                (item.price.toString() + " x " + item.quantity + "\n" + item.name)
                            splits.add(split)
                        }
                        viewModel?.addSplits(splits)
                    }
                }
            }
        }
    }

    /**
     * Callers run on IO, so the dialog is posted to the main dispatcher through lifecycleScope.
     */
    private fun receiptError(message: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.receipt_error_title)
                .setMessage(message)
                .setNeutralButton(R.string.dialog_ok, null)
                .show()
        }
    }

    /**
     * Keys are prefixed with the class name. The public keys can be set or read from outside this
     * class, while the private ones are used only by the factories and onCreate here.
     */
    companion object {
        private val ARG_TRANSACTION_ID = TransactionFragment::class.java.name + ".TRANSACTION_ID"
        private val ARG_SCHEDULE_FLAG = TransactionFragment::class.java.name + ".SCHEDULE_FLAG"
        private val ARG_DUPLICATE = TransactionFragment::class.java.name + ".DUPLICATE"
        private val ARG_SCHEDULE = TransactionFragment::class.java.name + ".SCHEDULE"
        val ARG_DATE = TransactionFragment::class.java.name + ".DATE"
        val ARG_AMOUNT = TransactionFragment::class.java.name + ".AMOUNT"
        val ARG_ACCOUNT_ID = TransactionFragment::class.java.name + ".ACCOUNT_ID"
        val ARG_RECEIPT_INFO = TransactionFragment::class.java.name + ".RECEIPT_INFO"
        private val ARG_EDIT_AND_EXECUTE = TransactionFragment::class.java.name + ".EDIT_AND_EXECUTE"

        fun newInstance(
            transactionId: UUID, isScheduled: Boolean,
            duplicate: Boolean, scheduleTransaction: Boolean,
            accountId: UUID, execute: Boolean,
            date: Date?,
        ): TransactionFragment {
            val fragment = TransactionFragment()
            val args = Bundle()
            putUUID(args, ARG_TRANSACTION_ID, transactionId)
            args.putBoolean(ARG_SCHEDULE_FLAG, isScheduled)
            args.putBoolean(ARG_DUPLICATE, duplicate)
            args.putBoolean(ARG_SCHEDULE, scheduleTransaction)
            // The account id is stored only when isNotEmpty is true for it, and the date only when
            // it is non-null.
            if (accountId.isNotEmpty()) putUUID(args, ARG_ACCOUNT_ID, accountId)
            args.putBoolean(ARG_EDIT_AND_EXECUTE, execute)
            if (date != null) args.putSerializable(ARG_DATE, date)
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores no transaction id or flags. Date and amount are stored even when null, and the
         * receipt text only when it is not blank.
         */
        fun newInstance(date: Date?, amount: BigDecimal?, receiptInfo: String?): TransactionFragment {
            val fragment = TransactionFragment()
            val args = Bundle()
            args.putSerializable(ARG_DATE, date)
            args.putSerializable(ARG_AMOUNT, amount)
            if (!receiptInfo.isNullOrBlank()) args.putString(ARG_RECEIPT_INFO, receiptInfo)
            fragment.arguments = args
            return fragment
        }
    }
}
