/*
 * Dialog fragment that edits a login and password pair, tracks both as they are typed, enables the
 * positive button only when both are non-blank, and checks them through ReceiptInfoService before
 * saving. onBindDialogView loads the stored values and starts a collector that writes edits into
 * the login and password fields. The positive button's handler in onCreateDialog reads those same
 * fields. A successful login calls onDialogClosed(true) to persist them. Closing any other way
 * clears the scan_fill_split flag if no complete pair is stored.
 */
package ru.sylevex.moneywallet.preferences

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceDialogFragmentCompat

import com.google.android.material.textfield.TextInputEditText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow
import ru.sylevex.moneywallet.services.ReceiptInfoService

class FnsLoginPreferenceDialogFragmentCompat : PreferenceDialogFragmentCompat() {
    companion object {
        /**
         * The preference key goes under "key", the argument PreferenceDialogFragmentCompat reads
         * to find its preference.
         */
        fun newInstance(key: String): FnsLoginPreferenceDialogFragmentCompat {
            val fragment = FnsLoginPreferenceDialogFragmentCompat()
            val args = Bundle(1)
            args.putString("key", key)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These hold the latest typed values; the collector writes them, and the button handler and
     * onDialogClosed read them.
     */
    var login: String = ""
    var password: String = ""

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        // Without a context nothing is loaded, so both fields stay empty.
        val context = context ?: return

        login = PreferencesHelper.getFnsLogin(context)
        password = PreferencesHelper.getFnsPassword(context)

        val loginEditText = view.findViewById<TextInputEditText>(R.id.login)
        val passwordEditText = view.findViewById<TextInputEditText>(R.id.password)

        loginEditText.setText(login)
        passwordEditText.setText(password)

        lifecycleScope.launchWhenStarted {
            // flowOf seeds each flow with the stored value, so combine, which waits for every
            // source to emit once, produces a pair before any edit.
            val loginFlow = merge(flowOf(login), loginEditText.textChangesFlow())
            val passwordFlow = merge(flowOf(password), passwordEditText.textChangesFlow())

            // Example: stored login "a" with a blank password emits ("a", ""), so the positive
            // button stays disabled until a non-blank password is typed.
            loginFlow.combine(passwordFlow) { login, password ->
                login to password
            }
                .collectLatest { (login, password) ->
                    this@FnsLoginPreferenceDialogFragmentCompat.login = login
                    this@FnsLoginPreferenceDialogFragmentCompat.password = password

                    (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                        this@FnsLoginPreferenceDialogFragmentCompat.login.isNotBlank() && this@FnsLoginPreferenceDialogFragmentCompat.password.isNotBlank()
                }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The button exists only once the dialog is shown. Setting its click listener here
        // replaces the default handler, so a press no longer closes the dialog by itself.
        dialog.setOnShowListener {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).apply {
                isEnabled = login.isNotBlank() && password.isNotBlank()
                setOnClickListener {
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The network call runs on the IO dispatcher; its result is handled on
                        // Main below.
                        val response = ReceiptInfoService().login(login, password)
                        // dialogs must be shown and dismissed on the main thread
                        withContext(Dispatchers.Main) {
                            when {
                                // An Error result or blank data counts as a failed login; a
                                // separate alert opens and this dialog stays open for another try.
                                response is ReceiptInfoService.NetworkResult.Error
                                        || response.data.isNullOrBlank() -> {
                                    AlertDialog.Builder(requireContext())
                                        .setTitle("ЛК ФНС")
                                        .setMessage("Ошибка входа в сервис")
                                        .setPositiveButton(R.string.dialog_ok, null)
                                        .show()
                                }
                                else -> {
                                    // Called with true directly because the replaced click
                                    // listener never records a positive button press.
                                    onDialogClosed(true)
                                    dismiss()
                                }
                            } // when
                        }
                    } // launch
                }
            }
        }

        return dialog
    }

    /**
     * The positive branch stores the typed pair; otherwise only the flag below may change.
     */
    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            PreferencesHelper.setFnsLogin(context, login)
            PreferencesHelper.setFnsPassword(context, password)
        } else {
            val prefsLogin = preference.sharedPreferences.getString(
                "fns_lk_login", ""
            )
            val prefsPassword = preference.sharedPreferences.getString(
                "fns_lk_password", ""
            )

            // Example: stored login "a" with no stored password turns scan_fill_split off.
            if (prefsLogin.isNullOrBlank() || prefsPassword.isNullOrBlank()) {
                preference.sharedPreferences.edit().putBoolean("scan_fill_split", false).apply()
            }
        } // if
    }
}
