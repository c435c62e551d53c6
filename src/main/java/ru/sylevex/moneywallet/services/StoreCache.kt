/*
 * Keeps string values in a Preferences DataStore named by storeName, each with an optional expiry
 * kept as epoch milliseconds under a sibling long key "<key> date". set writes the value and its
 * expiry in one edit, and get reads the current snapshot and hides values whose expiry has passed.
 */
package ru.sylevex.moneywallet.services

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.flow.first

class StoreCache(private val context: Context, storeName: String): Cache<String, String> {
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = storeName)

    override suspend fun get(key: String): String? {
        val preferences = context.dataStore.data.first()

        // The expiration timestamp of a value is kept under "<key> date"
        val dateKey = "$key date"
        if (preferences.contains(longPreferencesKey(dateKey))) {
            // A value is hidden only once its expiry is strictly earlier than now. An entry with
            // no date key never expires, and an expired value stays in the store.
            if (preferences[longPreferencesKey(dateKey)]!!  < Calendar.getInstance(Locale.getDefault()).time.time)
                return null
        }

        return preferences[stringPreferencesKey(key)] ?: return null
    }

    override suspend fun set(key: String, value: String, expirationDate: Date?) {
        context.dataStore.edit {
            it[stringPreferencesKey(key)] = value

            // A null expiration removes any old expiry, so rewriting a key without a date makes it
            // permanent.
            if (expirationDate == null) {
                if (it.contains(longPreferencesKey("$key date")))
                    it.remove(longPreferencesKey("$key date"))
            } else
                it[longPreferencesKey("$key date")] = expirationDate.time
        }
    }
}
