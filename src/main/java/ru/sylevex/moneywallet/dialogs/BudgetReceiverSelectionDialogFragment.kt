/*
 * Shows a dialog of receivers with check boxes and hands the chosen set back to the caller as a
 * flow. select() builds the fragment, wires its OK and cancel callbacks to a channel and passes
 * the preselected ids as one comma-joined string argument. The dialog parses that string, loads
 * receivers from the database and, on the first non-empty load, builds a selection tracker keyed
 * by UUID strings and applies the preselection. Row check boxes, the check-all and uncheck-all
 * buttons and the tracker observer all change the shared selection and then recompute whether OK
 * is enabled, while a separate search flow filters what the adapter shows.
 */
package ru.sylevex.moneywallet.dialogs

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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogReportReceiverSelectionBinding
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.models.UUIDTypeConverter
import ru.sylevex.moneywallet.recyclerView.diffCallbacks.ReceiverDiffCallback
import ru.sylevex.moneywallet.rxExtensions.queryTextChangeFlow

class BudgetReceiverSelectionDialogFragment : DialogFragment() {
    private var _binding: DialogReportReceiverSelectionBinding? = null
    private val binding get() = _binding!!

    @Inject
    lateinit var database: MoneyWalletDatabase
    /**
     * Created with the fragment and attached to the RecyclerView in setupDialog.
     */
    val adapter = ReceiverAdapter()
    /**
     * Stays null until the database first returns at least one receiver; its keys are receiver
     * UUIDs as strings.
     */
    var tracker: SelectionTracker<String>? = null
    /**
     * Latest full list from the database collector, used by check-all and the OK handler; search
     * results do not change it.
     */
    var items: List<Receiver>? = null
    /**
     * Whether the empty-receiver box is ticked; the OK handler and raiseNoneSelected only count it
     * when canHasEmptyReceiver is also true.
     */
    private var includeEmptyReceiver = false
    private var canHasEmptyReceiver = false

    private var cancelListener: (() -> Unit)? = null
    private var okListener: ((List<Receiver?>) -> Unit)? = null

    companion object {
        /**
         * The channel is unbuffered, so trySend only delivers a selection if a collector is
         * waiting on the returned flow at that moment.
         */
        fun select(fragmentManager: FragmentManager, receivers: List<Receiver?>, canHasEmptyReceiver: Boolean): Flow<List<Receiver?>> {
            val channel = Channel<List<Receiver?>>()
            val fragment = BudgetReceiverSelectionDialogFragment().apply {
                okListener = { receivers -> channel.trySend(receivers) }
                // Cancel closes the channel, which ends the flow returned to the caller. OK sends
                // the selection without closing it; the dialog's destroy closes it then.
                cancelListener = { channel.close() }
                arguments = Bundle().apply {
                    putBoolean(ARG_CAN_HAS_EMPTY_RECEIVER, canHasEmptyReceiver)
                    if (receivers.isNotEmpty()) {
                        // Example: receivers [A, null] become "<A's id>,null". An empty list
                        // stores nothing, which setupDialog reads as everything preselected with
                        // the empty-receiver box ticked.
                        putString(ARG_RECEIVERS, receivers.joinToString(",") { r -> r?.id?.asString() ?: "null" })
                    }
                }
            }
            fragment.show(fragmentManager, BudgetReceiverSelectionDialogFragment::class.java.name)

            return channel.receiveAsFlow()
        }

        /**
         * Keys are prefixed with the class name so they stay distinct from other entries in the
         * arguments bundle.
         */
        private val ARG_CAN_HAS_EMPTY_RECEIVER = BudgetReceiverSelectionDialogFragment::class.java.name + ".CAN_HAS_EMPTY_RECEIVER"
        private val ARG_RECEIVERS = BudgetReceiverSelectionDialogFragment::class.java.name + ".RECEIVERS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as App).appComponent.inject(this)
        // Missing arguments fall back to false, which hides the empty-receiver box.
        canHasEmptyReceiver = arguments?.getBoolean(ARG_CAN_HAS_EMPTY_RECEIVER, false) ?: false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogReportReceiverSelectionBinding.inflate(LayoutInflater.from(context))

        // Receiver ids come from the arguments, which must be set, as select() always does.
        setupDialog(arguments!!)

        val alertDialog = AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .setPositiveButton(R.string.dialog_ok) { dialog, _ ->
                val selectedItems = mutableListOf<Receiver?>()
                // Real receivers are added unless every one is selected and the empty box is
                // ticked. Example: 3 items, 3 selected, box ticked gives no receivers here and no
                // null below, so the caller gets an empty list meaning everything. The check
                // compares counts, not keys.
                if (tracker != null && !(tracker!!.selection.size == items!!.size && includeEmptyReceiver)) {
                    selectedItems.addAll(items!!.filter { item -> tracker!!.selection.contains(UUIDTypeConverter.fromUUID(item.id)) })
                }
                // A null entry stands for the empty receiver, and only when it is allowed. It is
                // skipped when everything is selected, because the empty list already covers it.
                // With no receivers loaded the tracker is null, so a checked box yields [null].
                if (includeEmptyReceiver && canHasEmptyReceiver && (tracker == null || tracker!!.selection.size != items!!.size)) {
                    selectedItems.add(null)
                }
                okListener?.invoke(selectedItems)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                cancelListener?.invoke()
                // cancel() also leads to onCancel, which calls cancelListener a second time;
                // closing an already closed channel just returns false.
                dialog.cancel()
            }
            .create()
        // getButton can return null before the dialog is shown, so the first enable state of OK is
        // set once showing starts.
        alertDialog.setOnShowListener {
            raiseNoneSelected()
        }

        return alertDialog
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // With setCancelable(true), this covers the back key and taps outside as well as the
        // Cancel button.
        cancelListener?.invoke()
    }

