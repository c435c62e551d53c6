/*
 * Flattens a map of group names to tags into a single list of header rows and tag rows, and shows
 * it in a RecyclerView whose headers stay pinned through the sticky-headers library. setItems
 * builds the new list, diffs it against the current one and sends only the changes to the view.
 * Header rows match by title, and tag rows match by tag id. A tap on a tag row passes that row's
 * Tag to the onClick callback.
 */
package ru.sylevex.moneywallet.tags

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.brandongogetap.stickyheaders.exposed.StickyHeader
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler

import ru.sylevex.moneywallet.databinding.ListItemReceiverBinding
import ru.sylevex.moneywallet.databinding.ListItemReceiverHeaderBinding
import ru.sylevex.moneywallet.models.Tag

class GroupedTagsAdapter(
    private val onClick : (Tag) -> Unit
) : RecyclerView.Adapter<GroupedTagsAdapter.Holder>(), StickyHeaderHandler {
    private var items: List<ListItem> = listOf()

    /**
     * Groups come out in the map's iteration order, each as one header followed by its tags, so a
     * group with no tags still shows its header. For example, {"A": [t1, t2]} gives the rows [A,
     * t1, t2].
     */
    fun setItems(list: Map<String, List<Tag>>) {
        val items = mutableListOf<ListItem>()
        list.forEach { (groupName, tags) ->
            items.add(GroupItem(groupName))
            items.addAll(tags.map { TagItem(it) })
        }
        // The diff is computed against the old list before the field is swapped, and dispatched
        // after it, so the adapter already reports the new size when the notifications arrive.
        val diffResult = DiffUtil.calculateDiff(ListItemDiffCallback(this.items, items))
        this.items = items.toList()
        diffResult.dispatchUpdatesTo(this)
    }

    private class ListItemDiffCallback(
        private val oldItems: List<ListItem>,
        private var newItems: List<ListItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size
        override fun getNewListSize() = newItems.size

        /**
         * A tag whose name changed but whose id stayed the same counts as the same item, so the
         * row is updated in place instead of removed and re-added.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldItems[oldItemPosition].javaClass != newItems[newItemPosition].javaClass) return false
            if (oldItems[oldItemPosition] is GroupItem) {
                return (oldItems[oldItemPosition] as GroupItem).title == (newItems[newItemPosition] as GroupItem).title
            }
            if (oldItems[oldItemPosition] is TagItem) {
                return (oldItems[oldItemPosition] as TagItem).tag.id == (newItems[newItemPosition] as TagItem).tag.id
            }
            return false
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldItems[oldItemPosition]
            val new = newItems[newItemPosition]
            if (old.javaClass != new.javaClass) return false
            if (old is GroupItem) return old.title == (new as GroupItem).title
            // Only the name is compared, so a change to any other Tag field does not rebind the
            // row.
            if (old is TagItem) return old.tag.name == (new as TagItem).tag.name
            return false
        }
    }

    open class ListItem(val isHeader: Boolean)

    class TagItem(val tag: Tag) : ListItem(false)

    /**
     * StickyHeader marks these rows for the library to pin at the top while their group scrolls.
     */
    class GroupItem(val title: String) : ListItem(true), StickyHeader

    class TagHolder(private val binding: ListItemReceiverBinding) : Holder(binding.root) {
        /**
         * This is reassigned on every bind, so the click listener on a recycled holder reports the
         * tag currently shown.
         */
        lateinit var tagItem: TagItem
        override fun bind(item: ListItem) {
            tagItem = item as TagItem
            binding.receiverName.text = tagItem.tag.name
        }
    }

    class HeaderHolder(private val binding: ListItemReceiverHeaderBinding) : Holder(binding.root) {
        override fun bind(item: ListItem) {
            binding.receiverName.text = (item as GroupItem).title
        }
    }

    // View type 1 is a group header, 0 is a tag row
    override fun getItemViewType(position: Int): Int {
        return if (items[position].isHeader) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> HeaderHolder(ListItemReceiverHeaderBinding.inflate(inflater, parent, false))
            else -> TagHolder(ListItemReceiverBinding.inflate(inflater, parent, false)).also { tagHolder ->
                tagHolder.itemView.setOnClickListener { onClick(tagHolder.tagItem.tag) }
            }
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    open class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(item: ListItem) {}
    }

    /**
     * The sticky-header library scans this list for StickyHeader items, so its positions must
     * match the adapter positions.
     */
    override fun getAdapterData() = items
}
