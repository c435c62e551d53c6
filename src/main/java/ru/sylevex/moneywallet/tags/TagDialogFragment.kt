/*
 * Shows a modal dialog for creating or editing a tag and returns the outcome to the caller as a
 * Flow. The companion's edit creates the fragment, puts the tag id in its arguments, shows it and
 * sets a listener that sends the saved tag into a Channel and then closes it. onCreate injects the
 * view model factory that onCreateDialog uses to get TagEditViewModel, which the name field and
 * the Save button are bound to. Cancel completes the flow with no item, and Save completes it only
 * after the model reports a successful save.
 */
package ru.sylevex.moneywallet.tags

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.DialogTagBinding
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.models.Tag
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow
import ru.sylevex.moneywallet.viewModels.TagEditViewModel
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class TagDialogFragment : DialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var tagListener: ((Tag?) -> Unit)? = null

    companion object {

        private val ARG_TAG_ID = "${TagDialogFragment::class.java.name}.TAG_ID"

        fun edit(fragmentManager: FragmentManager, tagId: UUID = emptyGuid()): Flow<Tag> {

            val fragmentId = "${Date().time}"
            val result = Channel<Tag>()
            val fragment = TagDialogFragment()
            // The id is stored only when it is not empty, so onCreateDialog falls back to
            // emptyGuid and treats the dialog as creating a new tag.
            fragment.arguments = Bundle().apply { if (tagId.isNotEmpty()) putUUID(ARG_TAG_ID, tagId) }
            fragment.show(fragmentManager, "TagEditDialog$fragmentId")
            // Emits the saved tag (if any) and completes the flow
            fragment.tagListener = { if (it != null) result.trySend(it); result.close() }
            return result.receiveAsFlow()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this@TagDialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val binding = DialogTagBinding.inflate(layoutInflater)

        val bundle = arguments
        val tagId = bundle?.getUUID(ARG_TAG_ID) ?: emptyGuid()

        // Back presses and outside taps are both disabled, so the dialog can only be closed
        // through its buttons, which are the paths that call tagListener.
        isCancelable = false
        val dialog = AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_save, null)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setTitle(if (tagId.isNotEmpty()) R.string.tag_edit else R.string.tag_new)
                .setView(binding.root)
                .create()

        // Scoped to the activity, so the same TagEditViewModel instance is shared with anything
        // else in that activity that asks for it.
        val model = ViewModelProvider(requireActivity(), viewModelFactory).get(TagEditViewModel::class.java)
        model.edit(tagId)
        model.tagData.observe(this) {
            binding.name.setText(it?.name)
        }
        lifecycleScope.launchWhenStarted {
            binding.name.textChangesFlow().collectLatest {
                model.setTagName(it.toString())
            }
        }
        // Button handlers are set here instead of in the builder because AlertDialog's own
        // handlers dismiss on every click, and that would let Save close the dialog even when save
        // fails.
        dialog.setOnShowListener { dialogInterface ->
            model.canSave.observe(this) { canSave ->
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = canSave
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                dialogInterface.dismiss()
                tagListener?.let { it(null) }
            }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                if (model.save()) {
                    dialogInterface.dismiss()
                    // If tagData holds null after saving, the listener only closes the flow, so
                    // the collector gets no item.
                    tagListener?.let { it(model.tagData.value) }
                }
            }
        }
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

}
