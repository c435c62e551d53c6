/*
 * Unit checks for small helpers that run under Robolectric. They cover UUID storage in preferences
 * and bundles, string and stream encryption, the replay queue of the event bus, and the dates of
 * schedules, budgets and the dashboard. Each test stands alone and shares no state with the
 * others.
 */
package ru.sylevex.moneywallet.helpers

import android.os.Bundle
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.security.GeneralSecurityException
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.sylevex.moneywallet.Encryption
import ru.sylevex.moneywallet.eventbus.BusEvent
import ru.sylevex.moneywallet.eventbus.DefaultEventBus
import ru.sylevex.moneywallet.eventbus.Queue
import ru.sylevex.moneywallet.models.BudgetType
import ru.sylevex.moneywallet.models.ScheduleType

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Test
    fun idsRoundTripThroughPreferencesAndBundles() {
        val id = UUID.randomUUID()
        val preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
        preferences.edit().putUUID("id", id).apply()
        assertEquals(id, preferences.getUUID("id"))
        // UUIDs are stored as upper-case strings.
        assertEquals(id.toString().uppercase(), preferences.getString("id", null))
        // A missing key, like a null bundle below, yields emptyGuid() rather than null.
        assertEquals(emptyGuid(), preferences.getUUID("missing"))

        val bundle = Bundle().apply { putUUID("id", id) }
        assertEquals(id, bundle.getUUID("id"))
        assertEquals(emptyGuid(), getUUID(null, "id"))
        assertTrue(emptyGuid().isEmpty() && id.isNotEmpty())
    }

    @Test
    fun encryptionOpensWhatItSealedAndRefusesAlteredData() {
        val pin = Encryption.encrypt("1234")
        assertNotEquals("1234", pin)
        assertEquals("1234", Encryption.decrypt(pin))
        // Decrypting null yields an empty string.
        assertEquals("", Encryption.decrypt(null))

        val database = "SQLite format 3\u0000 rows".toByteArray()
        val sealed = Encryption.encrypt(database.inputStream())!!
        // The first 15 bytes of an SQLite file are this text, so a sealed copy must not begin with
        // it.
        assertFalse(String(sealed.copyOf(15)) == "SQLite format 3")
        val restored = ByteArrayOutputStream()
        Encryption.decrypt(sealed.inputStream(), restored)
        assertArrayEquals(database, restored.toByteArray())

        // Changing the last byte must make decryption fail.
        sealed[sealed.size - 1] = (sealed.last() + 1).toByte()
        val nothing = ByteArrayOutputStream()
        assertThrows(GeneralSecurityException::class.java) { Encryption.decrypt(sealed.inputStream(), nothing) }
        // Nothing may be written before the failure, so the whole input is checked before any
        // plaintext is output.
        assertEquals(0, nothing.size())
    }

    private class Sending(val active: Boolean) : BusEvent

    @Test
    fun aReplayQueueGivesALateSubscriberTheLastEvent() {
        // The queue starts with Sending(false) as its default, and replay() keeps the last event
        // for late subscribers.
        val queue = Queue.of(Sending::class.java).defaultEvent(Sending(false)).replay().get()
        val bus = DefaultEventBus()
        // With nothing published yet, a late subscriber gets the default event.
        assertEquals(listOf(false), bus.consumeReplayQueue(queue).take(1).map { it.active }.toList().blockingGet())

        bus.publish(queue, Sending(true))
        val live = bus.queue(queue).test()
        assertEquals(listOf(true), bus.consumeReplayQueue(queue).take(1).map { it.active }.toList().blockingGet())
        // A live subscriber gets no replayed event, only events published after it subscribes.
        live.assertNoValues()
        bus.publish(queue, Sending(false))
        live.assertValueCount(1)
    }

    @Test
    fun scheduleAndDashboardDatesFallOnTheRightDays() {
        // The second Monday of a month that begins on a Thursday.
        val first = GregorianCalendar(2026, Calendar.JANUARY, 1).time
        assertEquals(GregorianCalendar(2026, Calendar.JANUARY, 12).time,
            ScheduleType.EverySomeDayOfWeekOfMonth.getNextPayDate(first, first, 0, (1 shl 8) or 1, false, Locale.GERMANY))

        // A weekly budget from Thursday to Monday, seen on a Sunday, began on the Thursday before.
        val budget = BudgetTypeHelper(BudgetType.Weekly, 5, 2, GregorianCalendar(2026, Calendar.DECEMBER, 13).time, Locale.US)
        assertEquals(GregorianCalendar(2026, Calendar.DECEMBER, 10).time, budget.dateStart)
        // The end is the day after the end day: Monday the 14th gives the 15th.
        assertEquals(GregorianCalendar(2026, Calendar.DECEMBER, 15).time, budget.dateEnd)

        // A monthly budget from the 30th to the 29th ends the day after the 29th, and began on
        // the last day of a short February; seen after its end day, it runs into next month.
        val march = BudgetTypeHelper(BudgetType.Monthly, 30, 29, GregorianCalendar(2026, Calendar.MARCH, 10).time, Locale.US)
        assertEquals(GregorianCalendar(2026, Calendar.FEBRUARY, 28).time to GregorianCalendar(2026, Calendar.MARCH, 30).time, march.dateStart to march.dateEnd)
        val december = BudgetTypeHelper(BudgetType.Monthly, 25, 24, GregorianCalendar(2026, Calendar.DECEMBER, 28).time, Locale.US)
        // December 28 falls after the 24th, so the period began on December 25. It ends on January
        // 25, the day after the 24th.
        assertEquals(GregorianCalendar(2026, Calendar.DECEMBER, 25).time to GregorianCalendar(2027, Calendar.JANUARY, 25).time, december.dateStart to december.dateEnd)

        // The dashboard's week begins on the Monday, whatever day the locale's week begins on.
        val tuesday = GregorianCalendar(2026, Calendar.DECEMBER, 15).time
        for (locale in listOf(Locale.US, Locale.GERMANY))
            // Locale.US weeks begin on Sunday, which would give December 13 here.
            assertEquals(GregorianCalendar(2026, Calendar.DECEMBER, 14).time, DashboardHelper(locale, tuesday).weekStart)
    }
}
