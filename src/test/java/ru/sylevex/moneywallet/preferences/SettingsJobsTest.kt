/*
 * Drives the settings screens in Robolectric through three journeys: a PIN set in Settings that
 * the next start asks for, a shortcut whose intent opens the transaction editor with the saved
 * values, and a pro purchase that fails because billing is unavailable. Each test starts
 * MainActivity through Host and opens Settings from its menu. It then follows each launched screen
 * with next, which takes the intent the previous activity started and builds the target activity
 * from it. Dialogs are found by fragment tag, and Host.idle runs after each action so queued
 * main-looper work settles before views or preferences are read.
 */
package ru.sylevex.moneywallet.preferences

import android.app.Activity
import android.content.pm.ShortcutManager
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.sylevex.moneywallet.Encryption
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.dialogs.PINDialogFragment
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Receiver

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * Idling after the start lets fragments and dialogs committed during launch exist before the
     * caller looks them up; the PIN test finds the AskPIN dialog right after this returns.
     */
    private fun startMain() = Host.startMain().also { Host.idle() }

    /** Settings opened from MainActivity's menu; MainActivity goes to the background. */
    private fun openSettings(main: ActivityController<MainActivity>): ActivityController<SettingsActivity> {
        // The menu click only records the start request; main is paused before the next activity
        // is built and stopped after it, matching the order of a real foreground switch.
        shadowOf(main.get()).clickMenuItem(R.id.main_top_menu_settings)
        main.pause()
        val settings = next(main.get(), SettingsActivity::class.java)
        main.stop()
        return settings
    }

    /** The activity [from] started, which must be a [type]. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): ActivityController<T> {
        // Robolectric's nextStartedActivity removes the intent it returns, so each call yields the
        // following start; checking the component's class name makes a wrong launch fail here
        // rather than later.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // setup takes the new activity through create, start and resume, and building it from the
        // captured intent gives it the extras the caller put there.
        return Robolectric.buildActivity(type, intent).setup().also { Host.idle() }
    }

    /**
     * Every settings screen replaces the previous one in fragment_container, so this returns
     * whichever screen is current; callers look it up again after a click that opens a sub-screen.
     */
    private fun shownPreferences(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as PreferenceFragmentCompat

    private fun enterPin(activity: FragmentActivity, tag: String, pin: String) {
        // Entry is simulated by setting text on the dialog's hidden EditText with no button press,
        // so the dialog must act on the text change itself.
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as PINDialogFragment
        dialog.requireView().findViewById<EditText>(R.id.pin_hidden_edittext).setText(pin)
        Host.idle()
    }

    /** Clicks the row showing [text] in the selection dialog shown under [tag]. */
    private fun pick(activity: FragmentActivity, tag: String, text: String) {
        Host.idle(10)
        val dialog = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog()
        // The first row whose texts contain the wanted label is clicked, so a label that is also a
        // substring-free match in an earlier row wins; if no row matches, first throws
        // NoSuchElementException.
        rows(dialog.window!!.decorView).first { text in Host.texts(it) }.performClick()
        Host.idle()
    }

    /**
     * Descends through ViewGroups until it meets a RecyclerView and returns that list's attached
     * children as rows, without looking inside them; plain views yield nothing. Only laid-out rows
     * are children, so a row scrolled out of view can't be picked.
     */
    private fun rows(view: View): List<View> = when (view) {
        is RecyclerView -> (0 until view.childCount).map { view.getChildAt(it) }
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun pinSetInSettingsIsAskedAtTheNextStart() {
        val main = startMain()
        val settings = openSettings(main)
        // This host offers no biometrics.
        Shadow.extract<ShadowBiometricManager>(settings.get().getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        shownPreferences(settings.get()).findPreference<Preference>("security_preferences")!!.performClick()
        Host.idle()
        val security = shownPreferences(settings.get())
        assertFalse(security.findPreference<Preference>("security_biometrics")!!.isVisible)
        security.findPreference<Preference>("password_protection")!!.performClick()
        Host.idle()
        // The new-PIN dialog takes the PIN twice under the same tag, the second entry confirming
        // the first, before anything is stored.
        enterPin(settings.get(), "NewPIN", "1234")
        enterPin(settings.get(), "NewPIN", "1234")
        val stored = PreferenceManager.getDefaultSharedPreferences(settings.get()).getString("password_pin_value", null)
        // The stored preference must differ from the typed PIN yet decrypt back to it, so it holds
        // an encrypted form.
        assertNotEquals("1234", stored)
        assertEquals("1234", Encryption.decrypt(stored))

        // Both activities are destroyed, but the default shared preferences outlive them in this
        // test, so the fresh MainActivity sees the PIN.
        settings.pause().stop().destroy()
        main.destroy()
        val next = startMain().get()
        val ask = next.supportFragmentManager.findFragmentByTag("AskPIN") as PINDialogFragment
        assertTrue(ask.requireDialog().isShowing)
        // Not cancelable, so back presses or outside taps can't dismiss the prompt.
        assertFalse(ask.isCancelable)
        // A wrong PIN shows the incorrect-PIN toast and leaves the dialog showing; only the stored
        // PIN removes the AskPIN fragment.
        enterPin(next, "AskPIN", "9999")
        assertEquals(next.getString(R.string.prefs_security_incorrect_pin), ShadowToast.getTextOfLatestToast())
        assertTrue(ask.requireDialog().isShowing)
        enterPin(next, "AskPIN", "1234")
        assertNull(next.supportFragmentManager.findFragmentByTag("AskPIN"))
    }

    @Test
    fun shortcutIntentOpensTheEditorWithItsValues() {
        val settings = openSettings(startMain()).get()
        shownPreferences(settings).findPreference<Preference>("shortcuts_preferences")!!.performClick()
        val list = next(settings, ShortcutsActivity::class.java)
        val listFragment = list.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as ShortcutsFragment
        // Written through the list fragment's database so the editor's pick dialogs offer Bakery
        // and Home; Bills and Credit card are not added here and must already exist in the app's
        // data.
        listFragment.database.receiverDao.add(Receiver(name = "Bakery"))
        listFragment.database.projectDao.add(Project(name = "Home"))
        // The host's launcher can't pin (Robolectric would move a pinned shortcut out of the dynamic ones).
        shadowOf(list.get().getSystemService(ShortcutManager::class.java)).setIsRequestPinShortcutSupported(false)
        list.get().findViewById<View>(R.id.add_shortcut).performClick()
        // Paused because the editor comes to the foreground; it is resumed after the save so the
        // list reloads.
        list.pause()

        val edit = next(list.get(), ShortcutEditActivity::class.java).get()
        edit.findViewById<TextView>(R.id.short_title).text = "Bread"
        edit.findViewById<TextView>(R.id.long_title).text = "Bread at the bakery"
        edit.findViewById<View>(R.id.amount).performClick()
        Host.idle()
        // Typing the digits 25 shows as "$-25" in the check below, so the amount is entered as an
        // expense.
        Host.enterAmount((edit.supportFragmentManager.findFragmentByTag("AmountEditDialog") as DialogFragment).requireDialog() as AlertDialog, "25")
        edit.findViewById<View>(R.id.category).performClick()
        pick(edit, "Category", "Bills")
        edit.findViewById<View>(R.id.receiver).performClick()
        pick(edit, "Receiver", "Bakery")
        edit.findViewById<View>(R.id.project).performClick()
        pick(edit, "Project", "Home")
        edit.findViewById<View>(R.id.account).performClick()
        pick(edit, "AccountSelectionDialog", "Credit card")
        // The same field ids and captured texts are compared again in the TransactionActivity
        // opened from the shortcut.
        val fields = listOf(R.id.amount, R.id.category, R.id.receiver, R.id.project, R.id.account)
        val values = fields.map { edit.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("$-25", "Bills", "Bakery", "Home", "Credit card"), values)
        edit.findViewById<View>(R.id.save_shortcut).performClick()
        Host.idle()
        assertTrue(edit.isFinishing)

        list.resume()
        Host.idle()
        assertTrue("Bread at the bakery" in Host.texts(list.get()))
        // With pinning unsupported, the saved shortcut stays the single dynamic one, and its
        // intent is launched directly to check the editor's prefilled fields.
        val shortcut = edit.getSystemService(ShortcutManager::class.java).dynamicShortcuts.single()
        val transaction = Robolectric.buildActivity(TransactionActivity::class.java, shortcut.intent).setup().get()
        Host.idle()
        assertEquals(values, fields.map { transaction.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun purchaseEndsInBillingUnavailableAndProStaysClosed() {
        val settings = openSettings(startMain()).get()
        val failed = settings.getString(R.string.prefs_purchase_google_error)
        // The unknown status starts a silent check, which meets the same unavailable billing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(failed in Host.texts(settings))

        val root = shownPreferences(settings)
        root.findPreference<Preference>("purchase_pro_version")!!.performClick()
        Host.idle()
        // An explicit purchase click does surface the error, and the pro flag stays false.
        assertTrue(failed in Host.texts(settings))
        assertFalse(PreferencesHelper.isProVersion(settings))
        // The purchase preference stays visible and enabled, so it can be tried again.
        assertTrue(root.findPreference<Preference>("purchase_pro_version")!!.run { isVisible && isEnabled })

        // Without pro, Shared Data opens an unlock offer dialog instead of its screen, and the
        // root screen remains the same fragment instance.
        root.findPreference<Preference>("shared_data_preferences")!!.performClick()
        Host.idle()
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(settings.getString(R.string.prefs_purchase_unlock_shared_data) in Host.texts(offer.window!!.decorView))
        assertSame(root, shownPreferences(settings))
    }
}
