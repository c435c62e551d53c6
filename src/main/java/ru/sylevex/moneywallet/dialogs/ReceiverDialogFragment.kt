/*
 * Shows a modal dialog that creates or edits a Receiver and reports the outcome through an RxJava
 * Maybe. edit() puts the receiver id into the fragment arguments and registers a listener that
 * emits onSuccess for a Receiver and onComplete for null, then shows the fragment. onCreateDialog
 * prefills the fields when the id is non-empty. Save runs saveReceiver, which checks the name,
 * writes to the receiver DAO, publishes a data-change event and only then closes the dialog, while
 * Cancel, cancellation and destruction report null.
 */
package ru.sylevex.moneywallet.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogReceiverBinding
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class ReceiverDialogFragment : DialogFragment() {
    private var mListener: ((receiver: Receiver?) -> Unit)? = null

    private var _binding: DialogReceiverBinding? = null
    /**
     * Valid only from onCreateDialog until onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    @Inject
    lateinit var eventBus: EventBus

    /**
     * emptyGuid marks a new receiver; any other value is the id of the receiver being edited.
     */
    private var mId: UUID = emptyGuid()

    private fun setOnReceiverDialogListener(listener: (receiver: Receiver?) -> Unit) {
        mListener = listener
    }

    private fun raiseReceiver(receiver: Receiver?) {
        mListener?.invoke(receiver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogReceiverBinding.inflate(LayoutInflater.from(context))

        mId = arguments?.getUUID(ARG_RECEIVER_ID) ?: emptyGuid()
        if (mId.isNotEmpty()) {
            // Throws if no stored receiver has this id.
            val receiver = mDatabase.receiverDao.get(mId)!!
            binding.receiverName.setText(receiver.name)
            binding.receiverDescription.setText(receiver.description)
        }

        // Clears the "name empty" error as soon as the user types; _binding is read with ?.
        // because collection can still run after onDestroyView has nulled it.
        lifecycleScope.launchWhenStarted {
            binding.receiverName.textChangesFlow().collectLatest {
                _binding?.receiverName?.error = null
            }
        }

        // The buttons get null handlers here and are wired in the show listener, because
        // AlertDialog's own button handlers always dismiss, while Save must keep the dialog open
        // when validation fails.
        val dialog = AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_save, null)
            .setNegativeButton(R.string.dialog_cancel, null)
            .setTitle(if (mId.isNotEmpty()) R.string.receiver_edit_receiver else R.string.receiver_new_receiver)
            .setView(binding.root)
            .create()

        dialog.setOnShowListener { di: DialogInterface ->
            val btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            btnCancel.setOnClickListener {
                raiseReceiver(null)
                di.dismiss()
            }
            val btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            btnOk.setOnClickListener {
                val resultReceiver = saveReceiver()
                // saveReceiver returns null on a blank name, so the dialog stays open with the
                // error shown.
                if (resultReceiver != null) {
                    raiseReceiver(resultReceiver)
                    di.dismiss()
                }
            }
        }

        // Together with setCancelable(false), this leaves the buttons as the intended way to close
        // the dialog.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Any cancellation reports null, so a pending Maybe completes empty.
        raiseReceiver(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        // A re-created dialog has no listener, so the Maybe from edit() completes here instead of
        // staying pending. After a result it is already terminated and this does nothing.
        raiseReceiver(null)
        super.onDestroy()
    }

    /**
     * Returns the stored receiver, or null after showing the error when the name is blank or only
     * whitespace.
     */
    private fun saveReceiver() : Receiver? {
        if(binding.receiverName.text.isNullOrBlank()) {
            binding.receiverName.error = getString(R.string.receiver_name_empty_error)
            return null
        }
        binding.receiverName.error = null
        val receiverName = binding.receiverName.text.toString()
        val receiverDescription = binding.receiverDescription.text.toString()
        // Editing reloads the stored row so that fields not shown in the dialog keep their values.
        val receiver = if (mId.isNotEmpty()) mDatabase.receiverDao.get(mId)!! else Receiver(receiverName)
        receiver.name = receiverName
        // A blank description leaves the existing (or default) description unchanged instead of
        // clearing it.
        if (!receiverDescription.isBlank()) receiver.description = receiverDescription
        if (mId.isNotEmpty()) mDatabase.receiverDao.update(receiver) else mDatabase.receiverDao.add(receiver)
        // Published after the write, so listeners that react to the event can read the new data.
        eventBus.publish(
            EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
            DataChangeNotification("Receiver", receiver)
        )
        return receiver
    }

    companion object {
        /**
         * Prefixing the class name keeps the key from clashing with other keys in the arguments
         * bundle.
         */
        private val ARG_RECEIVER_ID = ReceiverDialogFragment::class.java.name + ".RECEIVER_ID"

        @SuppressLint("CheckResult")
        fun edit(fragmentManager: FragmentManager?, receiverId: UUID): Maybe<Receiver> {
            // Maybe.create is lazy: nothing is shown until subscription, and each subscription
            // shows a new dialog; a null fragmentManager throws inside create, which reaches the
            // subscriber as onError.
            return Maybe.create { source: MaybeEmitter<Receiver> ->
                val fragment = ReceiverDialogFragment()
                val arguments = Bundle()
                arguments.putUUID(ARG_RECEIVER_ID, receiverId)
                fragment.arguments = arguments
                fragment.setOnReceiverDialogListener{receiver: Receiver? ->
                    if (receiver != null) source.onSuccess(receiver) else source.onComplete()
                }
                fragment.show(fragmentManager!!, "ReceiverEditDialog")
            }
        }
    }
}
