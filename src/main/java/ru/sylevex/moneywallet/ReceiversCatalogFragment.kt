/*
 * Shows the receivers from a view model as a list grouped under sticky first-letter headers.
 * onCreate injects the factory and gets the view model, onCreateView builds the adapter, sticky
 * layout manager and add button, and onViewCreated starts observing receivers, which needs the
 * adapter to be attached already. Each emitted list is regrouped into header and receiver rows and
 * diffed against the rows shown before. A context-menu gesture on a row opens a bottom sheet whose
 * edit and delete callbacks lead to edit(), which opens the receiver dialog, or to delete(), which
 * asks for confirmation before the view model removes the receiver.
 */
package ru.sylevex.moneywallet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.brandongogetap.stickyheaders.exposed.StickyHeader
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.FragmentCatalogsReceiversBinding
import ru.sylevex.moneywallet.databinding.ReceiverItemMenuBinding
import ru.sylevex.moneywallet.dialogs.ReceiverDialogFragment
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.viewModels.ReceiversViewModel

class ReceiversCatalogFragment : Fragment() {

    companion object {
        fun newInstance(): ReceiversCatalogFragment {
            val args = Bundle()
            val fragment = ReceiversCatalogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentCatalogsReceiversBinding? = null
    /**
     * Valid only after onCreateView assigns _binding; reading it earlier throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private var viewModel: ReceiversViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as App).appComponent.inject(this)
        // Scoped to the activity, so the same ReceiversViewModel instance is returned to any
        // fragment of this activity that asks for it, and it outlives this fragment's recreation.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[ReceiversViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentCatalogsReceiversBinding.inflate(inflater, container, false)
        // Runs on a row's context-menu gesture: each call creates a new bottom sheet and wires its
        // edit and delete callbacks to this fragment's methods before showing it.
        val adapter = ReceiversAdapter() { receiver ->
            ReceiverMenuBottomSheetFragment.newInstance(receiver)
                .apply {
                    onEdit = ::edit
                    onDelete = ::delete
                }
                .also { it.show(requireActivity().supportFragmentManager, it.tag) }
        }
        val manager = StickyLayoutManager(context, adapter)
        manager.elevateHeaders(true)
        binding.receiverRecyclerView.apply {
            layoutManager = manager
            this.adapter = adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        binding.receiversAddReceiver.show()
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // && binds tighter than ||, so scrolling down always hides the button and
                    // scrolling up hides it only while it is shown; it reappears once scrolling
                    // goes idle.
                    if (dy > 0 || dy < 0 && binding.receiversAddReceiver.isShown) {
                        binding.receiversAddReceiver.hide()
                    }
                }
            })
        }
        // Opens the receiver dialog with emptyGuid() instead of an existing receiver's id; the
        // returned result is subscribed without handlers.
        binding.receiversAddReceiver.setOnClickListener {
            ReceiverDialogFragment
                .edit(parentFragmentManager, emptyGuid())
                .subscribe()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding.receiverRecyclerView.adapter as? ReceiversAdapter)?.let { adapter ->
            viewModel!!
                .receivers()
                .observe(viewLifecycleOwner) { receivers ->
                    adapter.setItems(receivers)
                }
        }
    }

    /**
     * Base holder with a no-op bind so the adapter can bind both row kinds through one type.
     */
    private open class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(item: CustomItem) {
        }
    }

    private inner class ReceiverHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        onContextMenuHandler: (Receiver) -> Unit
    )
        : Holder(inflater.inflate(R.layout.list_item_receiver, parent, false)) {

        /**
         * Set by bind and read by the context-menu listener, which only fires on a row that has
         * been bound.
         */
        private lateinit var receiver: Receiver

        private val nameTextView: TextView = itemView.findViewById(R.id.receiver_name)
        init {
            // The handler adds no menu items; the context-menu event is used only as a trigger to
            // open the bottom sheet.
            itemView.setOnCreateContextMenuListener { _, _, _ ->
                onContextMenuHandler(receiver)
            }
        }
        override fun bind(item: CustomItem) {
            receiver = (item as ReceiverItem).receiver
            nameTextView.text = item.title
        }
    }

    private class ReceiverHeaderHolder(inflater: LayoutInflater, parent: ViewGroup)
        : Holder(inflater.inflate(R.layout.list_item_receiver_header, parent, false)) {
        private val nameTextView: TextView = itemView.findViewById(R.id.receiver_name)

        override fun bind(item: CustomItem) {
            nameTextView.text = item.title
        }
    }

    /**
     * isHeader decides the view type and takes part in the content comparison during diffing.
     */
    private open class CustomItem (
        var title: String? = null,
        var isHeader: Boolean = false
    )

    private class ReceiverItem(var receiver: Receiver) : CustomItem(receiver.name, false)

    /**
     * The StickyHeader marker is how StickyLayoutManager recognises which rows from getAdapterData
     * to pin.
     */
    private class ReceiverHeaderItem(title: String) : CustomItem(title, true), StickyHeader

