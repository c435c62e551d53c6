/*
 * Shows a full-screen four-digit PIN dialog in one of three modes chosen by argument flags: check
 * an existing PIN, create a new one with confirmation, or change one after checking the old PIN.
 * Each companion factory wraps a new fragment in an RxJava Single, attaches a result callback, and
 * adds the fragment synchronously; the Single completes when that callback fires. Typed digits go
 * into a hidden EditText whose text watcher mirrors each character into four masked boxes and, on
 * the fourth character, passes the string to onDataEntered, which acts per mode. The shared flag
 * skipDismissLogic stops onDismiss from reporting a cancel after a result was already delivered,
 * and a biometric prompt can stand in for the PIN in check mode.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.databinding.DialogPinBinding
import ru.sylevex.moneywallet.helpers.lifecycleActivity

/**
 * The fragment acts as its own focus, key and text listener; onCreateView registers it on the four
 * digit boxes and the hidden field.
 */
class PINDialogFragment : DialogFragment(), View.OnFocusChangeListener,
    View.OnKeyListener, TextWatcher {

    companion object {

        private const val ASK_PIN = "ASK_PIN"
        private const val NEW_PIN = "NEW_PIN"
        private const val CHANGE_PIN = "CHANGE_PIN"
        private const val BIOMETRICS = "BIOMETRICS"
        /**
         * Argument key for the stored PIN that check and change modes compare the entered digits
         * against.
         */
        private const val PIN = "PIN"
        /**
         * Argument key that sets isCancelable and decides whether onDismiss reports a cancel to
         * the callbacks.
         */
        private const val CAN_DISMISS = "CAN_DISMISS"

        /**
         * Emits the confirmed new PIN, or fails with a plain Throwable when the callback gets
         * null, which onDismiss sends on a cancel while CAN_DISMISS is true. canDismiss must be
         * non-null because the !! throws otherwise. Each subscription creates and adds a new
         * fragment.
         */
        fun newPin(canDismiss: Boolean?, fragmentManager: FragmentManager) =
            Single.create<String> { emitter ->
                val fragment = PINDialogFragment()
                fragment.pinListener = { pin ->
                    if (pin == null) {
                        // On the cancel path onDismiss has already set skipDismissLogic, so this
                        // branch does not call dismiss again from inside a dismissal.
                        if (!fragment.skipDismissLogic) {
                            fragment.dismiss()
                        }
                        emitter.onError(Throwable())
                    } else {
                        // onDataEntered sets skipDismissLogic before calling back with a PIN, so
                        // this dismiss does not lead onDismiss to call back a second time with
                        // null.
                        fragment.dismiss()
                        emitter.onSuccess(pin)
                    }
                }
                val bundle = Bundle()
                bundle.putBoolean(NEW_PIN, true)
                bundle.putBoolean(CAN_DISMISS, canDismiss!!)
                fragment.arguments = bundle
                // commitNowAllowingStateLoss runs the add at once, even after the host has saved
                // its state.
                fragmentManager.beginTransaction().add(fragment, "NewPIN").commitNowAllowingStateLoss()
            }

        /**
         * Emits true after a matching PIN or a successful biometric check, and false when a
         * cancellable dialog is dismissed. A wrong PIN emits nothing and keeps the dialog open.
         */
        fun askPin(pin: String?, canDismiss: Boolean?, biometrics: Boolean, fragmentManager: FragmentManager) =
            Single.create<Boolean> { emitter ->
                val fragment = PINDialogFragment()
                // Setting the flag before dismiss keeps onDismiss from calling this callback again
                // with false after a result has been emitted.
                fragment.pinResultListener = { isSuccess ->
                    fragment.skipDismissLogic = true
                    fragment.dismiss()
                    emitter.onSuccess(isSuccess)
                }
                val bundle = Bundle()
                bundle.putBoolean(ASK_PIN, true)
                bundle.putBoolean(BIOMETRICS, biometrics)
                bundle.putString(PIN, pin)
                bundle.putBoolean(CAN_DISMISS, canDismiss!!)
                fragment.arguments = bundle
                fragmentManager
                    .beginTransaction()
                    .add(fragment, "AskPIN")
                    .commitNowAllowingStateLoss()
            }

        /**
         * Always cancellable; the current PIN is passed so the user must match it before choosing
         * and confirming a new one.
         */
        fun changePin(pin: String?, fragmentManager: FragmentManager) =
            Single.create<String> { emitter ->
                val fragment = PINDialogFragment()
                fragment.pinListener = { pin ->
                    if (pin == null) {
                        if (!fragment.skipDismissLogic) {
                            fragment.dismiss()
                        }
                        emitter.onError(Throwable())
                    } else {
                        fragment.dismiss()
                        emitter.onSuccess(pin)
                    }
                }
                val bundle = Bundle()
                bundle.putBoolean(CHANGE_PIN, true)
                bundle.putString(PIN, pin)
                bundle.putBoolean(CAN_DISMISS, true)
                fragment.arguments = bundle
                fragmentManager.beginTransaction().add(fragment, "ChangesPIN").commitNowAllowingStateLoss()
            }
    }

    private var _binding: DialogPinBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * First entry of the new PIN, waiting for confirmation; null or blank means nothing has been
     * entered yet.
     */
    private var newPin: String? = null
    /**
     * Set by newPin and changePin; receives the confirmed PIN, or null on cancel.
     */
    private var pinListener: ((String?) -> Unit)? = null
    /**
     * Set by askPin; receives true on success and false on cancel.
     */
    private var pinResultListener: ((Boolean) -> Unit)? = null
    /**
     * In change mode, turns true once the old PIN matches; nothing resets it, so later entries go
     * to the new-PIN steps.
     */
    private var pinVerified = false
    /**
     * When true, onDismiss stays silent. It is set before any dismissal that follows a delivered
     * result, a state restore or missing arguments.
     */
    private var skipDismissLogic = false
    /**
     * Kept so onDismiss can cancel a prompt that is still running.
     */
    private var biometricPrompt: BiometricPrompt? = null

    override fun getTheme() = R.style.FullScreenDialogTheme

    private fun showSoftKeyboard(editText: EditText?) {
        if (editText == null) return
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    private fun hideSoftKeyboard(editText: EditText?) {
        if (editText == null) return
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    private fun setFocus(editText: EditText?) {
        if (editText == null)
            return
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * The visible boxes never keep focus: any of them that gains focus passes focus and the
     * keyboard to the hidden field, so all typing lands in its text.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus && v != binding.pinHiddenEdittext) {
            setFocus(binding.pinHiddenEdittext)
            showSoftKeyboard(binding.pinHiddenEdittext)
        }
    }

    /**
     * Lets through digits 0–9 from the top row and the numpad, plus delete and back; returning
     * true swallows every other key.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // The "+ 1" on each upper bound makes KEYCODE_9 and KEYCODE_NUMPAD_9 count as allowed.
        if (!(              (KeyEvent.KEYCODE_0    <= keyCode && keyCode <  KeyEvent.KEYCODE_9 + 1)
            || (KeyEvent.KEYCODE_NUMPAD_0 <= keyCode && keyCode <  KeyEvent.KEYCODE_NUMPAD_9 + 1)
            || keyCode == KeyEvent.KEYCODE_DEL
            || keyCode == KeyEvent.KEYCODE_BACK)
        ) {
            // all other keys are consumed
            return true
        }
        // Delete on the hidden field is done by hand: clear the box that matches the current
        // length, then drop the last character. For example, with "123", box three is cleared and
        // the text becomes "12", which makes onTextChanged run with length 2.
        if (event.action == KeyEvent.ACTION_DOWN
            && v.id == R.id.pin_hidden_edittext && keyCode == KeyEvent.KEYCODE_DEL) {
            when (binding.pinHiddenEdittext.text.length) {
                1 -> binding.pinFirst.setText("")
                2 -> binding.pinSecond.setText("")
                3 -> binding.pinThird.setText("")
                4 -> binding.pinForth.setText("")
            }
            if (binding.pinHiddenEdittext.length() > 0) {
                binding.pinHiddenEdittext.setText(
                    binding.pinHiddenEdittext
                        .text
                        .subSequence(0, binding.pinHiddenEdittext.length() - 1)
                )
            }
            // Consuming delete here stops the EditText from deleting a second character by itself.
            return true
        }
        // Digits and back go on to default handling, so digits are inserted into the field's text.
        return false
    }

    /**
     * Resets all four backgrounds, highlights the box for the next digit, and writes the newest
     * character into its box. For "12", box two shows the '2' and box three is highlighted; box
     * one keeps the value written at length 1. Lengths above four match no branch.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        setDefaultPinBackground(binding.pinFirst)
        setDefaultPinBackground(binding.pinSecond)
        setDefaultPinBackground(binding.pinThird)
        setDefaultPinBackground(binding.pinForth)

        when (s.length) {
            0 -> {
                setFocusedPinBackground(binding.pinFirst)
                binding.pinFirst.setText("")
                binding.pinSecond.setText("")
                binding.pinThird.setText("")
                binding.pinForth.setText("")
            }
            1 -> {
                setFocusedPinBackground(binding.pinSecond)
                binding.pinFirst.setText(s[0].toString())
                binding.pinSecond.setText("")
                binding.pinThird.setText("")
                binding.pinForth.setText("")
            }
            2 -> {
                setFocusedPinBackground(binding.pinThird)
                binding.pinSecond.setText(s[1].toString())
                binding.pinThird.setText("")
                binding.pinForth.setText("")
            }
            3 -> {
                setFocusedPinBackground(binding.pinForth)
                binding.pinThird.setText(s[2].toString())
                binding.pinForth.setText("")
            }
            // The fourth digit completes the PIN. onDataEntered then clears the hidden field,
            // which runs this method again with length 0 and empties every box.
            4 -> {
                setDefaultPinBackground(binding.pinForth)
                binding.pinForth.setText(s[3].toString())
                hideSoftKeyboard(binding.pinForth)
                onDataEntered(s.toString())
            }
        }
    }

    private fun setDefaultPinBackground(editText: EditText) {
        setViewBackground(editText, ContextCompat.getDrawable(requireContext(), R.drawable.pin_background))
    }

    private fun setFocusedPinBackground(editText: EditText) {
        setViewBackground(editText, ContextCompat.getDrawable(requireContext(), R.drawable.pin_focused_background))
    }

    /**
     * A null drawable leaves the current background in place.
     */
    private fun setViewBackground(view: View?, background: Drawable?) {
        if (view != null && background != null) {
            view.background = background
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no arguments the dialog cannot be cancelled.
        isCancelable = arguments?.getBoolean(CAN_DISMISS) ?: false
        _binding = DialogPinBinding.inflate(inflater, container, false)
        binding.pinHiddenEdittext.addTextChangedListener(this)
        binding.pinFirst.onFocusChangeListener  = this
        binding.pinSecond.onFocusChangeListener = this
        binding.pinThird.onFocusChangeListener  = this
        binding.pinForth.onFocusChangeListener  = this
        binding.pinFirst.setOnKeyListener(this)
        binding.pinSecond.setOnKeyListener(this)
        binding.pinThird.setOnKeyListener(this)
        binding.pinForth.setOnKeyListener(this)
        // The hidden field needs the key listener too, because the manual delete handling only
        // acts on it.
        binding.pinHiddenEdittext.setOnKeyListener(this)

        // A single masking instance is shared by all four boxes.
        val myPasswordTransformationMethod = MyPasswordTransformationMethod()
        binding.pinFirst.transformationMethod  = myPasswordTransformationMethod
        binding.pinSecond.transformationMethod = myPasswordTransformationMethod
        binding.pinThird.transformationMethod  = myPasswordTransformationMethod
        binding.pinForth.transformationMethod  = myPasswordTransformationMethod


        val requestingPIN = arguments?.getBoolean(ASK_PIN) == true
        val changesPIN    = arguments?.getBoolean(CHANGE_PIN) == true
        val newPIN        = arguments?.getBoolean(NEW_PIN) == true

        // The image works as a biometric button only when the "security_biometrics" preference is
        // on, the dialog is in check mode and strong biometrics can authenticate.
        if (context != null && PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("security_biometrics", false)) {
            if (requestingPIN) {
                val biometricManager = BiometricManager.from(requireContext())
                if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
                    BiometricManager.BIOMETRIC_SUCCESS) {
                    binding.image.setOnClickListener {
                        showBiometrics()
                    }
                }
            }
        }

        if (requestingPIN || changesPIN) {
            binding.message.setText(R.string.prefs_security_enter_pin)
        } else if (newPIN) {
            binding.message.setText(R.string.prefs_security_enter_new_pin)
        }

        // The callback lambdas live in fields, not in arguments, so a fragment rebuilt from saved
        // state would have none; it is dismissed at once, with the flag set so nothing is
        // reported.
        if (savedInstanceState != null) {
            skipDismissLogic = true
            dismiss()
        }

        return binding.root
    }

    /**
     * Reports a cancel only when no result was delivered and CAN_DISMISS is true. Both callbacks
     * are called, but only the one the factory set is non-null. Any open biometric prompt is then
     * cancelled.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!skipDismissLogic) {
            if (arguments?.getBoolean(CAN_DISMISS) == true) {
                // Set before calling back because the newPin and changePin callbacks check it to
                // avoid calling dismiss from inside this dismissal.
                skipDismissLogic = true
                pinListener?.invoke(null)
                pinResultListener?.invoke(false)
            }
        }
        biometricPrompt?.cancelAuthentication()
        biometricPrompt = null
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs on each show: clears any leftover input, then opens either the biometric prompt or
        // the keyboard.
        dialog.setOnShowListener {
            _binding?.pinHiddenEdittext?.setText("")
            // Only the BIOMETRICS argument decides the automatic prompt; the preference and
            // hardware checks in onCreateView apply only to the image click.
            if (arguments?.getBoolean(BIOMETRICS) == true) {
                showBiometrics()
            } else {
                showKeyboard()
            }
        }
        return dialog
    }

    /**
     * Вызывается при вводе четырех цифр PIN
     */
    private fun onDataEntered(
        enteredPin: String
    ) {
        // Without arguments no mode can be chosen, so the dialog closes without calling back.
        if (arguments == null) {
            skipDismissLogic = true
            dismiss()
            return
        }
        val requestingPIN = arguments?.getBoolean(ASK_PIN) == true
        val changesPIN    = arguments?.getBoolean(CHANGE_PIN) == true
        val newPIN        = arguments?.getBoolean(NEW_PIN) == true
        // A wrong PIN shows a toast and opens the keyboard again; attempts are not limited.
        if (requestingPIN) {
            if (enteredPin == arguments?.getString(PIN)) {
                pinResultListener?.invoke(true)
            } else {
                showKeyboard()
                Toast.makeText(context, R.string.prefs_security_incorrect_pin, Toast.LENGTH_LONG).show()
            }
        } else if (newPIN) {
            if (newPin.isNullOrBlank()) { // если еще не вводили
                newPin = enteredPin
                binding.message.setText(R.string.prefs_security_confirm_pin)
            } else if (enteredPin == newPin) { // если подтверждаем pin
                skipDismissLogic = true
                pinListener?.invoke(enteredPin)
            } else { // pin-и не равны
                newPin = null
                binding.message.setText(R.string.prefs_security_enter_new_pin)
                Toast.makeText(context, R.string.prefs_security_pins_not_equal, Toast.LENGTH_LONG).show()
            }
        } else if (changesPIN) {
            if (!pinVerified) {            // сначала проверяем старый пин
                if (enteredPin == arguments?.getString(PIN)) {
                    pinVerified = true
                    binding.message.setText(R.string.prefs_security_enter_new_pin)
                } else {
                    Toast.makeText(context, R.string.prefs_security_incorrect_pin, Toast.LENGTH_LONG).show()
                }
            } else {     // дальше как при вводе нового пина
                if (newPin.isNullOrBlank()) { // если еще не вводили
                    newPin = enteredPin
                    binding.message.setText(R.string.prefs_security_confirm_pin)
                } else if (enteredPin == newPin) { // если подтверждаем pin
                    skipDismissLogic = true
                    pinListener?.invoke(enteredPin)
                } else { // pin-и не равны
                    newPin = null
                    binding.message.setText(R.string.prefs_security_enter_new_pin)
                    Toast.makeText(context, R.string.prefs_security_pins_not_equal, Toast.LENGTH_LONG).show()
                }
            }
        }
        // After every four-digit entry the field is cleared, which resets the boxes through
        // onTextChanged. The keyboard is shown again here only in new and change modes; check mode
        // relies on showKeyboard above.
        binding.pinHiddenEdittext.setText("")
        if (newPIN || changesPIN)
            showSoftKeyboard(binding.pinHiddenEdittext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after the view is destroyed keeps later callbacks from reaching old
        // views; those callbacks use _binding with safe calls.
        _binding = null
    }

    /**
     * Shows every character as '⬤' while keeping the real length, so each box displays a dot for
     * its digit; subSequence returns the unmasked source text.
     */
    class MyPasswordTransformationMethod : PasswordTransformationMethod() {
        override fun getTransformation(source: CharSequence, view: View): CharSequence =
            PasswordCharSequence(source)

        private inner class PasswordCharSequence(private val mSource: CharSequence) : CharSequence {
            override val length: Int
                get() = mSource.length

            override fun get(index: Int): Char {
                return '⬤'
            }

            override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
                return mSource.subSequence(startIndex, endIndex)
            }
        }
    }

    /**
     * Does nothing while the fragment has no activity. The image is hidden while the prompt is
     * shown. Success reports true through pinResultListener. Cancel, lockout, user cancel or the
     * "enter PIN" negative button switch back to the keyboard and show the image again; other
     * errors leave it hidden.
     */
    private fun showBiometrics() {
        if (lifecycleActivity == null) return
        binding.image.visibility = View.GONE
        val executor = ContextCompat.getMainExecutor(requireContext())
        biometricPrompt = BiometricPrompt(this, executor,
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                biometricPrompt = null
                pinResultListener?.invoke(true)
            }
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                if (errorCode == BiometricPrompt.ERROR_CANCELED
                    || errorCode == BiometricPrompt.ERROR_LOCKOUT
                    || errorCode == BiometricPrompt.ERROR_USER_CANCELED
                    || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                ) {
                    biometricPrompt = null
                    showSoftKeyboard(_binding?.pinHiddenEdittext)
                    _binding?.image?.visibility = View.VISIBLE
                }
            }
        })
        val promptInfo: BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.prefs_security_biometrics_prompt_title))
            .setSubtitle(getString(R.string.prefs_security_biometrics_prompt_subtitle))
            .setNegativeButtonText(getString(R.string.prefs_security_enter_pin))
            .build()
        biometricPrompt!!.authenticate(promptInfo)
    }

    /**
     * Waits 100 ms on lifecycleScope, then focuses the first box, which onFocusChange passes to
     * the hidden field along with the keyboard. If the view is gone by then, the safe call does
     * nothing.
     */
    private fun showKeyboard() {
        lifecycleScope.launch {
            delay(100)
            _binding?.pinFirst?.requestFocus()
        }
    }

}