    override fun onDestroy() {
        // A re-created dialog has no listeners, so the flow ends here instead of staying open.
        // After OK the selection has already been handed over.
        cancelListener?.invoke()
        super.onDestroy()
    }

    private fun includeEmptyReceiverChecked(checked: Boolean) {
        includeEmptyReceiver = checked
        raiseNoneSelected()
    }

    private fun raiseNoneSelected() {
        // OK is disabled when no receiver is selected and the empty receiver is either not allowed
        // or not ticked. Example: no tracker yet, empty receiver allowed and ticked gives
        // noneSelected false, so OK is enabled.
        val noneSelected: Boolean =
            (!canHasEmptyReceiver || !includeEmptyReceiver)
                    && (tracker?.hasSelection() != true)
        dialog?.let { d -> (d as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = !noneSelected }
    }

    private fun setupDialog(bundle: Bundle) {
        val selectedIds = mutableListOf<String?>()
        // Blank tokens are dropped and the literal "null" becomes a null entry. Example: "a,null"
        // gives [a, null].
        if (bundle.containsKey(ARG_RECEIVERS)) {
            bundle.getString(ARG_RECEIVERS)?.split(",")?.filter { s -> s.isNotBlank() }?.forEach { s ->
                val id = if (s == "null") null else s
                selectedIds.add(id)
            }
        }
        // An empty argument means everything, so the empty-receiver box starts ticked in that case
        // too.
        includeEmptyReceiver = selectedIds.contains(null) || selectedIds.isEmpty()
        with(binding.includeEmptyReceiver) {
            setOnCheckedChangeListener { _, checked -> includeEmptyReceiverChecked(checked) }
            // The listener is set first, so this assignment updates includeEmptyReceiver through
            // it; during onCreateDialog the dialog is still null, so no button is touched yet.
            isChecked = includeEmptyReceiver
            visibility = if (canHasEmptyReceiver) View.VISIBLE else View.GONE
        }
        with(binding.checkAll) {
            setOnClickListener {
                // Uses the full loaded list, not the current search results; nothing happens
                // before the tracker exists.
                tracker?.setItemsSelected(items!!.map { i -> UUIDTypeConverter.fromUUID(i.id) }, true)
                raiseNoneSelected()
            }
        }
        with(binding.uncheckAll) {
            setOnClickListener {
                tracker?.clearSelection()
                raiseNoneSelected()
            }
        }
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(this@BudgetReceiverSelectionDialogFragment.context)
            adapter = this@BudgetReceiverSelectionDialogFragment.adapter
        }
        with(binding.searchView) {
            setOnQueryTextFocusChangeListener { _, hasFocus -> buttonsCaption() }
        }

        // query all items
        lifecycleScope.launch {
            // The tracker is built and the initial selection applied only on the first non-empty
            // emission. collectLatest abandons a pass that has not finished when newer data arrives.
            database.receiverDao.getAllFlow().collectLatest { receivers ->
                items = receivers
                // Each database emission replaces the adapter contents, including any
                // search-filtered list shown at that time.
                adapter.setItems(receivers)
                if (receivers.isNotEmpty() && tracker == null) {
                    tracker = SelectionTracker.Builder<String>(
                        "mySelection",
                        binding.recyclerView,
                        object : ItemKeyProvider<String>(ItemKeyProvider.SCOPE_MAPPED) {
                            override fun getKey(position: Int): String? {
                                // Returns null when no holder for that position is attached, for
                                // example when the row is off screen.
                                return (binding.recyclerView.findViewHolderForAdapterPosition(position) as? ReceiverHolder)
                                    ?.receiver?.id?.asString()
                            }

                            override fun getPosition(key: String): Int {
                                val rv = binding.recyclerView
                                val uuid = UUID.fromString(key)
                                // Recomputes the adapter's item id, the XOR of the UUID halves;
                                // findViewHolderForItemId only finds attached holders with stable
                                // ids, otherwise -1 is returned.
                                return rv.findViewHolderForItemId(uuid.mostSignificantBits xor uuid.leastSignificantBits)?.let { vh -> vh.layoutPosition } ?: -1
                            }
                        },
                        object : ItemDetailsLookup<String>() {
                            override fun getItemDetails(e: MotionEvent): ItemDetailsLookup.ItemDetails<String>? {
                                // A touch on a receiver row yields that receiver's key; a touch
                                // elsewhere returns null and the tracker ignores it.
                                binding.recyclerView.findChildViewUnder(e.x, e.y)?.let { view ->
                                    with(binding.recyclerView.getChildViewHolder(view)) {
                                        if (this is ReceiverHolder) {
                                            return object : ItemDetailsLookup.ItemDetails<String>() {
                                                override fun getPosition(): Int = this@with.bindingAdapterPosition
                                                override fun getSelectionKey(): String = this@with.receiver!!.id.asString()
                                            }
                                        }
                                    }
                                }
                                return null
                            }
                        },
                        StorageStrategy.createStringStorage()
                    ).build()
                    // preselect items if they were passed to dialog
                    if (selectedIds.isNotEmpty())
                        // Null entries stand for the empty receiver and have no key, so they are
                        // skipped.
                        selectedIds.filterNotNull().forEach { id -> tracker?.select(id) }
                    else
                        receivers.forEach { item -> tracker?.select(item.id.asString()) }
                    tracker?.addObserver(object : SelectionTracker.SelectionObserver<String>() {
                        override fun onSelectionChanged() = raiseNoneSelected()

                        override fun onItemStateChanged(key: String, selected: Boolean) {}
                    })
                    // Until this call onBindViewHolder binds nothing, because rows are only bound
                    // once a tracker exists.
                    adapter.setTracker(tracker)
                }
                // Runs on every emission, so OK is re-evaluated whenever the data changes.
                raiseNoneSelected()
            }
        }
        // Collection is suspended while the fragment is below the started state.
        lifecycleScope.launchWhenStarted {
            binding.searchView.queryTextChangeFlow()
                .debounce(400)
                .distinctUntilChanged()
                .flatMapLatest { query ->
                    buttonsCaption()
                    // The query is wrapped in percent wildcards for a substring match. Example:
                    // "an" becomes "%an%".
                    database.receiverDao.getAllFlow("%$query%")
                }
                .collectLatest(adapter::setItems)
        }
    }

