/*
 * Rewrites integer record ids kept in shared preferences into UUIDs taken from the IdReference
 * mapping, so saved settings keep pointing at the same records. migrate runs its steps in a fixed
 * order: the last-used ids, the accounts order list, every Report_ preference file, the dynamic
 * shortcuts, and then the accounts balance widget file. All steps use the same database lookups.
 * Ids with no mapping are dropped, and values that fail the integer checks are left as they are.
 */
package ru.sylevex.moneywallet.helpers

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build
import android.util.Log
import java.io.File
import java.util.Date
import java.util.UUID
import ru.sylevex.moneywallet.accountsWidget.AccountsBalanceWidget
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.preferences.ShortcutsHelper

object PreferenceMigration9 {
    fun migrate(database: MoneyWalletDatabase, preferences: SharedPreferences, context: Context) {
        //int properties
        mapId(database, preferences, "last_used_account_id", "Account")
        mapId(database, preferences, "last_used_category_id", "Category")
        mapId(database, preferences, "last_used_transfer_account_id", "Account")
        mapId(database, preferences, "last_used_project_id", "Project")

        //ACCOUNTS_ORDER
        preferences.getString("accounts_order", null)?.also {
            val timestamp = Date().time
            val ids = it.split(",")
            // Only a list whose first entry parses as an integer is converted, so a list that
            // already holds sync ids is left untouched. Non-integer entries are skipped.
            if (ids.any() && ids.first().toIntOrNull() != null) {
                preferences.edit().putString(
                    "accounts_order",
                    database.query("SELECT SyncId, Id FROM IdReference WHERE TableName='Account' AND Id IN (${ids.mapNotNull { id -> id.toIntOrNull() }.joinToString(separator = ", ")})", null).use { cursor ->
                        val map = hashMapOf<Int, String>()
                        while (cursor.moveToNext())
                            map[cursor.getInt(1)] = cursor.getString(0)
                        // Walks the saved ids rather than the cursor, so the original order is
                        // kept and unmapped ids drop out. For example, "3,1,7" with rows only for
                        // 3 and 7 becomes the sync id of 3, then that of 7. If nothing matches, an
                        // empty string is stored.
                        ids.mapNotNull { id -> id.toIntOrNull() }.mapNotNull { map[it] }
                    }.joinToString(",")
                ).apply()
                Log.d("PreferenceMigration9", "ACCOUNTS_ORDER in ${Date().time - timestamp}ms")
            }
        }

        //reports
        File(context.applicationInfo.dataDir, "shared_prefs").list()
            ?.filter { it.startsWith("Report_") }
            ?.map { it.replace(".xml", "") }
            ?.map { context.getSharedPreferences(it, Context.MODE_PRIVATE) to it }
            ?.forEach { (sharedPreferences, name) ->
                val timestamp = Date().time
                patchXmlList(database, sharedPreferences, "Accounts", "Account")
                patchXmlList(database, sharedPreferences, "Categories", "Category")
                patchXmlList(database, sharedPreferences, "Projects", "Project")
                patchXmlList(database, sharedPreferences, "Receivers", "Receiver")
                patchXmlId(database, sharedPreferences, "CurrencyID", "Currency")
                patchXmlId(database, sharedPreferences, "AccountID", "Account")
                Log.d("PreferenceMigration9", "report $name in ${Date().time - timestamp}ms")
            }

        // ShortcutManager exists only from API level 25, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val shortcutManager = context.getSystemService(ShortcutManager::class.java)
            val shortcuts = shortcutManager.dynamicShortcuts.map { shortcut ->
                val intent = shortcut.intent ?: return@map shortcut
                ShortcutsHelper.migrateUUID(intent, database)
                ShortcutInfo.Builder(context, shortcut.id).setIntent(intent).build()
            }
            shortcutManager.updateShortcuts(shortcuts)
        }

        migrateAccountsBalanceWidgets(database, context)
    }

    /**
     * Converts a comma-separated id list stored under option into sync ids, keeping the order. A
     * missing or blank value removes the key. Blank pieces are ignored, and a list whose first
     * entry is not an integer counts as already converted.
     */
    private fun patchXmlList(db: MoneyWalletDatabase, prefs: SharedPreferences, option: String, table: String) {
        val timestamp = Date().time
        val value = prefs.getString(option, "")
        if (value.isNullOrBlank())
            prefs.edit().remove(option).apply()
        else {
            val ids = value.split(",").filter { it.isNotBlank() }
            if (ids.any() && ids.first().toIntOrNull() != null) {
                val syncIds = db.query("SELECT SyncId, Id FROM IdReference WHERE TableName='$table' AND Id IN (${ids.mapNotNull { it.toIntOrNull() }.joinToString(", ")})", null).use { cursor ->
                    val map = hashMapOf<Int, String>()
                    while (cursor.moveToNext())
                        map[cursor.getInt(1)] = cursor.getString(0)
                    ids.mapNotNull { it.toIntOrNull() }.mapNotNull { map[it] }
                }
                prefs.edit().also {
                    // When no id maps, the key is removed instead of being stored as an empty
                    // string.
                    if (syncIds.isEmpty())
                        it.remove(option)
                    else
                        it.putString(option, syncIds.joinToString(","))
                }.apply()
                Log.d("PreferenceMigration9", "patchXmlList $option in ${Date().time - timestamp}ms")
            }
        }
    }

    private fun patchXmlId(db: MoneyWalletDatabase, prefs: SharedPreferences, option: String, table: String) {
        val timestamp = Date().time
        // getInt throws ClassCastException when the key holds a non-integer value, which counts as
        // already migrated.
        val value = try {
            prefs.getInt(option, -1)
        } catch (e: ClassCastException) {
            return //ignore already updated
        }
        // Missing (default -1) or negative ids are removed, as are ids whose lookup gives null or
        // an empty UUID.
        if (value < 0)
            prefs.edit().remove(option).apply()
        else {
            val id = db.idReferenceDao.get(table, value)
            if (id != null && !id.isEmpty()) {
                prefs.edit().putUUID(option, id).apply()
                Log.d("PreferenceMigration9", "patchXmlId $option in ${Date().time - timestamp}ms")
            } else
                prefs.edit().remove(option).apply()
        }
    }

    /**
     * Unlike patchXmlId, a missing or non-integer value returns with no change. Any other integer
     * is replaced by its UUID, or removed through setUUID when there is no mapping.
     */
    private fun mapId(db: MoneyWalletDatabase, preferences: SharedPreferences, option: String, table: String) {
        val timestamp = Date().time
        val value = try {
            preferences.getInt(option, -1)
        } catch (e: ClassCastException) {
            -1 //ignore already updated
        }
        if (value == -1)
            return
        preferences.setUUID(option, db.idReferenceDao.get(table, value))
        Log.d("PreferenceMigration9", "mapId $option in ${Date().time - timestamp}ms")
    }

    private fun SharedPreferences.setUUID(option: String, id: UUID?) {
        if (id == null || id.isEmpty())
            edit().remove(option).apply()
        else
            edit().putUUID(option, id).apply()
    }

    private fun migrateAccountsBalanceWidgets(db: MoneyWalletDatabase, context: Context) {
        val sharedPreferences = context.getSharedPreferences(
                AccountsBalanceWidget::class.java.canonicalName, Context.MODE_PRIVATE)
        // Every key in the widget's preference file, which is named after the widget class, is
        // treated as an account id list.
        sharedPreferences.all.keys.forEach {
            patchXmlList(db, sharedPreferences, it, "Account")
        }
    }
}
