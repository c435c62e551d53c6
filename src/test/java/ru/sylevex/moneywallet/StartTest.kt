package ru.sylevex.moneywallet

import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.Transaction

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun appBuildsItsGraphAndMainActivityShowsTheTabsAndTheTotal() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // A new device: the database is created with its three default accounts; money on one.
        MoneyWalletDatabase.createInstance(app).apply {
            val accounts = accountDao.all()
            assertEquals(3, accounts.size)
            transactionDao.add(Transaction(accountId = accounts.first().id, amount = BigDecimal("150")))
        }
        Host.startWorkManager()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle()

        // App's component injected MainActivity.
        assertTrue(activity.database.accountDao.all().isNotEmpty())
        activity.eventBus
        activity.appStoreCheck

        val texts = Host.texts(activity)
        assertEquals("$150", texts[texts.indexOf("Total balance") + 1])

        val pager = activity.findViewById<ViewPager2>(R.id.fragment_container_main)
        val navigation = activity.findViewById<BottomNavigationView>(R.id.main_navigation)
        listOf(R.id.main_navigation_accounts, R.id.main_navigation_schedule, R.id.main_navigation_budgets, R.id.main_navigation_review)
            .forEachIndexed { i, tab ->
                navigation.selectedItemId = tab
                Host.idle()
                assertEquals((i + 1) % 4, pager.currentItem)
            }
    }
}
