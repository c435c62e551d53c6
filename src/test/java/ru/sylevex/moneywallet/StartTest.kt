/*
 * A single Robolectric test walks the app's start. The database is created ahead of MainActivity
 * and given a balance of 150, WorkManager is started through Host, and MainActivity is built and
 * resumed. The test then checks the first dialog, the maintenance work, the injected fields and
 * the total balance text. Finally, it checks that each listed top-menu item starts its screen and
 * that bottom navigation moves the pager.
 */
package ru.sylevex.moneywallet

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.sylevex.moneywallet.Reports.ReportsActivity
import ru.sylevex.moneywallet.calendar.CalendarViewActivity
import ru.sylevex.moneywallet.currencies.CurrencyListActivity
import ru.sylevex.moneywallet.preferences.SettingsActivity
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.Transaction

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun appBuildsItsGraphAndMainActivityOpensItsTabsAndScreens() {
        // Robolectric creates the application from the manifest. This cast to App fails if the
        // manifest names another class.
        val app = ApplicationProvider.getApplicationContext<App>()
        // A new device: the database is created with its three default accounts; money on one.
        MoneyWalletDatabase.createInstance(app).apply {
            val accounts = accountDao.all()
            assertEquals(3, accounts.size)
            // This 150 is the total balance checked below.
            transactionDao.add(Transaction(accountId = accounts.first().id, amount = BigDecimal("150")))
        }
        // Started before the activity is built, so the unique-work query below has a WorkManager
        // to ask.
        Host.startWorkManager()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle()

        // The store check warns (Play services are absent here) and the maintenance work is enqueued.
        val storeWarning = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(storeWarning.isShowing)
        storeWarning.dismiss()
        // single() fails unless exactly one work item exists under that unique name. ENQUEUED
        // means it is scheduled but has not run yet.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("DatabaseMaintenance").get().single().state)

        // App's component injected MainActivity (a lateinit field left empty would throw here).
        assertEquals(3, activity.database.accountDao.all().size)
        assertNotNull(activity.eventBus)
        assertNotNull(activity.appStoreCheck)

        val texts = Host.texts(activity)
        // The balance is the text right after the "Total balance" label. If the label were
        // missing, indexOf would return -1 and the first text on screen would be read instead.
        assertEquals("$150", texts[texts.indexOf("Total balance") + 1])

        // Each item of the top menu opens its screen.
        val menu = MenuBuilder(activity).also { activity.onCreateOptionsMenu(it) }
        val screens = mapOf(
            R.id.main_top_menu_currencies to CurrencyListActivity::class, R.id.main_top_menu_catalogs to CatalogsActivity::class,
            R.id.main_top_menu_reports to ReportsActivity::class, R.id.main_top_menu_calendar to CalendarViewActivity::class,
            R.id.main_top_menu_loan_calculator to LoanCalculatorActivity::class, R.id.main_top_menu_settings to SettingsActivity::class,
            R.id.main_top_menu_about to AppAboutActivity::class
        )
        screens.forEach { (item, screen) ->
            activity.onOptionsItemSelected(menu.findItem(item))
            // nextStartedActivity removes the intent it returns, so each menu item is matched
            // against its own intent.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(screen.java.name, intent.component!!.className)
            // Builds the started screen with the intent it received, checking that it can be
            // created and resumed.
            Robolectric.buildActivity(screen.java, intent).setup()
            Host.idle()
        }

        val pager = activity.findViewById<ViewPager2>(R.id.fragment_container_main)
        val navigation = activity.findViewById<BottomNavigationView>(R.id.main_navigation)
        // The expected page is (i + 1) % 4. Accounts is page 1, schedule page 2, budgets page 3,
        // and review wraps to page 0.
        listOf(R.id.main_navigation_accounts, R.id.main_navigation_schedule, R.id.main_navigation_budgets, R.id.main_navigation_review)
            .forEachIndexed { i, tab ->
                navigation.selectedItemId = tab
                // Idling lets the selection listener move the pager before its page is read.
                Host.idle()
                assertEquals((i + 1) % 4, pager.currentItem)
            }
    }
}
