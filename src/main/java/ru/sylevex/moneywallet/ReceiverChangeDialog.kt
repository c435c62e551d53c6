/*
 * Acts as a callback for a chosen Receiver, asking in a dialog whether to assign it to every
 * selected transaction. On confirmation each selected key becomes an id, its transaction is
 * loaded, and the fragment's changeReceiverTransaction applies the receiver.
 */
package ru.sylevex.moneywallet

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import ru.sylevex.moneywallet.helpers.getId
import ru.sylevex.moneywallet.models.Receiver

class ReceiverChangeDialog(
    private val activity: AppCompatActivity,
    private val fragment: TransactionListFragment
) : Function1<Receiver, Unit> {
    override fun invoke(receiver: Receiver) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.transactions_change_receiver_title)
            .setMessage(
                fragment.getString(
                    R.string.transactions_change_receiver_message,
                    receiver.name,
                    fragment.tracker!!.selection.size()
                )
            )
            .setNegativeButton(R.string.dialog_cancel, null)
            .setPositiveButton(R.string.transactions_change_receiver) { _, _ ->
                val dao = fragment.mDatabase.transactionDao
                for (key in fragment.tracker!!.selection) {
                    // Keys with no stored transaction are skipped.
                    dao.get(key.getId())?.let {
                        fragment.changeReceiverTransaction(it, receiver)
                    }
                }
                // Clearing only after the loop keeps the selection readable while it is iterated.
                fragment.tracker!!.clearSelection()
            }.show()
    }
}
