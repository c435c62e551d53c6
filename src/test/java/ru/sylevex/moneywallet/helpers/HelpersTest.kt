package ru.sylevex.moneywallet.helpers

import android.os.Bundle
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.security.GeneralSecurityException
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

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Test
    fun idsRoundTripThroughPreferencesAndBundles() {
        val id = UUID.randomUUID()
        val preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
        preferences.edit().putUUID("id", id).apply()
        assertEquals(id, preferences.getUUID("id"))
        assertEquals(id.toString().uppercase(), preferences.getString("id", null))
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
        assertEquals("", Encryption.decrypt(null))

        val database = "SQLite format 3\u0000 rows".toByteArray()
        val sealed = Encryption.encrypt(database.inputStream())!!
        assertFalse(String(sealed.copyOf(15)) == "SQLite format 3")
        val restored = ByteArrayOutputStream()
        Encryption.decrypt(sealed.inputStream(), restored)
        assertArrayEquals(database, restored.toByteArray())

        sealed[sealed.size - 1] = (sealed.last() + 1).toByte()
        val nothing = ByteArrayOutputStream()
        assertThrows(GeneralSecurityException::class.java) { Encryption.decrypt(sealed.inputStream(), nothing) }
        assertEquals(0, nothing.size())
    }

    private class Sending(val active: Boolean) : BusEvent

    @Test
    fun aReplayQueueGivesALateSubscriberTheLastEvent() {
        val queue = Queue.of(Sending::class.java).defaultEvent(Sending(false)).replay().get()
        val bus = DefaultEventBus()
        assertEquals(listOf(false), bus.consumeReplayQueue(queue).take(1).map { it.active }.toList().blockingGet())

        bus.publish(queue, Sending(true))
        val live = bus.queue(queue).test()
        assertEquals(listOf(true), bus.consumeReplayQueue(queue).take(1).map { it.active }.toList().blockingGet())
        live.assertNoValues()
        bus.publish(queue, Sending(false))
        live.assertValueCount(1)
    }
}
