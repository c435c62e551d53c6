/*
 * Asks the user to confirm moving each selected transaction to the chosen receiver, then updates
 * them one by one and clears the selection. An instance is a function value taking the receiver,
 * and the fragment's tracker must be non-null when it runs.
 */
package ru.sylevex.moneywallet.accounts

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.helpers.getId
import ru.sylevex.moneywallet.models.Receiver

internal class ChangeReceiverAction(
    private val activity: AppCompatActivity,
    private val fragment: AccountDetailsFragment
) : (Receiver) -> Unit {
    override operator fun invoke(receiver: Receiver) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.transactions_change_receiver_title)
            .setMessage(
                fragment.getString(
                    R.string.transactions_change_receiver_message,
                    receiver.name, fragment.tracker!!.selection.size()
                )
            )
            .setNegativeButton(R.string.dialog_cancel, null)
            .setPositiveButton(R.string.transactions_change_receiver) { _, _ ->
                val dao = fragment.mDatabase.transactionDao
                for (item in fragment.tracker!!.selection) {
                    // Selected ids with no stored transaction are skipped without notice.
                    dao.get(item.getId())?.let {
                        fragment.changeReceiverTransaction(it, receiver)
                    }
                }
                // Cleared only after the loop, because the loop reads this selection.
                fragment.tracker!!.clearSelection()
            }
            .show()
    }
}
