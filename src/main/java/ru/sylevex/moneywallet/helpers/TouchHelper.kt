/*
 * An ItemTouchHelper callback that allows only vertical drags and passes each move to the
 * contract.
 */
package ru.sylevex.moneywallet.helpers

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Drag to reorder: the adapter starts the drag from its handle and is told of each move. */
class TouchHelper(private val contract: ActionCompletionContract) : ItemTouchHelper.Callback() {
    interface ActionCompletionContract {
        fun onViewMoved(oldPosition: Int, newPosition: Int)

        fun onViewSwiped(position: Int)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        contract.onViewMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        // Returning true tells ItemTouchHelper that the move happened. The contract must actually
        // move the item in its adapter.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = contract.onViewSwiped(viewHolder.bindingAdapterPosition)

    /**
     * Long-press drag is off, so a drag starts only when the adapter calls startDrag itself.
     */
    override fun isLongPressDragEnabled() = false
}
