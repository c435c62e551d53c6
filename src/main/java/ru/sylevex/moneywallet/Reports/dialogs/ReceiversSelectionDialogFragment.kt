/*
 * Shows a dialog for picking which receivers a report covers, optionally including the empty
 * receiver, and reports the outcome through a Maybe. The companion's select creates the fragment
 * and points its OK, cancel and none-selected callbacks at the Maybe emitter and the dialog's
 * positive button. onCreate loads the report view model and the saved empty-receiver flag.
 * setupDialog fills the list from the receiver DAO, builds a SelectionTracker seeded from the
 * configuration, and filters rows from the search box. Each selection change goes through
 * raiseNoneSelected to enable or disable OK, and on OK saveState writes the choice back before
 * onSuccess.
 */
package ru.sylevex.moneywallet.Reports.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Maybe
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogReportReceiverSelectionBinding
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.toUUID
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.recyclerView.diffCallbacks.ReceiverDiffCallback
import ru.sylevex.moneywallet.rxExtensions.queryTextChangeFlow
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class ReceiversSelectionDialogFragment : DialogFragment() {

    /**
     * Injected in onCreate, which runs before onCreateDialog, so setupDialog can already use both.
     */
    @Inject lateinit var database: MoneyWalletDatabase
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    private var _binding: DialogReportReceiverSelectionBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; outside that window the !! throws.
     */
    internal val binding: DialogReportReceiverSelectionBinding
        get() = _binding!!

    /**
     * Stays null when the shared ReportsViewModel has no selected report; tracker seeding and
     * saveState dereference it with !!.
     */
    private var viewModel: CustomReportViewModel? = null

    /**
     * Keys are receiver UUIDs in string form, and the tracker is built once, on the first receiver
     * list.
     */
    private var tracker: SelectionTracker<String>? = null
    /**
     * hasItems can emit true many times, and this flag keeps the getAll observer from being
     * registered more than once.
     */
    private var receiversObserved = false
    /**
     * The full, unfiltered list from getAll, while the adapter's list may be narrowed by search,
     * so check-all and saveState use this one.
     */
    private var items: List<Receiver>? = null

    private var includeEmptyReceiver: Boolean = false
    /**
     * When false, the checkbox is hidden, the flag is ignored by raiseNoneSelected and it is not
     * saved.
     */
    private var canHasEmptyReceiver: Boolean = true
    /**
     * Set only by select(), so a fragment created any other way has no listeners.
     */
    private var okListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    /**
     * Receives true when OK must be disabled.
     */
    private var noneSelected: ((Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ((lifecycleActivity?.application) as App).appComponent.inject(this)
        viewModelFactory.apply {
            // The activity-scoped ReportsViewModel supplies the selected presenter, whose
            // reportType picks which view model class the same factory returns.
            ViewModelProvider(requireActivity(), this)
                .get(ReportsViewModel::class.java)
                .selectedReport
                .value
                ?.let { presenter ->
                    viewModel = ViewModelProvider(requireActivity(), this@apply)[presenter.reportType]
                    viewModel?.apply { setPresenter(presenter, requireActivity()) }
                    // The checkbox starts from the saved configuration, or unchecked when no
                    // report is selected.
                    includeEmptyReceiver = viewModel?.configuration?.considerEmptyReceiver() ?: false
                }
        }
        // Defaults to true when there are no arguments or the key is missing.
        canHasEmptyReceiver = arguments?.getBoolean(CAN_HAS_EMPTY_RECEIVER, true) ?: true
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogReportReceiverSelectionBinding.inflate(layoutInflater)
        setupDialog()
        return AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .setTitle(R.string.report_settings_receivers)
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> cancelListener?.invoke() }
            .setPositiveButton(R.string.dialog_ok) { _, _ -> okListener?.invoke() }
            .create()
            .apply {
                // The positive button can only be reached once the dialog is shown, so the initial
                // OK state is applied again here.
                setOnShowListener {
                    raiseNoneSelected()
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Covers back press and outside touches (the dialog is cancelable); the Cancel button
        // calls the same listener directly.
        cancelListener?.invoke()
    }

    override fun onDestroy() {
        // A re-created dialog has no listeners, so the Maybe completes here instead of staying
        // pending. After a result it is already terminated and this does nothing.
        cancelListener?.invoke()
        super.onDestroy()
    }

    private fun includeEmptyReceiverChecked(checked: Boolean){
        includeEmptyReceiver = checked
        raiseNoneSelected()
    }

    // Reports "nothing selected" unless the empty receiver counts as a selection
    internal fun raiseNoneSelected(){
        // Example: if the empty receiver is allowed and checked, OK is enabled even with zero
        // receivers ticked. If it is not allowed and nothing is selected, true is passed and OK is
        // disabled. A tracker that is not built yet counts as no selection.
        noneSelected?.invoke(
            if(!(canHasEmptyReceiver && includeEmptyReceiver))
                !(tracker?.hasSelection() ?: false)
            else
                false
        )
    }

    private fun setupDialog(){
        binding.includeEmptyReceiver.apply{
            // The listener is attached first, so assigning isChecked below may call
            // includeEmptyReceiverChecked, which only stores the same value and re-raises.
            setOnCheckedChangeListener{ _, checked -> includeEmptyReceiverChecked(checked) }
            this.isChecked = includeEmptyReceiver
            this.visibility = if(canHasEmptyReceiver)View.VISIBLE else View.GONE
        }
        binding.checkAll.setOnClickListener {
            // Selects every receiver in the full list, including those hidden by the current
            // search.
            tracker?.setItemsSelected(items!!.map { it.id.asString() }, true)
            raiseNoneSelected()
        }
        binding.uncheckAll.setOnClickListener {
            tracker?.clearSelection()
            raiseNoneSelected()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = ReceiverAdapter()
        binding.recyclerView.adapter = adapter

        database.receiverDao.hasItems().observe(this){ hasItems ->
            if(hasItems){
                if(receiversObserved) return@observe
                receiversObserved = true
                // The first emission of getAll builds the tracker seeded from the saved
                // configuration; later emissions keep the current selection.
                database.receiverDao.getAll().observe(this){ receivers ->
                    if(receivers != null) {
                        items = receivers
                        adapter.setItems(receivers)

                        // Built only on the first non-null list. Later emissions just replace the
                        // rows and keep the user's selection.
                        if(tracker == null) tracker = SelectionTracker.Builder(
                            "mySelection",
                            binding.recyclerView,
                            object: ItemKeyProvider<String>(ItemKeyProvider.SCOPE_MAPPED) {
                                override fun getKey(position: Int): String? {
                                    val adapter1 = binding.recyclerView.adapter as ReceiverAdapter
                                    return adapter1.receivers[position].id.asString()
                                }

                                override fun getPosition(key: String): Int {
                                    val id = key.toUUID()
                                    return (binding.recyclerView.adapter as ReceiverAdapter).receivers.indexOfFirst { it.id == id }
                                }
                            },
                            object: ItemDetailsLookup<String>(){
                                override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
                                    // Maps a touch to the row under it. Empty space gives null,
                                    // and the tracker ignores that touch.
                                    val view: View? = binding.recyclerView.findChildViewUnder(e.x, e.y)
                                    if(view != null){
                                        binding.recyclerView.getChildViewHolder(view).apply {
                                            return when(this){
                                                is ReceiverHolder -> {
                                                    object : ItemDetails<String>() {
                                                        override fun getPosition(): Int =
                                                            bindingAdapterPosition
                                                        override fun getSelectionKey(): String? =
                                                            receiver!!.id.asString()
                                                    }
                                                }
                                                else -> null
                                            }
                                        }
                                    }
                                    return null
                                }
                            },
                            StorageStrategy.createStringStorage()
                        ).build().apply {
                            // No stored receivers means every receiver is selected
                            viewModel!!.configuration.receivers
                                ?.forEach{ receiver ->
                                    select(receiver.asString())
                                }
                                ?: run{
                                    receivers.forEach {
                                        select(it.id.asString())
                                    }
                                }
                            // Keeps OK in step with every change made through the tracker,
                            // including check-all, uncheck-all and row taps.
                            addObserver(object: SelectionTracker.SelectionObserver<String>(){
                                override fun onSelectionChanged() {
                                    raiseNoneSelected()
                                }
                            })
                            // onBindViewHolder binds rows only once the adapter has a tracker.
                            adapter.setTracker(this)
                        }
                    }
                    // Runs after the tracker is built so the OK button matches the current
                    // selection.
                    raiseNoneSelected()
                }
            }
            else {
                // With no receivers the list is emptied. The tracker, if any, is left as it is.
                adapter.setItems(ArrayList())
                raiseNoneSelected()
            }
        }
        // The search text is debounced by 400 ms and repeats are dropped. The query is wrapped in
        // % so it matches anywhere in the name. flatMapLatest drops the previous DAO flow when the
        // query changes, and collection runs only while the fragment is started.
        lifecycleScope.launchWhenStarted {
            binding.searchView.queryTextChangeFlow()
                .debounce(400)
                .distinctUntilChanged()
                .flatMapLatest { query ->
                    database.receiverDao.getAllFlow("%$query%")
                }
                .collectLatest {
                    adapter.setItems(it)
                }
        }
    }

    // A full selection is stored as null
    private fun saveState(){
        tracker?.apply {
            // Example: with 5 receivers and 3 selected, those 3 UUIDs are stored. With all 5
            // selected, null is stored, which the seeding code reads back as select all.
            if(selection.size() != items!!.size){
                viewModel!!.configuration.receivers = selection.map { it.toUUID() }
            }
            else{
                viewModel!!.configuration.receivers = null
            }
        }
        if(canHasEmptyReceiver)
            // The empty-receiver flag is written only when the caller allowed it.
            viewModel!!.configuration.setConsiderEmptyReceiver(includeEmptyReceiver)
    }

    /**
     * Inner, so it can reach the fragment's context.
     */
    inner class ReceiverAdapter : RecyclerView.Adapter<ReceiverHolder>() {
        var receivers: List<Receiver> = ArrayList()
        private var mTracker: SelectionTracker<String>? = null

        init {
            // Stable ids let RecyclerView keep row identity across list swaps. getItemId derives
            // them from the receiver UUID.
            setHasStableIds(true)
        }

        fun setTracker(tracker: SelectionTracker<String>?) {
            mTracker = tracker
        }

        override fun getItemCount(): Int = receivers.size

        override fun onBindViewHolder(holder: ReceiverHolder,
                                      position: Int) {
            val receiver: Receiver = receivers[position]
            mTracker?.let {
                holder.bind(receiver, it.isSelected(receiver.id.asString()))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): ReceiverHolder {
            val layoutInflater = LayoutInflater.from(context)
            return ReceiverHolder(layoutInflater, parent)
        }

        fun setItems(receivers: List<Receiver> ) {
            // The diff is computed against the old list. The copied new list is installed before
            // dispatch, so the adapter callbacks see the new contents.
            val diffCallback = ReceiverDiffCallback(this.receivers, receivers)
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            this.receivers = receivers.toList()
            diffResult.dispatchUpdatesTo(this)
        }

        override fun getItemId(position: Int): Long {
            val item = receivers[position]
            // Folds the 128-bit UUID into a Long by XOR-ing its high and low halves.
            return item.id.mostSignificantBits xor item.id.leastSignificantBits
        }
    }

    inner class ReceiverHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_report_receiver, parent, false)), CompoundButton.OnCheckedChangeListener{
        private val mCheckBox: CheckBox = itemView.findViewById(R.id.checkBox)
        var receiver: Receiver? = null

        /**
         * receiver is set before isChecked, because setting isChecked fires onCheckedChanged,
         * which reads it. That call only repeats the state the tracker already reports.
         */
        fun bind(receiver: Receiver, isActivated: Boolean){
            this.receiver = receiver
            mCheckBox.text = receiver.name
            mCheckBox.isChecked = isActivated
        }

        init {
            mCheckBox.setOnCheckedChangeListener(this)
        }

        /**
         * A checkbox tap updates the tracker by key. tracker!! assumes rows are bound only after
         * the tracker exists, which onBindViewHolder ensures.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val key = receiver!!.id.asString()
            if(isChecked)
                tracker!!.select(key)
            else
                tracker!!.deselect(key)
            raiseNoneSelected()
        }
    }

    companion object {
        private const val CAN_HAS_EMPTY_RECEIVER = "CAN_HAS_EMPTY_RECEIVER"
        /**
         * Maybe.create is lazy, so each subscription shows a new dialog. It succeeds after OK once
         * state is saved, and completes on cancel or when the fragment is destroyed.
         */
        fun select(fragmentManager: FragmentManager, canHasEmptyReceiver: Boolean): Maybe<Unit> = Maybe.create{ e ->
            ReceiversSelectionDialogFragment().apply {
                arguments = bundleOf(
                    Pair(CAN_HAS_EMPTY_RECEIVER, canHasEmptyReceiver)
                )
                okListener = {
                    saveState()
                    e.onSuccess(Unit)
                }
                cancelListener = {
                    e.onComplete()
                }
                noneSelected = { isNoneSelected ->
                    (this.dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = !isNoneSelected
                }
            }.show(fragmentManager, "ReportReceiversEditDialog")
        }
    }
}
