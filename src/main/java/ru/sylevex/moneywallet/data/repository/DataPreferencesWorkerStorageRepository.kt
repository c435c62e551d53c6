/*
 * Persists the last run status of named background jobs in one Preferences DataStore file, with
 * every value under a key prefixed by the job's storage name so several jobs share the file
 * without overlap. setStatus writes the timestamp, progress, success and log lines in one edit, so
 * a reader sees either all four new values or none. getResults reads one snapshot and returns
 * time, progress and success, falling back to -1, false and false for a name never written.
 */
package ru.sylevex.moneywallet.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.first
import ru.sylevex.moneywallet.domain.WorkerStorageRepository

class DataPreferencesWorkerStorageRepository : WorkerStorageRepository {

    /**
     * The Context extension opens the single file WorkersStorage that holds the keys of every
     * storage name.
     */
    private val Context.dataStore by preferencesDataStore("WorkersStorage")

    override suspend fun setStatus(
        context: Context,
        storageName: String,
        progress: Boolean,
        success: Boolean,
        log: List<String>
    ) {
        context.dataStore.edit { preferences ->
            preferences[lastExecutedTimeKey(storageName)] =
                Calendar.getInstance(Locale.getDefault()).timeInMillis
            preferences[isProgressKey(storageName)] = progress
            preferences[isSuccessKey(storageName)] = success
            // Stored as a set, so duplicate log lines collapse into one and their order is not
            // kept.
            preferences[debugLogKey(storageName)] = log.toSet()
        }
    }

    override suspend fun getResults(
        context: Context,
        storageName: String
    ): Triple<Long, Boolean, Boolean> {
        val preferences = context.dataStore.data.first()
        return Triple(
            preferences[lastExecutedTimeKey(storageName)] ?: -1L,
            preferences[isProgressKey(storageName)] ?: false,
            preferences[isSuccessKey(storageName)] ?: false
        )
    }

    private fun lastExecutedTimeKey(storageName: String): Preferences.Key<Long> =
        longPreferencesKey(getFullKey(storageName, "last_executed_time"))

    private fun isProgressKey(storageName: String): Preferences.Key<Boolean> =
        booleanPreferencesKey(getFullKey(storageName, "is_progress"))

    private fun isSuccessKey(storageName: String): Preferences.Key<Boolean> =
        booleanPreferencesKey(getFullKey(storageName, "is_success"))

    private fun debugLogKey(storageName: String): Preferences.Key<Set<String>> =
        stringSetPreferencesKey(getFullKey(storageName, "debug_log"))

    /**
     * For example, storage name sync and property is_success give the key sync_is_success.
     */
    private fun getFullKey(storageName: String, propertyName: String): String =
        storageName + "_" + propertyName
}
