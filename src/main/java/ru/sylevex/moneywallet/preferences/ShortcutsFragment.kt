/*
 * Lists the app's dynamic launcher shortcuts and lets the user open, delete or add them. Each time
 * the fragment resumes, it reads the dynamic shortcuts from ShortcutManager, rebuilds a
 * ShortcutsInfo for each one from its intent extras through ShortcutsHelper, and passes the list
 * to an inner RecyclerView adapter. It also hides the add button once no dynamic slot is left.
 * Each row's holder looks up names in the injected database, opens ShortcutEditActivity on tap,
 * and after a confirmed delete refreshes both the list and the button.
 */
package ru.sylevex.moneywallet.preferences

import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import javax.inject.Inject
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentShortcutsBinding
import ru.sylevex.moneywallet.databinding.ListItemShortcutBinding
import ru.sylevex.moneywallet.helpers.removeLineBreaks
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class ShortcutsFragment : Fragment() {
    /**
     * Holds a value only between onCreateView and onDestroyView, so the fragment does not keep the
     * view hierarchy alive after its view is destroyed.
     */
    private var _binding: FragmentShortcutsBinding? = null

    @Inject
    lateinit var database: MoneyWalletDatabase

    /**
     * Throws if read outside the onCreateView to onDestroyView window, so any later callback that
     * touches the view must check _binding first.
     */
    private val binding get() = _binding!!
    /**
     * Set in onCreateView, which runs before onResume, so refreshList always finds the adapter
     * initialized.
     */
    private lateinit var shortcutsAdapter: ShortcutsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as App).appComponent.inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on every resume picks up shortcuts that were added or edited in
        // ShortcutEditActivity once the user comes back.
        refreshList()
        refreshAddButton()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentShortcutsBinding.inflate(inflater, container, false)
        shortcutsAdapter = ShortcutsAdapter()
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(lifecycleActivity)
            adapter = shortcutsAdapter
        }
        binding.addShortcut.setOnClickListener {
            addShortcutClick()
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun addShortcutClick() {
        startActivity(Intent(context, ShortcutEditActivity::class.java))
    }


    private fun refreshList() {
        val shortcutsInfoList = ArrayList<ShortcutsInfo>()
        // ShortcutManager needs API 25. On older platforms, or when detached, the adapter receives
        // an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && lifecycleActivity != null) {
            val shortcutManager = requireActivity().getSystemService(
                ShortcutManager::class.java
            )
            if (shortcutManager != null) {
                for (info in shortcutManager.dynamicShortcuts) {
                    val intent = info.intent
                    // Shortcuts whose intent carries no data that ShortcutsHelper recognizes are
                    // skipped and never shown.
                    if (intent != null && ShortcutsHelper.hasData(intent.extras)) {
                        val shortcutsInfo = ShortcutsInfo(
                            info.id,
                            info.shortLabel.toString(),
                            info.longLabel.toString()
                        )
                        // Copies the stored transaction fields and tags from the extras onto the
                        // fresh ShortcutsInfo.
                        intent.extras?.let {
                            shortcutsInfo.transaction.isConfirmed = ShortcutsHelper.getConfirmed(it)
                            shortcutsInfo.transaction.categoryId =
                                ShortcutsHelper.getCategoryId(it)
                            shortcutsInfo.transaction.receiverId =
                                ShortcutsHelper.getReceiverId(it)
                            shortcutsInfo.transaction.projectId =
                                ShortcutsHelper.getProjectId(it)
                            shortcutsInfo.transaction.memo = ShortcutsHelper.getMemo(it)
                            shortcutsInfo.transaction.amount = ShortcutsHelper.getAmount(it)
                            shortcutsInfo.transaction.accountId =
                                ShortcutsHelper.getAccountId(it)
                            shortcutsInfo.tags = ShortcutsHelper.getTags(it)
                        }
                        shortcutsInfoList.add(shortcutsInfo)
                    }
                }
            }
        }
        shortcutsAdapter.setItems(shortcutsInfoList)
    }

    private fun refreshAddButton() {
        // Counts only enabled manifest shortcuts against the per-activity limit. For example, a
        // limit of 5 with 1 enabled static shortcut leaves 4 slots, so 4 dynamic shortcuts hide
        // the button and 3 show it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && lifecycleActivity != null) {
            val shortcutManager = requireActivity().getSystemService(
                ShortcutManager::class.java
            )
            if (shortcutManager != null) {
                var staticCount = 0
                for (info in shortcutManager.manifestShortcuts) {
                    if (info.isEnabled) {
                        staticCount++
                    }
                }
                binding.addShortcut.visibility =
                    if (shortcutManager.maxShortcutCountPerActivity -
                        staticCount <= shortcutManager.dynamicShortcuts.size
                    ) View.GONE else View.VISIBLE
                // Skips the fallback below, which shows the button whenever the manager cannot be
                // queried.
                return
            }
        }
        binding.addShortcut.visibility = View.VISIBLE
    }


    private inner class ShortcutsAdapter : RecyclerView.Adapter<ShortcutViewHolder>() {
        /**
         * Replaced as a whole by setItems and never changed in place.
         */
        private var items: List<ShortcutsInfo> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutViewHolder {
            val inflater = LayoutInflater.from(context)
            val binding = ListItemShortcutBinding.inflate(inflater, parent, false)
            return ShortcutViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ShortcutViewHolder, position: Int) {
            val item = items[position]
            holder.bind(
                item.id,
                item.shortText,
                item.longText,
                item.transaction,
                item.tags
            )
        }

        override fun getItemCount() = items.size
        fun setItems(newItems: List<ShortcutsInfo>) {
            items = newItems
            // Redraws every row, because the new list is not diffed against the old one.
            notifyDataSetChanged()
        }
    }

    /**
     * Keeps the bound row's values in fields so that click and delete act on the shortcut
     * currently shown. Holders are recycled, so bind overwrites these fields each time.
     */
    inner class ShortcutViewHolder(private val binding: ListItemShortcutBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        private var id: String = ""
        private var shortText: String = ""
        private var longText: String = ""
        private lateinit var transaction: Transaction
        private var tags: List<String>? = null

        init {
            binding.cardView.setOnClickListener(this)

            binding.shortcutDelete.setOnClickListener {
                // The delete button does nothing below API 25, because the ShortcutManager calls
                // it relies on need that level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return@setOnClickListener
                val activity = lifecycleActivity ?: return@setOnClickListener
                AlertDialog.Builder(activity).apply {
                    setTitle(R.string.prefs_shortcuts_remove_title)
                    setMessage(
                        getString(
                            R.string.prefs_shortcuts_remove_message,
                            shortText
                        )
                    )
                    setNegativeButton(R.string.dialog_cancel, null)
                    setPositiveButton(R.string.budget_delete) { _, _ ->
                        activity.getSystemService(ShortcutManager::class.java)?.apply {
                            // Removing a dynamic shortcut does not take a pinned copy off the
                            // launcher, so a pinned copy with the same id is also disabled.
                            removeDynamicShortcuts(listOf(id))
                            val pinned = pinnedShortcuts
                            if (pinned.firstOrNull { it.id == id } != null) {
                                disableShortcuts(listOf(id))
                            }
                            // refreshList does not touch the binding, so it can run even when the
                            // dialog outlives the view.
                            refreshList()
                            // The dialog can be confirmed after onDestroyView, and
                            // refreshAddButton reads the binding, which would throw there.
                            if (_binding != null) refreshAddButton()
                        }
                    }
                    show()
                }
            }
        }

        fun bind(
            id: String,
            shortText: String,
            longText: String,
            transaction: Transaction,
            tags: List<String>?
        ) {
            this.id = id
            this.shortText = shortText
            this.longText = longText
            this.transaction = transaction
            this.tags = tags
            binding.shortText.setText(shortText)
            binding.longText.setText(longText)
            // The transfer check comes first, so a transfer shows the transfer icon whatever its
            // sign. An amount of exactly zero shows the expense icon.
            when {
                transaction.otherTransactionId != null -> {
                    binding.iconType.setImageResource(R.drawable.ic_arrow_transfer_24dp)
                }
                transaction.amount > BigDecimal.ZERO -> {
                    binding.iconType.setImageResource(R.drawable.ic_arrow_income_24dp)
                }
                else -> {
                    binding.iconType.setImageResource(R.drawable.ic_arrow_expense_24dp)
                }
            }
            binding.iconConfirm.visibility =
                if (transaction.isConfirmed) View.VISIBLE else View.GONE

            // If the id is null or no row is found, the label is hidden. Otherwise it shows the
            // looked-up name.
            transaction.categoryId?.let { database.categoryDao.get(it) }?.let {
                binding.category.visibility = View.VISIBLE
                binding.category.text = it.fullName
            }
                ?: run { binding.category.visibility = View.GONE }

            transaction.receiverId?.let { database.receiverDao.get(it) }?.let {
                binding.receiver.visibility = View.VISIBLE
                binding.receiver.text = it.name
            }
                ?: run { binding.receiver.visibility = View.GONE }

            transaction.projectId?.let { database.projectDao.get(it) }?.let {
                binding.project.visibility = View.VISIBLE
                binding.project.text = it.name
            }
                ?: run { binding.project.visibility = View.GONE }

            // Strips leading and trailing characters at or below space and removes line breaks,
            // and null becomes empty. For example, a memo of only spaces and a newline ends up
            // empty and is hidden.
            val memo = transaction.memo?.trim { it <= ' ' }?.removeLineBreaks().orEmpty()
            if (memo.isNotEmpty()) {
                binding.memo.visibility = View.VISIBLE
                binding.memo.text = memo
            } else {
                binding.memo.visibility = View.GONE
            }

            val currency = database.currencyDao.getForAccount(transaction.accountId)
            // Throws if no currency is found for the account.
            binding.amount.text = currency!!.amountToText(transaction.amount)

            // The account label is set only when the account row exists.
            database.accountDao.get(transaction.accountId)?.let { binding.accountName.text = it.name }
        }

        override fun onClick(v: View) {
            // Packs the row's transaction, tags, id and both titles into the intent for
            // ShortcutEditActivity.
            val newIntent = Intent(context, ShortcutEditActivity::class.java).also {
                ShortcutsHelper.setData(
                    it,
                    transaction,
                    tags
                )
                ShortcutsHelper.setId(it, id)
                ShortcutsHelper.setShortTitle(it, shortText)
                ShortcutsHelper.setLongTitle(it, longText)
            }
            startActivity(newIntent)
        }
    }

    companion object {
        fun newInstance(): ShortcutsFragment {
            // Gives the fragment an empty arguments bundle.
            return ShortcutsFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
