// Holds SignedInMsal, a test stand-in for Microsoft sign-in (MSAL), beside the shared-data test.
package ru.sylevex.moneywallet.preferences

import android.content.Context
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.SilentAuthenticationCallback
import java.lang.reflect.Proxy
import java.math.BigDecimal
import java.util.Date
import java.util.GregorianCalendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import ru.sylevex.moneywallet.cloud.OneDriveApiWrapper
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.ModelFactory
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationPair
import ru.sylevex.moneywallet.stubs.OneDriveServer
import ru.sylevex.moneywallet.synchronization.Device

/**
 * Test stand-in for Microsoft's sign-in (MSAL can't sign in here): the app's MSAL client finds a signed-in
 * account whose token the OneDrive stand-in accepts.
 */
@Implements(PublicClientApplication::class)
class SignedInMsal {
    /**
     * Robolectric routes the static createSingleAccountPublicClientApplication here, so the app
     * gets the proxy app below with an account already loaded.
     */
    companion object {
        /**
         * Builds a dynamic proxy of an interface that answers each call by method name and
         * arguments; a call with no arguments gets an empty array. Unhandled methods return null,
         * which Proxy can return only for object and void results; a method with a primitive
         * return type would throw, so any such method the app calls must be answered.
         */
        private fun <T> fake(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> answer(method.name, args ?: emptyArray()) })

        /**
         * Only getClaims answers, with a sub of user-1; every other account getter returns null.
         */
        private val account = fake(IAccount::class.java) { name, _ -> if (name == "getClaims") mapOf("sub" to "user-1") else null }
        /**
         * The header equals the one the drive wrapper below sends. The expiry is computed on each
         * getExpiresOn call, so it is always one hour (3,600,000 ms) after the moment of the call.
         */
        private val result = fake(IAuthenticationResult::class.java) { name, _ ->
            when (name) {
                "getAuthorizationHeader" -> "Bearer test-token"
                "getAccount" -> account
                "getExpiresOn" -> Date(System.currentTimeMillis() + 3_600_000)
                else -> null
            }
        }
        /**
         * Both async calls invoke their callback on the calling thread before returning, so the
         * app's sign-in completes synchronously; acquireTokenSilentAsync takes its callback from
         * the last argument.
         */
        private val app = fake(ISingleAccountPublicClientApplication::class.java) { name, args ->
            when (name) {
                "getCurrentAccountAsync" -> (args[0] as ISingleAccountPublicClientApplication.CurrentAccountCallback).onAccountLoaded(account)
                "acquireTokenSilentAsync" -> (args.last() as SilentAuthenticationCallback).onSuccess(result)
            }
            // Every method of the app proxy, handled or not, returns null.
            null
        }

        /**
         * JvmStatic is needed because Robolectric replaces a static method with a static method of
         * the shadow having the same signature.
         */
        @JvmStatic
        @Implementation
        fun createSingleAccountPublicClientApplication(
            context: Context, configFileResourceId: Int, listener: IPublicClientApplication.ISingleAccountApplicationCreatedListener
        ) = listener.onCreated(app)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SignedInMsal::class], instrumentedPackages = ["com.microsoft.identity.client"])
class SharedDataTest {
    private val server = OneDriveServer()
    /**
     * Lazy, so the wrapper is first built inside the test after the URL property is set.
     */
    private val drive by lazy { OneDriveApiWrapper("Bearer test-token") }

    @After
    fun stop() {
        System.clearProperty("moneywallet.onedrive.url")
        server.stop()
        Device.resetStatics()
    }

