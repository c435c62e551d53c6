/*
 * Keeps a private copy of another SharedPreferences and answers the SharedPreferences read calls
 * from that copy; the source is read once and never written back. Instances come only from
 * fromSharedPreferences, which copies source.all into the map. edit() returns an InMemoryEditor
 * that works on its own snapshot of the map. apply or commit replaces the parent map with that
 * snapshot, then calls every registered listener once for each key the editor touched. Two editors
 * open at the same time each start from the map as it was when they were created, so whichever
 * applies last overwrites the other's changes.
 */
package ru.sylevex.moneywallet.Reports

import android.content.SharedPreferences

/**
 * Simple in-memory implementation of SharedPreferences.
 * Can be used as wrapper or replacement for data from application's SharedPreferences.
 */
class InMemorySharedPreferences private constructor() : SharedPreferences {

    /**
     * Values keep the type they were stored with, and each getter casts to its own type, so
     * reading a key with the wrong getter throws ClassCastException.
     */
    private val map: MutableMap<String, Any?> = HashMap()
    private val listeners: HashSet<SharedPreferences.OnSharedPreferenceChangeListener> = hashSetOf()

    companion object {
        /**
         * Creates InMemorySharedPreferences from existing application's SharedPreferences
         */
        fun fromSharedPreferences(preferencesSource: SharedPreferences): InMemorySharedPreferences {
            val preferences = InMemorySharedPreferences()
            preferences.copyFrom(preferencesSource)
            return preferences
        }
    }

    private fun copyFrom(source: SharedPreferences) {
        map.putAll(source.all)
    }

    override fun getAll(): MutableMap<String, *> {
        // Returns a copy, so callers cannot change the stored entries through the result.
        return HashMap(map)
    }

    override fun getString(key: String, defValue: String?): String? {
        val value = map[key]
        // A key stored with a null value counts as missing here and returns defValue, although
        // contains still reports true for it.
        return if (value != null)
            value as String
        else
            defValue
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        val value = map[key]
        return if (value != null)
            // The cast returns the stored set instance, not a copy.
            value as MutableSet<String>
        else
            defValues
    }

    override fun getInt(key: String, defValue: Int): Int {
        val value = map[key]
        return if (value != null)
            value as Int
        else
            defValue
    }

    override fun getLong(key: String, defValue: Long): Long {
        val value = map[key]
        return if (value != null)
            value as Long
        else
            defValue
    }

    override fun getFloat(key: String, defValue: Float): Float {
        val value = map[key]
        return if (value != null)
            value as Float
        else
            defValue
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        val value = map[key]
        return if (value != null)
            value as Boolean
        else
            defValue
    }

    override fun contains(key: String): Boolean {
        return map.containsKey(key)
    }

    override fun edit(): SharedPreferences.Editor {
        return InMemoryEditor(this)
    }

    /**
     * Listeners are held in a HashSet, so registering the same listener twice still notifies it
     * once per key.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        listeners.add(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        listeners.remove(listener)
    }

    class InMemoryEditor(private val preferences: InMemorySharedPreferences) : SharedPreferences.Editor {

        /**
         * Snapshot taken when the editor is created; edits stay here until apply.
         */
        private val map: MutableMap<String, Any?> = HashMap(preferences.map)
        /**
         * Keys reported to listeners on apply, whether they were put, removed or cleared.
         */
        private val changes = hashSetOf<String>()
        private var changed = false

        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            map[key] = value
            changes.add(key)
            changed = true
            return this
        }

        override fun putStringSet(key: String, values: MutableSet<String>?): SharedPreferences.Editor {
            map[key] = values
            changes.add(key)
            changed = true
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            map[key] = value
            changes.add(key)
            changed = true
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            map[key] = value
            changes.add(key)
            changed = true
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            map[key] = value
            changes.add(key)
            changed = true
            return this
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            map[key] = value
            changes.add(key)
            changed = true
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            // Removing an absent key does not set changed, yet the key is still recorded and is
            // reported to listeners if another edit triggers apply.
            if (map.containsKey(key))
                changed = true
            map.remove(key)
            changes.add(key)
            return this
        }

        override fun clear(): SharedPreferences.Editor {
            if (map.isNotEmpty())
                changed = true
            // Only keys this editor has not already touched are cleared. Example: map {a, b},
            // putInt("c", 1), then clear: cleared = {a, b}, and c stays.
            val cleared = map.keys - changes
            changes.addAll(cleared)
            map.keys.removeAll(cleared)
            return this
        }

        /**
         * Nothing here can fail, so commit always reports success after applying.
         */
        override fun commit(): Boolean {
            apply()
            return true
        }

        override fun apply() {

            // With no effective change, neither the parent map nor any listener is touched.
            if (!changed) return

            // Wholesale replacement makes the parent equal to this editor's snapshot, including
            // removals.
            preferences.map.clear()
            preferences.map.putAll(map)

            changes.forEach { key ->
                preferences.listeners.forEach { listener ->
                    listener.onSharedPreferenceChanged(preferences, key)
                }
            }

            // Reset so the same editor can be reused; a second apply with no new edits does
            // nothing.
            changed = false
            changes.clear()
        }
    }
}
