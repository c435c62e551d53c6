/*
 * Edits the auto-filling preference through a dialog of checkboxes, one master "all" box plus one
 * per field. When the view is bound, the stored string is decoded by AutoFillingFieldsHelper into
 * checkbox states; on a positive close, the checkboxes are encoded back into a string through the
 * same helper and persisted. The binding lives only between onBindDialogView and onDestroyView, so
 * the private helpers may only run inside that window.
 */
package ru.sylevex.moneywallet.preferences

import android.os.Bundle
import android.view.View

import androidx.preference.PreferenceDialogFragmentCompat

import ru.sylevex.moneywallet.databinding.DialogPrefAutoFillingFieldsBinding
import ru.sylevex.moneywallet.helpers.AutoFillingFieldsHelper

class AutoFillingFieldsPreferenceDialogFragmentCompat : PreferenceDialogFragmentCompat() {

    private var _binding: DialogPrefAutoFillingFieldsBinding? = null
    /**
     * Throws if read before the dialog view is bound or after it is destroyed.
     */
    private val binding get() = _binding!!

    override fun onBindDialogView(v: View) {
        super.onBindDialogView(v)
        // The "all" listener is attached before setCurrentState runs, so restoring a saved "all"
        // state also disables the individual boxes.
        _binding = DialogPrefAutoFillingFieldsBinding.bind(v).apply {
            all.setOnCheckedChangeListener { _, isChecked ->
                allChecked(isChecked)
            }
        }
        // Only an AutoFillingFieldsPreference can supply a stored value, so any other preference
        // type leaves the boxes at their layout defaults.
        preference.let { preference ->
            if (preference is AutoFillingFieldsPreference) {
                setCurrentState(preference.getValue())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by this fragment.
        _binding = null
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // Cancelling or dismissing the dialog discards every checkbox change.
        if (positiveResult) {
            preference.let { preference ->
                if (preference is AutoFillingFieldsPreference) {
                    val state = getCurrentState()
                    // Change listeners can veto the new string, in which case nothing is
                    // persisted.
                    if (preference.callChangeListener(state)) {
                        preference.setValue(state)
                    }
                }
            }
        }
    }

    // Individual fields are locked while "all" is checked
    private fun allChecked(isChecked: Boolean) {
        with(binding) {
            account.isEnabled = !isChecked
            amount.isEnabled = !isChecked
            category.isEnabled = !isChecked
            project.isEnabled = !isChecked
            contact.isEnabled = !isChecked
            memo.isEnabled = !isChecked
            splits.isEnabled = !isChecked
        }
    }

    private fun getCurrentState(): String? {
        // A fresh helper is filled flag by flag and then asked for its encoded state string.
        val autoFillingFieldsHelper = AutoFillingFieldsHelper()
        with(binding) {
            autoFillingFieldsHelper.allFields = all.isChecked
            autoFillingFieldsHelper.account = account.isChecked
            autoFillingFieldsHelper.amount = amount.isChecked
            autoFillingFieldsHelper.category = category.isChecked
            autoFillingFieldsHelper.project = project.isChecked
            autoFillingFieldsHelper.contact = contact.isChecked
            autoFillingFieldsHelper.memo = memo.isChecked
            autoFillingFieldsHelper.splits = splits.isChecked
        }
        return autoFillingFieldsHelper.state
    }

    private fun setCurrentState(value: String?) {
        // The helper is built from the stored string, which may be null when nothing was saved
        // before.
        val autoFillingFieldsHelper = AutoFillingFieldsHelper(value)
        with(binding) {
            all.isChecked = autoFillingFieldsHelper.allFields
            account.isChecked = autoFillingFieldsHelper.account
            amount.isChecked = autoFillingFieldsHelper.amount
            category.isChecked = autoFillingFieldsHelper.category
            project.isChecked = autoFillingFieldsHelper.project
            contact.isChecked = autoFillingFieldsHelper.contact
            memo.isChecked = autoFillingFieldsHelper.memo
            splits.isChecked = autoFillingFieldsHelper.splits
        }
    }

    companion object {
        fun newInstance(key: String?) = AutoFillingFieldsPreferenceDialogFragmentCompat()
            .apply {
                // PreferenceDialogFragmentCompat looks up its preference by this "key" argument,
                // so the name must match.
                arguments = Bundle(1).apply { putString("key", key) }
            }
    }
}