    private fun memos(db: MoneyWalletDatabase) =
        db.query("SELECT Memo FROM `Transaction`", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    /**
     * Lists the children of a folder found by path, or an empty list when the folder does not
     * exist.
     */
    private fun files(folder: String) = runBlocking { drive.getItemByPath(folder)?.let { drive.listChildren(it.id) }.orEmpty() }

    @Test
    fun transactionAddedOnOneDeviceAppearsOnTheOther() {
        server.start()
        // The property points the app's OneDrive calls at the local server started just before.
        System.setProperty("moneywallet.onedrive.url", server.baseUrl)
        Host.startWorkManager()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        Device.goOnline(main.get())
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val root = settings.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
        root.findPreference<Preference>("shared_data_preferences")!!.performClick()
        Host.idle()
        assertTrue(settings.get().supportFragmentManager.findFragmentById(R.id.fragment_container) is SettingsFragment)
        val offer = Host.texts((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)
        // Without pro, the offer dialog shows and the root settings screen stays, as in the
        // purchase test.
        assertTrue(offer.toString(), main.get().getString(R.string.prefs_purchase_unlock_shared_data) in offer)

        // Device A, sending to B, chooses B (whose folder its own registration left on the drive), then registers its folder.
        val app = main.get().application as App
        PreferencesHelper.fulfillProVersion(app, true)
        // Builds MoneyWallet/Synchronization/B from the root down, each createFolder taking its
        // parent's id.
        runBlocking { drive.createFolder(drive.createFolder(drive.createRootFolder("MoneyWallet").id, "Synchronization").id, "B") }
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        prefs.edit().putString("shared_data_device_name", "A").commit()
        root.findPreference<Preference>("shared_data_preferences")!!.performClick()
        Host.idle()
        val screen = settings.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as SharedDataPreferenceFragment
        val switch = screen.findPreference<SwitchPreference>("shared_data_enabled")!!
        screen.findPreference<Preference>("shared_data_subscribers")!!.performClick()
        Host.idle()
        // The preference library shows its dialogs under this tag.
        val dialog = (settings.get().supportFragmentManager.findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG") as DialogFragment).requireDialog() as AlertDialog
        val list = dialog.findViewById<ListView>(R.id.sync_dialog_subscribers_list)!!
        // Waits until the subscriber list has one entry, B, and that row is laid out, since the
        // click needs a child view.
        Host.idleUntil(15) { list.adapter?.count == 1 && list.childCount == 1 }
        list.performItemClick(list.getChildAt(0), 0, 0)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
        // The chosen subscriber is saved as the plain string B.
        assertEquals("B", prefs.getString("shared_data_subscribers", null))
        // The switch becomes enabled only once a subscriber is set; turning it on registers A's
        // folder on the drive.
        Host.idleUntil(15) { switch.isEnabled }
        switch.performClick()
        Host.idleUntil(15) { files("/MoneyWallet/Synchronization").any { it.name == "A" } }

        val db = main.get().database
        val cash = db.accountDao.getAccountsWithCurrency(db.currencyDao.getMainCurrency()!!.id).first { it.type == AccountType.Cash }
        val transaction = Transaction(date = GregorianCalendar(2024, 0, 10).time, accountId = cash.id, amount = BigDecimal("-42"), memo = "Shared")
        // Adding the row alone is not enough; publishing the notification event triggers the
        // upload into B's folder.
        db.transactionDao.add(transaction) // then published as the editor's save does
        app.eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(null, ModelFactory.toNotification(db, transaction)))
        // One file in B's folder means A sent the transaction.
        Host.idleUntil(15) { files("/MoneyWallet/Synchronization/B").size == 1 }

        // Device B: its own fresh database, named B and subscribed to A; the app comes back and polls.
        settings.pause().stop().destroy()
        main.pause().stop().destroy()
        db.close()
        app.deleteDatabase("moneywallet.sqlite")
        db.recreate(app)
        // Device B is named B and subscribes to A.
        prefs.edit().putString("shared_data_device_name", "B").putString("shared_data_subscribers", "A").commit()
        assertEquals(emptyList<String>(), memos(db))
        // A new MainActivity starts the poll; B imports the memo, empties its folder on the drive
        // and shows the receiving toast.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.idleUntil(15) { memos(db) == listOf("Shared") }
        assertEquals(emptyList<Any>(), files("/MoneyWallet/Synchronization/B"))
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.prefs_shared_data_receiving_data)))
    }
}