    private inner class ReceiversAdapter(
        private val onContextMenuHandler: (Receiver) -> Unit
    )
        : RecyclerView.Adapter<Holder>(), StickyHeaderHandler {

        private var items = emptyList<CustomItem>()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val inflater = LayoutInflater.from(context)
            // View type 0 is a receiver row and anything else a header, matching getItemViewType.
            return if (viewType == 0) ReceiverHolder(inflater, parent, onContextMenuHandler) else ReceiverHeaderHolder(inflater, parent)
        }

        override fun getItemViewType(position: Int) = if (items[position].isHeader) 1 else 0

        /**
         * Inserts a header whenever the title differs from the previous receiver's, so grouping
         * relies on the input being ordered by name. Example: "anna", "Bob", "bill", "7up" gives
         * A, anna, B, Bob, bill, #, 7up; an unsorted list repeats letters.
         */
        fun setItems(receivers: List<Receiver>) {
            val newItems = mutableListOf<CustomItem>()
            var prevTitle: String? = null
            receivers.forEach { receiver ->
                val title = getTitle(receiver.name)
                if (prevTitle != title) {
                    newItems.add(ReceiverHeaderItem(title))
                    prevTitle = title
                }
                newItems.add(ReceiverItem(receiver))
            }

            // The diff is computed while items still holds the old rows; dispatch comes after the
            // assignment so the adapter already reports the new count when notified.
            val diffResult = DiffUtil.calculateDiff(CustomItemDiffCallback(items, newItems))
            items = newItems.toList()
            diffResult.dispatchUpdatesTo(this)

        }

        override fun getAdapterData(): List<*> = items

        // Section header: the upper-cased first letter of the name, or "#" if it is not a letter
        private fun getTitle(name: String): String {
            // Trims, then upper-cases the first character with Locale.ROOT; "42 shop" yields "#".
            // A name that is empty after trimming makes substring throw.
            val letter = name.trim().substring(0, 1).uppercase(Locale.ROOT)[0]
            return if (letter.isLetter()) "$letter" else "#"
        }

        private inner class CustomItemDiffCallback(
            private val oldItems: List<CustomItem>,
            private val newItems: List<CustomItem>
        ) : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size

            override fun getNewListSize() = newItems.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Compares object identity, not receiver ids.
                return oldItems[oldItemPosition] === newItems[newItemPosition]
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Contents match when both the header flag and the title are equal.
                return oldItems[oldItemPosition].let { it.isHeader to it.title } ==
                        newItems[newItemPosition].let { it.isHeader to it.title }
            }
        }
    }

    /**
     * Opens the same dialog as the add button but with this receiver's id.
     */
    private fun edit(receiver: Receiver) {
        ReceiverDialogFragment
            .edit(parentFragmentManager, receiver.id)
            .subscribe()
    }

    private fun delete(receiver: Receiver) {
        // Only the positive button deletes; cancelling or "no" leaves the receiver untouched, and
        // a null view model makes the delete a no-op.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.receiver_delete_title)
            .setMessage(getString(R.string.receiver_delete_message, receiver.name))
            .setNegativeButton(R.string.dialog_no, null)
            .setPositiveButton(R.string.receiver_delete_button_yes) { _, _ ->
                viewModel?.delete(receiver)
            }.setCancelable(true)
            .show()
    }

    /**
     * The receiver comes through the constructor (default Receiver()), and the callbacks are plain
     * fields set after newInstance; neither is stored in the fragment arguments.
     */
    class ReceiverMenuBottomSheetFragment(val receiver: Receiver = Receiver())
        : BottomSheetDialogFragment() {

        companion object {
            fun newInstance(receiver: Receiver): ReceiverMenuBottomSheetFragment {
                return ReceiverMenuBottomSheetFragment(receiver)
            }
        }

        var onEdit: ((Receiver) -> Unit)? = null
        var onDelete: ((Receiver) -> Unit)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return BottomSheetDialog(requireContext(), this.theme)
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View {
            val binding = ReceiverItemMenuBinding.inflate(inflater, container, false)

            binding.name.text = receiver.name

            binding.edit.setOnClickListener {
                invoke(onEdit)
            }
            binding.delete.setOnClickListener {
                invoke(onDelete)
            }

            return binding.root
        }

        /**
         * Waits 200 ms in lifecycleScope, so a destroyed sheet cancels the call; otherwise it
         * passes the receiver to the callback if one is set, then dismisses even when the state is
         * already saved.
         */
        private fun invoke(function: ((Receiver) -> Unit)?) {
            lifecycleScope
                .launch {
                    delay(200)
                    if (function != null)
                        function.invoke(receiver)
                    dismissAllowingStateLoss()
                }
        }

        /**
         * onCreateDialog reads this theme through this.theme when building the BottomSheetDialog.
         */
        override fun getTheme(): Int = R.style.BottomSheetDialogTheme
    }
}
