/*
 * Drives the currency screens end to end against a local rate server stub and checks what reaches
 * the database and the views. setUp starts the stub and points the app at it through a system
 * property. tearDown clears that property before stopping the stub, so each test gets a fresh
 * server. The helpers open the currency list the way the main menu does and read the rate a
 * transfer dialog shows after a refresh. The tests compare rows in the rate table with the stub's
 * request count to tell a server fetch from an answer out of the cache.
 */
package ru.sylevex.moneywallet.currencies

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dialogs.CurrencyTransferDialogFragment
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.stubs.CurrencyRateServer

@RunWith(RobolectricTestRunner::class)
class CurrencyRatesTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own stub and its
     * request count starts at zero.
     */
    private val server = CurrencyRateServer()

    @Before
    fun setUp() {
        server.start()
        // Set before any screen opens, so the first rate fetch already goes to the stub.
        System.setProperty("moneywallet.rates.url", server.baseUrl)
    }

    @After
    fun tearDown() {
        // Cleared first, so no later test picks up the address of a server that is about to stop.
        System.clearProperty("moneywallet.rates.url")
        server.stop()
    }

    /** The currency list, as the main menu opens it. */
    private fun openCurrencies(): AppCompatActivity {
        val main = Host.startMain().get()
        shadowOf(main).clickMenuItem(R.id.main_top_menu_currencies)
        // Robolectric records the started intent without launching it, so the list activity is
        // built by hand from that intent, and idling afterwards lets the list load.
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(CurrencyListActivity::class.java, intent).setup().get().also { Host.idle() }
    }

    private fun listFragment(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as CurrencyListFragment

    /** The rate a cross-currency transfer dialog shows after its refresh button. */
    private fun transferRate(activity: AppCompatActivity, from: Currency, to: Currency): String {
        // Subscribing is what starts the transfer dialog. Its result and any error are ignored,
        // because only the rate the dialog shows is read.
        CurrencyTransferDialogFragment.transfer(activity.supportFragmentManager, BigDecimal("100"), from.id, to.id).subscribe({}, {})
        Host.idle()
        // The dialog opened just above is the latest one, since the previous call dismissed its
        // own.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.refresh_button).performClick()
        // About a second in all: each round moves the looper clock by 50 ms and sleeps 20 ms of
        // real time, so the rate fetched off the main thread can arrive and be shown.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        // Dismissed so that the next call's getLatestDialog returns that call's own dialog.
        return dialog.findViewById<EditText>(R.id.dest_amount_source_currency).text.toString().also { dialog.dismiss() }
    }

    @Test
    fun refreshAllStoresServerRatesThenUsesTheCache() {
        val activity = openCurrencies()
        val db = listFragment(activity).mDatabase
        // The seeded list for the en-US locale: USD main, EUR and GBP; the server's data gives USD per unit.
        assertEquals("USD", db.currencyDao.getMainCurrency()!!.isoCode)
        // The rates the database should hold after a refresh: 1 / 0.925 ≈ 1.0811 for EUR and 1 /
        // 0.8 = 1.25 for GBP.
        val expected = mapOf("EUR" to 1 / 0.925, "GBP" to 1 / 0.8)
        val others = db.currencyDao.getAll().filter { !it.isMain }
        assertEquals(expected.keys, others.map { it.isoCode }.toSet())
        val eur = others.first { it.isoCode == "EUR" }
        val gbp = others.first { it.isoCode == "GBP" }
        // A transfer from EUR to GBP asks the server for its pair (the seeded rates give 0.9013).
        assertEquals("0.8648", transferRate(activity, eur, gbp))
        // Rows before the first refresh. Each refresh stores one row per non-main currency, which
        // gives the +2 and +4 checked below.
        val before = db.currencyRateDao.getAll().size

        shadowOf(activity).clickMenuItem(R.id.menu_currencies_refresh_rates)
        Host.idleUntil { db.currencyRateDao.getAll().size >= before + 2 }
        // idleUntil only waits for the minimum count. This extra idle lets any further writes
        // land, so the exact-count check below would see a duplicate row.
        Host.idle()
        assertEquals(before + 2, db.currencyRateDao.getAll().size)
        for (currency in others)
            // Compared to 1e-9 because the expected values are doubles from a division.
            assertEquals(expected[currency.isoCode]!!, db.currencyRateDao.getLatestCurrencyRate(currency.id)!!.rate!!, 1e-9)
        // Requests made so far, including the transfer's pair request and the first refresh.
        val asked = server.requestCount

        shadowOf(activity).clickMenuItem(R.id.menu_currencies_refresh_rates)
        Host.idleUntil { db.currencyRateDao.getAll().size >= before + 4 }
        Host.idle()
        assertEquals(before + 4, db.currencyRateDao.getAll().size)
        // The request count is unchanged, so the second refresh was answered from the cache even
        // though it still wrote a new row for each currency.
        assertEquals(asked, server.requestCount)
        // The same transfer again is answered from its cache, with no error.
        assertEquals("0.8648", transferRate(activity, eur, gbp))
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals(asked, server.requestCount)

        // The edit screen shows the currency's refreshed rate.
        listFragment(activity).edit(eur)
        // edit() starts CurrencyActivity through the list activity, and the activity is built from
        // the intent that was recorded.
        val edit = Robolectric.buildActivity(CurrencyActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // 1 / 0.925 = 1.08108…, shown to four places.
        assertEquals("1.0811", edit.findViewById<EditText>(R.id.currency_exchange_rate).text.toString())
    }

    @Test
    fun addedCurrencyUnknownToServerShowsNotFound() {
        val activity = openCurrencies()
        val db = listFragment(activity).mDatabase
        // The list's floating button opens CurrencyActivity empty, for a new currency.
        activity.findViewById<View>(R.id.floatingActionButton).performClick()
        val add = Robolectric.buildActivity(CurrencyActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val name = add.findViewById<AutoCompleteTextView>(R.id.currency_name)
        // The name field offers the server's currency list.
        Host.idleUntil { name.adapter != null }
        // Ten suggestions, one for each currency the stub serves.
        assertEquals(10, name.adapter.count)

        // With CHF as the code, a tap on the rate field's refresh fetches CHF's rate in USD.
        add.findViewById<EditText>(R.id.currency_iso_code).setText("CHF")
        Host.idle()
        val rate = add.findViewById<EditText>(R.id.currency_exchange_rate)
        // Both events carry the same time, so they make a tap rather than a long press. They land
        // 2 px inside the right edge, where the field's refresh control is hit.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            rate.dispatchTouchEvent(MotionEvent.obtain(time, time, action, rate.width - 2f, rate.height / 2f, 0))
        // Waits for the text itself, because the fetch finishes off the main thread.
        Host.idleUntil { rate.text.toString() == "1.1429" }

        name.setText("Test coin")
        add.findViewById<EditText>(R.id.currency_iso_code).setText("XTC")
        add.findViewById<EditText>(R.id.currency_suffix).setText("T")
        Host.idle()
        add.findViewById<View>(R.id.floatingActionButton).performClick()
        // Read straight after the click, so saving must write the row before performClick returns.
        val xtc = db.currencyDao.getAll().first { it.isoCode == "XTC" }
        assertEquals("Test coin", xtc.name)
        // Rate rows for XTC before the refresh, so the test can check that a failed lookup adds
        // none.
        val rates = db.currencyRateDao.getForCurrency(xtc.id).size

        // Long press on its row, then the sheet's refresh.
        val list = activity.findViewById<RecyclerView>(R.id.currency_recycler_view)
        // Four rows: the three seeded currencies plus XTC.
        Host.idleUntil { list.adapter!!.itemCount == 4 }
        // A RecyclerView only has child views for the rows it has laid out, so the list scrolls to
        // position 3 to make XTC's row a child.
        list.scrollToPosition(3)
        Host.idle()
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<android.widget.TextView>(R.id.currency_isocode).text == "XTC" }
        row.performLongClick()
        Host.idle()
        // single() also checks that the long press opened exactly one sheet.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<CurrencyMenuBottomSheetFragment>().single()
        sheet.requireView().findViewById<View>(R.id.refreshRate).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Rate for XTC not found", ShadowToast.getTextOfLatestToast())
        // The not-found answer leaves XTC's stored rates as they were.
        assertEquals(rates, db.currencyRateDao.getForCurrency(xtc.id).size)
    }
}