    private fun buttonsCaption() {
    }

    inner class ReceiverAdapter : RecyclerView.Adapter<ReceiverHolder>() {
        private var mTracker: SelectionTracker<String>? = null
        private var mReceivers: List<Receiver> = arrayListOf()

        init {
            // Stable ids are needed for findViewHolderForItemId in the key provider to find
            // holders.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int = mReceivers.size

        override fun onBindViewHolder(holder: ReceiverHolder, position: Int) {
            val r = mReceivers[position]
            // suppress null as mTracker may not be initialized at this moment
            mTracker?.let { tracker ->
                val isSelected = tracker!!.isSelected(UUIDTypeConverter.fromUUID(r.id))
                // Passing the tracker's state keeps the check box in step with selections made
                // through check-all or preselection.
                holder.bind(r, isSelected)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiverHolder {
            val layoutInflater = LayoutInflater.from(context)
            return ReceiverHolder(layoutInflater, parent)
        }

        override fun getItemId(position: Int): Long {
            val item = mReceivers[position]
            // Folds the 128-bit UUID into 64 bits; the key provider's getPosition computes the
            // same value to find a holder.
            return item.id.mostSignificantBits.xor(item.id.leastSignificantBits)
        }

        fun setItems(receivers: List<Receiver>) {
            // The diff is computed against the old list before it is replaced, so only changed
            // rows are notified.
            val diffResult = DiffUtil.calculateDiff(ReceiverDiffCallback(mReceivers, receivers))

            // toList makes a new list, so later changes to the caller's list do not alter what the
            // adapter holds.
            mReceivers = receivers.toList()

            diffResult.dispatchUpdatesTo(this)
        }

        fun setTracker(tracker: SelectionTracker<String>?) {
            mTracker = tracker
        }
    }

    inner class ReceiverHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_report_receiver, parent, false)),
        CompoundButton.OnCheckedChangeListener {

        private val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        var receiver: Receiver? = null

        init {
            checkBox.setOnCheckedChangeListener(this)
        }

        fun bind(receiver: Receiver?, selected: Boolean) {
            this.receiver = receiver
            checkBox.text = receiver?.name ?: getString(R.string.budget_receivers_empty)
            // Setting isChecked fires onCheckedChanged, which selects or deselects this receiver
            // in the tracker; receiver is assigned first because that handler reads it.
            checkBox.isChecked = selected
        }

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Taps on a check box reach the tracker through this handler, and the tracker observer
            // then recomputes the OK button state.
            receiver!!.id.asString().run {
                if (isChecked) this@BudgetReceiverSelectionDialogFragment.tracker!!.select(this)
                else this@BudgetReceiverSelectionDialogFragment.tracker!!.deselect(this)
            }
        }
    }
}
