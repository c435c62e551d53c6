/*
 * Keeps the app's settings in the default SharedPreferences and in several named preference files,
 * moves old stored layouts forward, and converts all of it to and from Option records held by
 * OptionDao. fillDefaultValues loads screen defaults, then runs numbered migration steps up to
 * prefs_version 9. backupValues writes settings, report setups and field order into options, and
 * restoreValues reads such options back, parsing the XML containers that backup produces. Custom
 * reports share one indexed file (Count plus Class, Name, ConfigName and Description suffixed 0 to
 * Count-1), and each report's settings live in a file named Report_<class name>_<config name>.
 * getReportClassName and getReportExternalClassName translate between the external report names in
 * the XML and local class names, so both directions must change together.
 */
package ru.sylevex.moneywallet.helpers

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import ru.sylevex.moneywallet.Encryption
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ReportConfiguration
import ru.sylevex.moneywallet.Reports.ViewModels.AccountBalanceReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.DailyExpensesReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.DynamicsInCategoriesReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ExpenseCategoriesReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.IncomeCategoriesReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.NetWorthReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ProfitAndLossReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ProjectsReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReceiversReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.TagsReportViewModel
import ru.sylevex.moneywallet.Reports.models.ConfirmStatus
import ru.sylevex.moneywallet.Reports.models.ReportDateRange
import ru.sylevex.moneywallet.Reports.models.ReportFrequency
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dao.OptionDao
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency
import ru.sylevex.moneywallet.models.Option
import java.io.File
import java.io.StringReader
import java.math.BigDecimal
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.xml.sax.InputSource

object PreferencesHelper {
    /**
     * Log tag used when restoreValues logs the size of each report file it clears.
     */
    private val TAG = PreferencesHelper::class.java.simpleName
    /**
     * Keys in the default preferences file. Backups use different lowercase option names, such as
     * application.theme for APP_THEME, and backupValues and restoreValues hold the mapping between
     * the two naming schemes, so a new setting needs an entry in both.
     */
    const val APP_THEME = "app_theme"
    private const val APPLICATION_PREFIX = "application."
    const val TRANSACTION_CHANGES_CANCELLATION_CONFIRMATION =
        "transaction_changes_cancellation_confirmation"
    private const val TRANSACTION_AUTO_CORRECT_AMOUNT = "auto_correct_amount"
    private const val PRESERVE_DECIMALS = "preserve_decimals"
    private const val APP_EXIT_CONFIRMATION = "app_exit_confirmation"
    const val SCHEDULE_EXECUTION_CONFIRMATION = "schedule_execution_confirmation"
    const val TRANSACTION_AUTO_FILL = "transactionautofill"
    private const val TRANSACTION_DATE_FORMAT = "transaction_date_format"
    private const val EXPORT_DECIMAL_SEPARATOR = "export_decimal_separator"
    private const val EXPORT_DATE_FORMAT = "export_date_format"
    private const val EXPORT_GROUP_SEPARATOR = "export_group_separator"
    const val EXPORT_FIELDS_ORDER = "export_fields_order"
    /**
     * Holds a UUID written with putUUID. check converts an integer left under this key, and
     * getLastUsedAccountId removes it when the account no longer exists.
     */
    const val LAST_USED_ACCOUNT_ID = "last_used_account_id"
    /**
     * Comma-separated names of enabled fields; backups store it as name=True pairs joined by &.
     */
    const val AUTO_FILLING_FIELDS = "auto_filling_fields"
    /**
     * Comma-separated account ids read by reorderAccountList, which saves a shortened list when
     * some ids no longer match an account.
     */
    const val ACCOUNTS_ORDER = "accounts_order"
    const val PASSWORD_PROTECTION = "password_protection"
    const val BIOMETRICS_PROTECTION = "security_biometrics"
    const val PASSWORD_PIN_VALUE = "password_pin_value"
    private const val PROTECT_QUICK_INPUT = "protect_quick_input"
    const val LOCK_IN_BACKGROUND = "lock_in_background"
    /**
     * Number of the last migration step applied by fillDefaultValues; a missing key reads as 0, so
     * every step runs.
     */
    private const val PREFS_VERSION = "prefs_version"
    /**
     * Name of the separate preference file that lists custom reports by index, with Count giving
     * how many indexed entries exist.
     */
    const val CUSTOM_REPORTS_CONTAINER = "CustomReports"
    /**
     * Name of the separate preference file that maps transaction edit field names to int
     * positions.
     */
    const val TRANSACTION_FIELDS_ORDER_CONTAINER = "TransactionFieldsOrder"
    private const val RESET_DATABASE_SETTINGS = "clear_database"
    const val VIEW_GROUPS_OF_ACCOUNTS = "view_groups_of_accounts"
    const val SHOW_CLOSED_ACCOUNTS = "show_closed_accounts"
    const val SHOW_TRANSACTION_TIME = "show_transaction_time"
    const val FILL_SPLIT_FROM_RECEIPT = "scan_fill_split"
    /**
     * Cached pro version result and the time it was recorded, both read by proVersionStatus and
     * written by fulfillProVersion.
     */
    private const val PRO_VERSION_AVAILABILITY = "has_pro_version"
    private const val PRO_VERSION_LAST_CHECK = "pro_version_last_check"
    /**
     * setFnsLogin and setFnsPassword store these after Encryption.encrypt; restoreValues writes
     * backed-up values here unchanged, which is the encrypted form backupValues saved.
     */
    const val FNS_LK_LOGIN = "fns_lk_login"
    const val FNS_LK_PASSWORD = "fns_lk_password"
    const val DATABASE_AUTO_BACKUP = "auto_backup"
    const val DATABASE_AUTO_BACKUP_PERIOD = "auto_backup_period"
    /**
     * Flag set by readyToRestore, read by isReadyToRestore and removed by restoreDone.
     */
    private const val NEED_RELOAD_KEY = "ru.sylevex.moneywallet_needReload"
    const val USE_LOCATION_BY_DEFAULT = "default_location_usage"
    /**
     * Migration step 6 removes this key and copies its value to SHARED_DATA_ENABLED, so any value
     * under it afterwards was written after that step.
     */
    const val SYNC_ENABLED = "sync_enabled"
    const val AUTO_SYNC = "auto_sync"
    const val AUTO_SYNC_PERIOD = "auto_sync_period"
    const val AUTO_SYNC_WIFI_ONLY = "auto_sync_wifi_only"
    const val PRO_VERSION_HMS = "pro_version_hms"
    const val PRO_VERSION = "pro_version"
    const val SHARED_DATA_ENABLED = "shared_data_enabled"
    const val SHARED_DATA_SUBSCRIBERS = "shared_data_subscribers"
    /**
     * fillDefaultValues fills this with the device's ANDROID_ID when it is missing or blank.
     */
    const val SHARED_DATA_DEVICE_NAME = "shared_data_device_name"

    /**
     * Marks a pending restore. The flag stays set until restoreDone removes it, so
     * isReadyToRestore keeps returning true across calls and app restarts in between.
     */
    fun readyToRestore(context: Context?) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences?.edit()?.putBoolean(NEED_RELOAD_KEY, true)?.apply()
    }

    /**
     * Returns false when the flag was never set or has been removed.
     */
    fun isReadyToRestore(context: Context?): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences?.getBoolean(NEED_RELOAD_KEY, false) ?: false
    }

    /**
     * Removes the key instead of writing false; isReadyToRestore's default of false covers the
     * missing key.
     */
    fun restoreDone(context: Context?) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences?.edit()
            ?.remove(NEED_RELOAD_KEY)
            ?.apply()
    }

    /**
     * Takes the database so migration step 9 can use it. Each setDefaultValues call loads the
     * android:defaultValue entries from one preference screen XML; with readAgain false the
     * library may skip the read once it has recorded that defaults were set, and it never
     * overwrites values already stored.
     */
    fun fillDefaultValues(context: Context, database: MoneyWalletDatabase) {
        PreferenceManager.setDefaultValues(context, R.xml.preferences_security, false)
        PreferenceManager.setDefaultValues(context, R.xml.preferences_application, false)
        PreferenceManager.setDefaultValues(context, R.xml.preferences_transactions, false)
        PreferenceManager.setDefaultValues(context, R.xml.preferences_database, false)
        PreferenceManager.setDefaultValues(context, R.xml.preferences_shared_data, false)
        PreferenceManager.setDefaultValues(context, R.xml.preferences_analytics, false)
        PreferenceManager.setDefaultValues(context, R.xml.preferences_synchronization, false)
        val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedDataDeviceName =
            defaultPreferences.getString(SHARED_DATA_DEVICE_NAME, null)
        // Settings.Secure.getString can return null, and putString with null acts as a removal in
        // SharedPreferences, so the key may still be absent afterwards.
        if (sharedDataDeviceName.isNullOrBlank()) {
            defaultPreferences
                .edit()
                .putString(
                    SHARED_DATA_DEVICE_NAME, Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                )
                .apply()
        }
        // Settings saved under an older prefs_version are migrated step by step
        val prefsVersion = defaultPreferences.getInt(PREFS_VERSION, 0)
        // Each guard runs for every stored version below its number, so a store at version 4 runs
        // steps 5 through 9 and a fresh store runs all nine in order.
        if (prefsVersion < 1) {
            val customSharedPreferences = context.getSharedPreferences(
                CUSTOM_REPORTS_CONTAINER,
                Context.MODE_PRIVATE
            )
            val editor = customSharedPreferences.edit()
            // Count is the number of indexed entries; when it is 0 or missing the loop is skipped
            // and an empty edit is applied.
            val count = customSharedPreferences.getInt("Count", 0)
            for (i in 0 until count) {
                val className = customSharedPreferences.getString("Class$i", "")!!
                // Example: a name ending in TagsViewModel loses its last ViewModel and gets
                // ReportViewModel appended, giving TagsReportViewModel. Names already ending in
                // ReportViewModel are left alone.
                if (!className.endsWith("ReportViewModel")) {
                    val index = className.lastIndexOf("ViewModel")
                    val reportName = className.substring(0, index)
                    val newClassName = reportName + "ReportViewModel"
                    editor.putString("Class$i", newClassName)
                }
            }
            // All renames go through one editor and are saved together by this apply.
            editor.apply()
        }
        // Step 2 rewrites every indexed entry, including unchanged ones; a missing entry is
        // written back as an empty string.
        if (prefsVersion < 2) {
            val customSharedPreferences = context.getSharedPreferences(
                CUSTOM_REPORTS_CONTAINER,
                Context.MODE_PRIVATE
            )
            val editor = customSharedPreferences.edit()
            val count = customSharedPreferences.getInt("Count", 0)
            for (i in 0 until count) {
                val className = customSharedPreferences.getString("Class$i", "") ?: ""
                // Example: ...Reports.ReportViewModels.TagsReportReportViewModel becomes
                // ...Reports.ViewModels.TagsReportViewModel after both replacements, which apply
                // to every occurrence in the name.
                val newClassName = className
                    .replace(
                        ".Reports.ReportViewModels.",
                        ".Reports.ViewModels."
                    )
                    .replace(
                        "ReportReportViewModel", "ReportViewModel"
                    )
                editor.putString("Class$i", newClassName)
            }
            editor.apply()
        }
        // Dashboard totals stored as an unscaled long plus a scale become one decimal string each.
        // Example: val 12345 with scale 2 gives BigDecimal 123.45, stored as "123.45"; a missing
        // pair reads as 0 and 0 and is stored as "0".
        if (prefsVersion < 3) {
            val dayIncome = BigDecimal.valueOf(
                defaultPreferences.getLong("review_day_income_val", 0),
                defaultPreferences.getInt("review_day_income_scale", 0)
            )
            val dayExpense = BigDecimal.valueOf(
                defaultPreferences.getLong("review_day_expense_val", 0),
                defaultPreferences.getInt("review_day_expense_scale", 0)
            )
            val weekIncome = BigDecimal.valueOf(
                defaultPreferences.getLong("review_week_income_val", 0),
                defaultPreferences.getInt("review_week_income_scale", 0)
            )
            val weekExpense = BigDecimal.valueOf(
                defaultPreferences.getLong("review_week_expense_val", 0),
                defaultPreferences.getInt("review_week_expense_scale", 0)
            )
            val monthIncome = BigDecimal.valueOf(
                defaultPreferences.getLong("review_month_income_val", 0),
                defaultPreferences.getInt("review_month_income_scale", 0)
            )
            val monthExpense = BigDecimal.valueOf(
                defaultPreferences.getLong("review_month_expense_val", 0),
                defaultPreferences.getInt("review_month_expense_scale", 0)
            )
            val totalBalance = BigDecimal.valueOf(
                defaultPreferences.getLong("review_total_balance_val", 0),
                defaultPreferences.getInt("review_total_balance_scale", 0)
            )
            // The old pairs are removed and the new strings written in one edit; resetDashboard
            // later removes these same review_ keys.
            defaultPreferences
                .edit()
                .remove("review_day_income_val")
                .remove("review_day_income_scale")
                .remove("review_day_expense_val")
                .remove("review_day_expense_scale")
                .remove("review_week_income_val")
                .remove("review_week_income_scale")
                .remove("review_week_expense_val")
                .remove("review_week_expense_scale")
                .remove("review_month_income_val")
                .remove("review_month_income_scale")
                .remove("review_month_expense_val")
                .remove("review_month_expense_scale")
                .remove("review_total_balance_val")
                .remove("review_total_balance_scale")
                .putString("review_day_income", dayIncome.toString())
                .putString("review_day_expense", dayExpense.toString())
                .putString("review_week_income", weekIncome.toString())
                .putString("review_week_expense", weekExpense.toString())
                .putString("review_month_income", monthIncome.toString())
                .putString("review_month_expense", monthExpense.toString())
                .putString("review_total_balance", totalBalance.toString())
                .apply()
            defaultPreferences.edit().apply()
        }
        // Only names ending in .AccountBalanceViewModel change, e.g. ...AccountBalanceViewModel
        // becomes ...AccountBalanceReportViewModel; other entries are not written.
        if (prefsVersion < 4) {
            val customSharedPreferences = context.getSharedPreferences(
                CUSTOM_REPORTS_CONTAINER,
                Context.MODE_PRIVATE
            )
            val editor = customSharedPreferences.edit()
            val count = customSharedPreferences.getInt("Count", 0)
            for (i in 0 until count) {
                val className = customSharedPreferences.getString("Class$i", "")!!
                if (className.endsWith(".AccountBalanceViewModel")) {
                    val newClassName = className.replace(
                        ".AccountBalanceViewModel",
                        ".AccountBalanceReportViewModel"
                    )
                    editor.putString("Class$i", newClassName)
                }
            }
            editor.apply()
        }
        // Cuts at the last occurrence of the doubled suffix: a.TagsReportReportViewModel keeps
        // a.Tags and gets ReportViewModel, giving a.TagsReportViewModel. Other entries are not
        // written.
        if (prefsVersion < 5) {
            val customSharedPreferences = context.getSharedPreferences(
                CUSTOM_REPORTS_CONTAINER,
                Context.MODE_PRIVATE
            )
            val editor = customSharedPreferences.edit()
            val count = customSharedPreferences.getInt("Count", 0)
            for (i in 0 until count) {
                val className = customSharedPreferences.getString("Class$i", "")!!
                if (className.endsWith("ReportReportViewModel")) {
                    val index = className.lastIndexOf("ReportReportViewModel")
                    val reportName = className.substring(0, index)
                    val newClassName = reportName + "ReportViewModel"
                    editor.putString("Class$i", newClassName)
                }
            }
            editor.apply()
        }
        // Moves the sync_ keys to shared_data_ keys. Values missing under the old keys are written
        // as false or empty strings, so the new keys exist after this step either way. The key
        // sync_enabled is the same string as SYNC_ENABLED, so that setting is cleared here.
        if (prefsVersion < 6) {
            val syncEnabled = defaultPreferences.getBoolean("sync_enabled", false)
            val subscribers = defaultPreferences.getString("sync_subscribers", "")
            val deviceName = defaultPreferences.getString("sync_device_name", "")
            defaultPreferences
                .edit()
                .remove("sync_enabled")
                .remove("sync_subscribers")
                .remove("sync_device_name")
                .putBoolean("shared_data_enabled", syncEnabled)
                .putString("shared_data_subscribers", subscribers)
                .putString("shared_data_device_name", deviceName)
                .apply()
        }
        // Sets Registered in the preference file whose name has the Cloud segment only when a
        // device name is set, shared data is on and Registered is not already true; otherwise that
        // file is left unchanged.
        if (prefsVersion < 7) {
            val oneDriver = context.getSharedPreferences(
                "ru.sylevex.moneywallet.Cloud.OneDriveClientWrapper",
                Context.MODE_PRIVATE
            )
            val deviceName = defaultPreferences.getString(SHARED_DATA_DEVICE_NAME, "")
            if (!deviceName.isNullOrBlank()
                && !oneDriver.getBoolean("Registered", false)
                && defaultPreferences.getBoolean(SHARED_DATA_ENABLED, false)
            ) oneDriver.edit().putBoolean("Registered", true).apply()
        }
        // Copies DeviceName and Registered from the file spelled with Cloud to the one spelled
        // with cloud, each only if present, then clears the old file. The copies must come before
        // the clear. Because step 7 runs first, a Registered flag it sets reaches the new file
        // here.
        if (prefsVersion < 8) {
            val oldPreferences = context.getSharedPreferences(
                "ru.sylevex.moneywallet.Cloud.OneDriveClientWrapper",
                Context.MODE_PRIVATE
            )
            val preferences = context.getSharedPreferences(
                "ru.sylevex.moneywallet.cloud.OneDriveClientWrapper",
                Context.MODE_PRIVATE
            )
            if (oldPreferences.contains("DeviceName"))
                preferences.edit().putString(
                    "DeviceName",
                    oldPreferences.getString("DeviceName", "")
                ).apply()
            if (oldPreferences.contains("Registered"))
                preferences.edit().putBoolean(
                    "Registered",
                    oldPreferences.getBoolean("Registered", false)
                ).apply()
            oldPreferences.edit().clear().apply()
        }
        // Failures inside PreferenceMigration9.migrate are logged through CrashesHelper and not
        // rethrown, so fillDefaultValues still finishes and records version 9.
        if (prefsVersion < 9) {
            database.idReferenceDao.get("", 0)
            try {
                PreferenceMigration9.migrate(
                    database,
                    defaultPreferences,
                    context
                )
            } catch (ex: Exception) {
                CrashesHelper.logError(ex, "Prefs migration 9")
            }
        }
        // Written on every call, so each later call finds every guard false and only the defaults
        // and device name code above run again.
        defaultPreferences.edit().putInt(PREFS_VERSION, 9).apply()
    }

    /**
     * Wipes existing report setups and the transaction field order, then writes each option whose
     * lowercased name matches a known entry into the default preferences; unrecognised names are
     * ignored. Default-preference writes collect in one editor applied at the end, while report
     * and field order options are written to their own files as they are met. Options reaching a
     * branch that uses value!! must carry a value, otherwise a NullPointerException ends the
     * restore before the editor is applied.
     */
    fun restoreValues(activity: Activity, options: List<Option>) {
        activity.getSharedPreferences(CUSTOM_REPORTS_CONTAINER, Context.MODE_PRIVATE).edit().clear().apply()
        // Lists shared_prefs in the app data directory to find per-report files, whose names
        // include class and config names not known in advance.
        val prefs = File(activity.applicationInfo.dataDir, "shared_prefs")
        if (prefs.exists() && prefs.isDirectory) {
            val files = prefs.list()
            if (files != null) {
                for (file in files) {
                    // Matches the Report_<class>_<config> files; CustomReports does not start with
                    // Report and is cleared separately. The .xml suffix is removed to get the name
                    // getSharedPreferences expects.
                    if (file.startsWith("Report")) {
                        val name = file.replace(".xml", "")
                        val pref = activity.getSharedPreferences(name, Context.MODE_PRIVATE)
                        Log.d(TAG, name + " size:" + pref.all.size)
                        pref.edit().clear().apply()
                    }
                }
            }
        }
        activity.getSharedPreferences(CUSTOM_REPORTS_CONTAINER, Context.MODE_PRIVATE).edit().clear().apply()
        activity.getSharedPreferences(TRANSACTION_FIELDS_ORDER_CONTAINER, Context.MODE_PRIVATE)
            .edit().clear().apply()
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val prefsEditor = preferences.edit()
        // Examples: application.theme with value v stores v under APP_THEME;
        // application.currentlanguage with System removes app_language instead of storing it;
        // application.accountsorder is uppercased with Locale.ROOT, so the result does not depend
        // on the device locale; prefs_version goes through parseInt, so non-numeric text throws
        // NumberFormatException.
        for (option in options) {
            val key = option.name
            val value = option.value
            // Names are lowercased with the default locale, so letter case in option names does
            // not matter. parseBoolean yields true only for "true" in any case; null or any other
            // text gives false.
            when (key.lowercase(Locale.getDefault())) {
                "prefs_version" -> prefsEditor.putInt(PREFS_VERSION, Integer.parseInt(value!!))
                "application.viewgroupsofaccounts" -> prefsEditor.putBoolean(
                    VIEW_GROUPS_OF_ACCOUNTS, java.lang.Boolean.parseBoolean(value)
                )
                "application.theme" -> prefsEditor.putString(APP_THEME, value)
                "application.transactionchangescancellationconfirmation" -> prefsEditor.putBoolean(
                    TRANSACTION_CHANGES_CANCELLATION_CONFIRMATION,
                    java.lang.Boolean.parseBoolean(value)
                )
                "application.appexitconfirmation" -> prefsEditor.putBoolean(
                    APP_EXIT_CONFIRMATION, java.lang.Boolean.parseBoolean(value)
                )
                "application.scheduleexecuteconfirmation" -> prefsEditor.putBoolean(
                    SCHEDULE_EXECUTION_CONFIRMATION, java.lang.Boolean.parseBoolean(value)
                )
                "application.passwordprotection" -> prefsEditor.putBoolean(
                    PASSWORD_PROTECTION, java.lang.Boolean.parseBoolean(value)
                )
                "application.biometricsprotection" -> prefsEditor.putBoolean(
                    BIOMETRICS_PROTECTION, java.lang.Boolean.parseBoolean(value)
                )
                "application.protectquickinput" -> prefsEditor.putBoolean(
                    PROTECT_QUICK_INPUT, java.lang.Boolean.parseBoolean(value)
                )
                "application.viewclosedaccount" -> prefsEditor.putBoolean(
                    SHOW_CLOSED_ACCOUNTS, java.lang.Boolean.parseBoolean(value)
                )
                "application.showtransactiontime" -> prefsEditor.putBoolean(
                    SHOW_TRANSACTION_TIME, java.lang.Boolean.parseBoolean(value)
                )
                "application.lockinbackground" -> prefsEditor.putBoolean(
                    LOCK_IN_BACKGROUND, java.lang.Boolean.parseBoolean(value)
                )
                "application.transactiondateformat" -> prefsEditor.putString(
                    TRANSACTION_DATE_FORMAT, value
                )
                "application.crashesenabled" -> prefsEditor.putBoolean(
                    "crash_reports_enabled", java.lang.Boolean.parseBoolean(value)
                )
                "application.crashesautosend" -> prefsEditor.putBoolean(
                    "crash_reports_auto_send", java.lang.Boolean.parseBoolean(value)
                )
                "application.analyticsenabled" -> prefsEditor.putBoolean(
                    "analytics_enabled", java.lang.Boolean.parseBoolean(value)
                )
                "application.exportdateformat" -> prefsEditor.putString(
                    EXPORT_DATE_FORMAT, value
                )
                "application.exportgroupseparator" -> prefsEditor.putString(
                    EXPORT_GROUP_SEPARATOR, value
                )
                "application.exportdecimalseparator" -> prefsEditor.putString(
                    EXPORT_DECIMAL_SEPARATOR, value
                )
                "application.fieldsorder" -> prefsEditor.putString(
                    EXPORT_FIELDS_ORDER, value
                )
                "application.preservedecimals" -> prefsEditor.putBoolean(
                    PRESERVE_DECIMALS, java.lang.Boolean.parseBoolean(value)
                )
                "application.resetdatabasesettings" -> prefsEditor.putString(
                    RESET_DATABASE_SETTINGS, value
                )
                "application.fillsplitfromreceipt" -> prefsEditor.putBoolean(
                    FILL_SPLIT_FROM_RECEIPT, java.lang.Boolean.parseBoolean(value)
                )
                "application.activateprojectsearch" -> prefsEditor.putBoolean(
                    "activate_project_search", java.lang.Boolean.parseBoolean(value)
                )
                "application.activatecategorysearch" -> prefsEditor.putBoolean(
                    "activate_category_search", java.lang.Boolean.parseBoolean(value)
                )
                "application.activatereceiversearch" -> prefsEditor.putBoolean(
                    "activate_receiver_search", java.lang.Boolean.parseBoolean(value)
                )
                "application.defaultlocationusage" -> prefsEditor.putBoolean(
                    USE_LOCATION_BY_DEFAULT, java.lang.Boolean.parseBoolean(value)
                )
                "application.lastusedaccountid" -> prefsEditor.putUUID(LAST_USED_ACCOUNT_ID, toUUID(value!!))
                "application.lastusedprojectid" -> prefsEditor.putUUID("last_used_project_id", toUUID(value!!))
                "application.lastusedcategoryid" -> prefsEditor.putUUID("last_used_category_id", toUUID(value!!))
                "application.lastusedtransferaccountid" -> prefsEditor.putUUID("last_used_transfer_account_id",
                    toUUID(value!!))
                // Stored as "field=True&field=False"; only enabled fields are kept
                "application.autofillingfields" -> if (!value.isNullOrBlank()) {
                    // Example: A=True&B=False&C=True splits into three pairs, keeps those whose
                    // last part is exactly True (case-sensitive) and stores A,C. Pieces without =
                    // are dropped by the size check.
                    val fields = value
                        .split("&")
                        .map { it.split("=") }
                        .filter { it.size > 1 && it.last() == "True" }
                        .map { it.first() }
                        .joinToString(",")
                    // A blank or null option value skips this, leaving the stored field list as it
                    // was.
                    prefsEditor.putString(AUTO_FILLING_FIELDS, fields)
                }
                "application.currentlanguage" -> if (value == "System") prefsEditor.remove("app_language")
                else prefsEditor.putString(
                    "app_language", value
                )
                "application.accountsorder" -> prefsEditor.putString(
                    ACCOUNTS_ORDER, value?.uppercase(Locale.ROOT)
                )
                "application.fnslklogin" -> prefsEditor.putString(FNS_LK_LOGIN, value)
                "application.fnslkpassword" -> prefsEditor.putString(FNS_LK_PASSWORD, value)
                "container_transactiobeditfieldsorder" ->
                    restoreTransactionFieldsOrder(activity, value!!)
                "customreports" ->
                    restoreCustomReports(activity, value!!, options)
                "containers" ->
                    restoreDefaultReports(activity, value, options)
            }

        }
        // Cached dashboard totals are dropped in the same editor, so totals from before the
        // restore are not kept.
        resetDashboard(prefsEditor)
        prefsEditor.apply()
    }

    /**
     * Does nothing when the fragment has no context, such as when it is not attached.
     */
    fun resetDashboard(fragment: Fragment) {
        val context = fragment.context
        if (context != null) {
            resetDashboard(context)
        }
    }

    /**
     * Applies right away through its own editor; restoreValues instead uses the private overload
     * to fold the removals into its own edit.
     */
    fun resetDashboard(context: Context?) {
        val edt = PreferenceManager.getDefaultSharedPreferences(context).edit()
        resetDashboard(edt)
        edt.apply()
    }

    /**
     * Only queues removals on the given editor; the caller must apply or commit it. The seven
     * review_ totals are the keys migration step 3 writes, plus the last update date.
     */
    private fun resetDashboard(edt: SharedPreferences.Editor) {
        edt
            .remove("review_day_income")
            .remove("review_day_expense")
            .remove("review_week_income")
            .remove("review_week_expense")
            .remove("review_month_income")
            .remove("review_month_expense")
            .remove("review_total_balance")
            .remove("review_last_update_date")
    }

    /**
     * Example: with the last check 3 days ago, lastCheck is after the cutoff of now minus 7 days,
     * diff is positive and the stored flag decides Purchased or NotPurchased; at 8 days ago diff
     * is negative and the result is Unknown. Both keys must exist. Because
     * fulfillProVersion(false) removes the check time, a false result recorded there reads back as
     * Unknown.
     */
    fun proVersionStatus(context: Context): PurchaseStatus {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.add(Calendar.DAY_OF_MONTH, -7)
        val lastCheckLimit = cal.time.time
        // A stored result is trusted only for a week
        if (preferences.contains(PRO_VERSION_AVAILABILITY) && preferences.contains(PRO_VERSION_LAST_CHECK)) {
            val lastCheck = preferences.getLong(PRO_VERSION_LAST_CHECK, 0L)
            val diff = lastCheck - lastCheckLimit
            if (diff >= 0) {
                return if (preferences.getBoolean(PRO_VERSION_AVAILABILITY, false)) PurchaseStatus.Purchased
                else PurchaseStatus.NotPurchased
            }
        }
        return PurchaseStatus.Unknown
    }

    /**
     * Unknown and NotPurchased both give false, so an expired or missing check reads as not
     * purchased.
     */
    fun isProVersion(context: Context): Boolean {
        val status = proVersionStatus(context)
        return status == PurchaseStatus.Purchased
    }

    /**
     * A true result is stamped with the current time and trusted for a week; a false one keeps no
     * time, so proVersionStatus never trusts it.
     */
    fun fulfillProVersion(context: Context, fulfilled: Boolean) {
        val edt = PreferenceManager.getDefaultSharedPreferences(context).edit()
        edt.putBoolean(PRO_VERSION_AVAILABILITY, fulfilled)
        if (fulfilled) edt.putLong(PRO_VERSION_LAST_CHECK, Date().time)
        else edt.remove(PRO_VERSION_LAST_CHECK)
        edt.apply()
    }

    /**
     * Rebuilds the custom report list from the customreports XML, then loads each kept report's
     * settings from its own container option. Each child of the root is read for ConfigName, Name,
     * Description and ReportType; a report is kept only with a name, a config name and a
     * ReportType that getReportClassName knows. Kept entries are numbered from 0 with no gaps, so
     * skipped ones leave no holes in the index.
     */
    private fun restoreCustomReports(activity: Activity, xmlString: String, options: List<Option>) {
        val dbf = DocumentBuilderFactory.newInstance()
        var reportCount = 0
        val reportConfigClasses: MutableMap<String, String> = HashMap()
        try {
            val db = dbf.newDocumentBuilder()
            val src = InputSource(StringReader(xmlString))
            val doc: Document = db.parse(src)
            val element = doc.documentElement
            val nodes = element.childNodes
            val reportsPreferences =
                activity.getSharedPreferences(CUSTOM_REPORTS_CONTAINER, Context.MODE_PRIVATE)
            val editor = reportsPreferences.edit()
            editor.clear()
            val nodesCount = nodes.length
            // Whitespace text nodes between elements have no children, so their name stays empty
            // and the blank check skips them.
            for (i in 0 until nodesCount) {
                val item = nodes.item(i)
                val values = item.childNodes
                val valuesCount = values.length
                var configName = ""
                var name: String? = ""
                var description: String? = ""
                var reportType: String? = ""
                for (j in 0 until valuesCount) {
                    val value = values.item(j)
                    val textContent = value.textContent
                    when (value.nodeName) {
                        "ConfigName" -> configName = textContent
                        "Name" -> name = textContent
                        "Description" -> description = textContent
                        "ReportType" -> reportType = getReportClassName(textContent)
                    }
                }
                // A report without a mapped type is dropped here, and its settings container is
                // never looked up, because only kept configs enter reportConfigClasses.
                if (!name.isNullOrBlank() && !configName.isBlank())
                    if (!reportType.isNullOrBlank()) {
                        editor.putString("ConfigName$reportCount", configName)
                        if (!description.isNullOrBlank()) {
                            editor.putString("Description$reportCount", description)
                        }
                        editor.putString("Name$reportCount", name)
                        editor.putString("Class$reportCount", reportType)
                        reportConfigClasses[configName] = reportType
                        reportCount++
                    }
            }
            // With no kept entries Count is not written, and since the editor was cleared the file
            // ends up empty.
            if (reportCount > 0) editor.putInt("Count", reportCount)
            editor.apply()
        } catch (ex: Exception) {
            val map = hashMapOf<String, String>("Source" to "PreferencesHelper.restoreCustomReports", "xmlString" to xmlString)
            CrashesHelper.logError(ex, map)
        }
        // Example: config MyReport of external type ...TagsViewModel was backed up as option
        // container_report_moneywallet.reports.viewmodel.tagsviewmodel_myreport; it matches here
        // by the container_report_ prefix and the lowercased myreport suffix, and the first match
        // wins.
        if (reportConfigClasses.isNotEmpty()) {
            for (config in reportConfigClasses.keys) {
                for (option in options) {
                    val name = option.name
                    val value = option.value
                    if (name.startsWith("container_report_"))
                        if (name.endsWith(config.lowercase(Locale.getDefault()))) {
                            val reportTypeName = reportConfigClasses[config]
                            // The file name uses the local class name and the config name as
                            // typed, the same name backupCustomReportSettings builds from Class
                            // and ConfigName.
                            val containerName =
                                String.format("Report_%s_%s", reportTypeName, config)
                            val reportPreferences =
                                activity.getSharedPreferences(containerName, Context.MODE_PRIVATE)
                            processReportConfiguration(reportPreferences, value!!)
                            break
                        }
                }
            }
        }
    }

    /**
     * Replaces the whole content of one report settings file with the values in a container XML.
     * Each ContainerValue carries a Name and a Value; the outer parse turns the escaped &lt; back
     * into <, so the Value text can be parsed again. Known names are converted to the types the
     * report files hold, and unknown names are skipped.
     */
    private fun processReportConfiguration(
        preferences: SharedPreferences,
        preferencesXmlString: String
    ) {
        val editor = preferences.edit()
        // Clearing first means keys absent from the backup are not carried over from the earlier
        // setup.
        editor.clear()
        val dbf = DocumentBuilderFactory.newInstance()
        // One try covers all values: the first failing value stops the loop, but the apply after
        // the catch still saves the clear and every value handled before the failure.
        try {
            val db = dbf.newDocumentBuilder()
            var src = InputSource(StringReader(preferencesXmlString))
            var doc: Document = db.parse(src)
            var element = doc.documentElement
            val nodes = element.childNodes
            val nodesLength = nodes.length
            for (i in 0 until nodesLength) {
                val containerValue = nodes.item(i)
                val containerValueFields = containerValue.childNodes
                val containerValueFieldsLength = containerValueFields.length
                var valueName: String? = null
                var valueContent: String? = null
                for (j in 0 until containerValueFieldsLength) {
                    val valueField = containerValueFields.item(j)
                    if (valueField.nodeName == "Name") {
                        valueName = valueField.textContent
                    } else if (valueField.nodeName == "Value") {
                        valueContent = valueField.textContent
                    }
                }
                if (!valueName.isNullOrBlank())
                    if (!valueContent.isNullOrBlank()) {
                        // The value itself is a separate XML document
                        src = InputSource(StringReader(valueContent))
                        doc = db.parse(src)
                        element = doc.documentElement
                        when (valueName) {
                            "Accounts",
                            "Receivers",
                            "Projects",
                            "Tags",
                            "Categories" -> {
                                // Each child's text must pass UUID.fromString; rejected entries,
                                // such as whitespace text nodes between guid elements, are skipped
                                // and the rest are joined with commas. An empty list stores an
                                // empty string.
                                val guids = ArrayList<String>()
                                val keys = element.childNodes
                                for (j in 0 until keys.length) {
                                    val value = keys.item(j).textContent
                                    try {
                                        UUID.fromString(value)
                                        guids.add(value)
                                    } catch (ignored: IllegalArgumentException) {
                                    }
                                }
                                editor.putString(valueName, guids.joinToString(","))
                            }
                            "DateRangeStart",
                            "DateRangeEnd" -> {
                                // A value ending in Z ends in +0000 instead, so the stored text
                                // carries a numeric offset; other offsets are kept as they are.
                                val timezone =
                                    element.textContent
                                        .replace("Z$".toRegex(), "+0000")
                                editor.putString(valueName, timezone)
                            }
                            "CurrencyID",
                            "AccountID" -> {
                                // Missing or literal null text gives the empty id, and an empty id
                                // removes the key instead of storing it.
                                val string = element.textContent
                                val uuid = if (string == null || string == "null") emptyGuid() else toUUID(element.textContent)
                                if (uuid.isEmpty()) editor.remove(valueName)
                                else editor.putUUID(valueName, uuid)
                            }
                            "DatePeriod" -> {
                                // Stored as the ordinal of the named ReportFrequency constant; a
                                // name that is not a constant throws IllegalArgumentException,
                                // which ends the loop through the outer catch. Reordering the enum
                                // constants would change what stored numbers mean.
                                val period = element.textContent
                                val ordinal = ReportFrequency.valueOf(period).ordinal
                                editor.putInt(valueName, ordinal)
                            }
                            "IncludeSubcategories",
                            "SplitCategories",
                            "WithoutTags",
                            "IncludeEmptyReceiver",
                            "IncludeEmptyCategory",
                            "IncludeEmptyProject",
                            "SplitProjects" -> {
                                // String.toBoolean gives true only for "true" in any case;
                                // anything else stores false.
                                val isTrue = element.textContent.toBoolean()
                                editor.putBoolean(valueName, isTrue)
                            }
                            "DateRangeType" -> {
                                val rangeType = element.textContent
                                // Same ordinal storage as DatePeriod, here for ReportDateRange,
                                // with the same effect of an unknown name and of reordering.
                                val ordinal = ReportDateRange.valueOf(rangeType).ordinal
                                editor.putInt(valueName, ordinal)
                            }
                            "TransactionConfirmStatus" -> {
                                val status = element.textContent
                                val ordinal = ConfirmStatus.valueOf(status).ordinal
                                editor.putInt(valueName, ordinal)
                            }
                        }
                    }
            }
        } catch (ex: Exception) {
            val map = hashMapOf<String, String>("Source" to "PreferencesHelper.processReportConfiguration", "preferencesXmlString" to preferencesXmlString)
            CrashesHelper.logError(ex, map)
        }
        editor.apply()
    }

    /**
     * Rebuilds the transaction field order file from XML. getElementsByTagName finds every
     * ContainerValue element at any depth. Each Value holds a nested XML document with one int;
     * extractIntFromXml returns -1 when that fails, and negative results are skipped together with
     * blank names. Example: Name X with Value <int>3</int> stores 3 under X.
     */
    private fun restoreTransactionFieldsOrder(activity: Activity, xmlString: String) {
        val dbf = DocumentBuilderFactory.newInstance()
        try {
            val db = dbf.newDocumentBuilder()
            val src = InputSource(StringReader(xmlString))
            val doc: Document = db.parse(src)
            val element = doc.documentElement
            val values = element.getElementsByTagName("ContainerValue")
            val reportsPreferences = activity.getSharedPreferences(
                TRANSACTION_FIELDS_ORDER_CONTAINER,
                Context.MODE_PRIVATE
            )
            val editor = reportsPreferences.edit()
            // Cleared first so only positions from the backup remain.
            editor.clear()
            val valuesCount = values.length
            for (i in 0 until valuesCount) {
                val item = values.item(i)
                val valueFields = item.childNodes
                var valueName: String? = ""
                var valueContent = -1
                val valueFieldsLength = valueFields.length
                for (j in 0 until valueFieldsLength) {
                    val valueField = valueFields.item(j)
                    val xmlValue = valueField.textContent
                    if (valueField.nodeName == "Name") {
                        valueName = xmlValue
                    } else if (valueField.nodeName == "Value") {
                        valueContent = extractIntFromXml(xmlValue)
                    }
                }
                if (!valueName.isNullOrBlank() && valueContent >= 0)
                    editor.putInt(valueName, valueContent)
            }
            editor.apply()
        } catch (ex: Exception) {
            // Parse failures are logged and leave the file as it was, since the editor is only
            // applied on success.
            val map = hashMapOf<String, String>("Source" to "PreferencesHelper.restoreTransactionFieldsOrder", "xmlString" to xmlString)
            CrashesHelper.logError(ex, map, null)
        }

    }

    /**
     * Returns the root element text as an int, e.g. 7 for <int>7</int>; any parse or number error
     * is logged and turned into -1, which restoreTransactionFieldsOrder treats as no value.
     */
    private fun extractIntFromXml(xmlString: String): Int {
        val dbf = DocumentBuilderFactory.newInstance()
        try {
            val db = dbf.newDocumentBuilder()
            val src = InputSource(StringReader(xmlString))
            val doc: Document = db.parse(src)
            val element = doc.documentElement
            val result = element.textContent
            return Integer.parseInt(result)
        } catch (ex: Exception) {
            val map = hashMapOf<String, String>("Source" to "PreferencesHelper.extractIntFromXml", "xmlString" to xmlString)
            CrashesHelper.logError(ex, map, null)
            return -1
        }
    }

    /**
     * containers is the comma list saved by backupContainers. Only entries of the form
     * Report_<external name>_Default are handled; for each, the first option whose name starts
     * with container_ plus the lowercased entry supplies the settings. Example:
     * Report_MoneyWallet.Reports.ViewModel.TagsViewModel_Default finds
     * container_report_moneywallet.reports.viewmodel.tagsviewmodel_default and fills Report_<local
     * Tags class name>_Default. A null containers value throws NullPointerException.
     */
    private fun restoreDefaultReports(activity: Activity, containers: String?, options: List<Option>) {
        val containersList = containers!!.split(",")
        for (container in containersList) {
            if (container.startsWith("Report_") && container.endsWith("_Default"))
                for (option in options) {
                    val name = option.name
                    val value = option.value
                    if (name.startsWith("container_" + container.lowercase(Locale.getDefault()))) {
                        val reportClass = container.replace("Report_", "")
                                .replace("_Default", "")
                        val reportTypeName = getReportClassName(reportClass)
                        if (!reportTypeName.isNullOrBlank()) {
                            val containerName =
                                String.format("Report_%s_%s", reportTypeName, "Default")
                            val reportPreferences =
                                activity.getSharedPreferences(containerName, Context.MODE_PRIVATE)
                            processReportConfiguration(reportPreferences, value!!)
                        }
                        // Stops after the first matching option even when its class name is
                        // unknown and nothing was written.
                        break
                    }
                }
        }
    }

    /**
     * Maps external report names used in backups to local fully qualified class names and returns
     * null for anything else. Stored Class entries and Report_ file names embed these local names,
     * so moving or renaming one of these classes leaves existing stored entries under the old
     * name.
     */
    private fun getReportClassName(className: String): String? {
        return when (className) {
            "MoneyWallet.Reports.ViewModel.AccountBalanceViewModel" -> AccountBalanceReportViewModel::class.java.name
            "MoneyWallet.Reports.ViewModel.NetWorthViewModel" -> NetWorthReportViewModel::class.java.name
            "MoneyWallet.Reports.ViewModel.DynamicsInCategoriesViewModel" -> DynamicsInCategoriesReportViewModel::class.java.name
            "MoneyWallet.Reports.ViewModel.DailyExpensesViewModel" -> DailyExpensesReportViewModel::class.java.name
            "MoneyWallet.Reports.ViewModel.IncomeCategoriesViewModel" -> IncomeCategoriesReportViewModel::class.java.name
            "MoneyWallet.Reports.ViewModel.ExpenseCategoriesViewModel" -> ExpenseCategoriesReportViewModel::class.java.name
            "MoneyWallet.Reports.ViewModel.TagsViewModel" -> TagsReportViewModel::class.java.name
            "MoneyWallet.Reports.ViewModel.ReceiversViewModel" -> ReceiversReportViewModel::class.java.name
            "MoneyWallet.Reports.ViewModel.ProjectsReportViewModel" -> ProjectsReportViewModel::class.java.name
            "MoneyWallet.Reports.ViewModel.ProfitAndLossViewModel" -> ProfitAndLossReportViewModel::class.java.name
            else -> null
        }
    }

    /**
     * A default report's settings file name, with the report's external class name that restore
     * maps back.
     */
    private fun externalDefaultReportName(name: String): String? =
        getReportExternalClassName(name.removePrefix("Report_").removeSuffix("_Default"))
            ?.let { "Report_${it}_Default" }

    /**
     * Inverse of getReportClassName: each of the ten local names maps back to the external name
     * that maps to it, so backup and restore round-trip. The projects entry keeps
     * ProjectsReportViewModel as its external name.
     */
    private fun getReportExternalClassName(reportType: String): String? {
        return when (reportType) {
            AccountBalanceReportViewModel::class.java.name -> "MoneyWallet.Reports.ViewModel.AccountBalanceViewModel"
            NetWorthReportViewModel::class.java.name -> "MoneyWallet.Reports.ViewModel.NetWorthViewModel"
            DynamicsInCategoriesReportViewModel::class.java.name -> "MoneyWallet.Reports.ViewModel.DynamicsInCategoriesViewModel"
            DailyExpensesReportViewModel::class.java.name -> "MoneyWallet.Reports.ViewModel.DailyExpensesViewModel"
            IncomeCategoriesReportViewModel::class.java.name -> "MoneyWallet.Reports.ViewModel.IncomeCategoriesViewModel"
            ExpenseCategoriesReportViewModel::class.java.name -> "MoneyWallet.Reports.ViewModel.ExpenseCategoriesViewModel"
            TagsReportViewModel::class.java.name -> "MoneyWallet.Reports.ViewModel.TagsViewModel"
            ReceiversReportViewModel::class.java.name -> "MoneyWallet.Reports.ViewModel.ReceiversViewModel"
            ProjectsReportViewModel::class.java.name -> "MoneyWallet.Reports.ViewModel.ProjectsReportViewModel"
            ProfitAndLossReportViewModel::class.java.name -> "MoneyWallet.Reports.ViewModel.ProfitAndLossViewModel"
            else -> null
        }
    }

    /**
     * Returns true when the key was never set.
     */
    fun getAppExitConfirmation(context: Context): Boolean {
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        return defPrefs.getBoolean(APP_EXIT_CONFIRMATION, true)
    }

    /**
     * Returns false when the key was never set.
     */
    fun getPreserveDecimals(context: Context): Boolean {
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        return defPrefs.getBoolean(PRESERVE_DECIMALS, false)
    }

    /**
     * Returns the stored id after checking through accountDao that the account still exists. A
     * stale id is removed from the preferences and the empty id is returned, so callers must treat
     * the empty id as no account.
     */
    fun getLastUsedAccountId(preferences: SharedPreferences, db: MoneyWalletDatabase): UUID {
        var id = preferences.getUUID(LAST_USED_ACCOUNT_ID)
        if (id.isNotEmpty() && db.accountDao.get(id) == null) {
            id = emptyGuid()
            preferences.edit().remove(LAST_USED_ACCOUNT_ID).apply()
        }
        return id
    }

    /**
     * Default dd/MM; slashes become dots, e.g. a stored dd/MM/yyyy reads as dd.MM.yyyy.
     * backupValues saves this dotted form.
     */
    fun getTransactionDateFormat(preferences: SharedPreferences): String =
        preferences.getString(TRANSACTION_DATE_FORMAT, "dd/MM")!!.replace("/", ".")

    fun getTransactionDateFormat(context: Context): String {
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        return getTransactionDateFormat(defPrefs)
    }

    /**
     * Falls back to the pattern of the default locale's date format when unset.
     */
    fun getExportDateFormat(context: Context?): String {
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        return defPrefs.getString(
            EXPORT_DATE_FORMAT,
            (SimpleDateFormat.getDateInstance() as SimpleDateFormat).toPattern()
        )!!
    }

    /**
     * Passing null removes the key, since putString with null acts as a removal, so the getter
     * falls back to its locale default.
     */
    fun setExportDateFormat(context: Context?, value: String?) {
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        defPrefs.edit().putString(EXPORT_DATE_FORMAT, value).apply()
    }

    /**
     * Falls back to the current locale's decimal separator, e.g. a comma for Locale.GERMANY.
     */
    fun getExportDecimalSeparator(context: Context?): String {
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        return defPrefs.getString(
            EXPORT_DECIMAL_SEPARATOR,
            DecimalFormatSymbols.getInstance().decimalSeparator.toString()
        )!!
    }

    fun setExportDecimalSeparator(context: Context?, value: String?) {
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        defPrefs.edit().putString(EXPORT_DECIMAL_SEPARATOR, value).apply()
    }

    /**
     * Falls back to the current locale's grouping separator, e.g. a dot for Locale.GERMANY.
     */
    fun getExportGroupSeparator(context: Context?): String {
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        return defPrefs.getString(
            EXPORT_GROUP_SEPARATOR,
            DecimalFormatSymbols.getInstance().groupingSeparator.toString()
        )!!
    }

    fun setExportGroupSeparator(context: Context?, value: String?) {
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        defPrefs.edit().putString(EXPORT_GROUP_SEPARATOR, value).apply()
    }

    /**
     * True only when FILL_SPLIT_FROM_RECEIPT is on and both stored credentials come back from
     * getFnsLogin and getFnsPassword as non-blank text.
     */
    fun isFnsEnabled(context: Context): Boolean {
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        return defPrefs.getBoolean(FILL_SPLIT_FROM_RECEIPT, false)
                && getFnsLogin(context).isNotBlank()
                && getFnsPassword(context).isNotBlank()
    }

    /**
     * value must not be null; the preferences and backups hold the encrypted text, not the plain
     * value.
     */
    fun setFnsLogin(context: Context?, value: String?) {
        val encrypted = Encryption.encrypt(value!!)
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        defPrefs.edit().putString(FNS_LK_LOGIN, encrypted).apply()
    }

    /**
     * A blank stored value is returned as is without calling Encryption.decrypt; anything else is
     * decrypted.
     */
    fun getFnsLogin(context: Context?): String {
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val encrypted = defPrefs.getString(FNS_LK_LOGIN, "")
        return if (!encrypted.isNullOrBlank()) Encryption.decrypt(encrypted) else encrypted!!
    }

    fun setFnsPassword(context: Context?, value: String?) {
        val encrypted = Encryption.encrypt(value!!)
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        defPrefs.edit().putString(FNS_LK_PASSWORD, encrypted).apply()
    }

    fun getFnsPassword(context: Context?): String {
        val defPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val encrypted = defPrefs.getString(FNS_LK_PASSWORD, "")
        return if (!encrypted.isNullOrBlank()) Encryption.decrypt(encrypted) else encrypted!!
    }

    /**
     * Defaults to false. Migration step 6 writes this key from the old sync_enabled value, and
     * step 7 reads it before setting the Registered flag.
     */
    fun getSharedDataEnabled(context: Context?): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getBoolean(SHARED_DATA_ENABLED, false)
    }

    fun setSharedDataEnabled(context: Context?, value: Boolean) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean(SHARED_DATA_ENABLED, value)
        editor.apply()
    }

    /**
     * Defaults to false; migration step 6 removes this key, so it only holds values set after that
     * step.
     */
    fun getSyncEnabled(context: Context?): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getBoolean(SYNC_ENABLED, false)
    }

    fun setSyncEnabled(context: Context?, value: Boolean) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean(SYNC_ENABLED, value)
        editor.apply()
    }

    fun getAutoSyncEnabled(context: Context?): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getBoolean(AUTO_SYNC, false)
    }

    fun setAutoSyncEnabled(context: Context?, value: Boolean) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean(AUTO_SYNC, value)
        editor.apply()
    }

    /**
     * Defaults to false when unset.
     */
    fun getAutoSyncWifiOnly(context: Context?): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getBoolean(AUTO_SYNC_WIFI_ONLY, false)
    }

    /**
     * Removing instead of storing an empty id keeps contains false, which backupValues uses to
     * drop the matching option.
     */
    private fun setUUID(preferences: SharedPreferences, option: String, uuid: UUID?) {
        if (uuid == null || uuid.isEmpty()) preferences.edit().remove(option).apply()
        else preferences.edit().putUUID(option, uuid).apply()
    }

    // Converts ids still stored as integers into UUIDs
    fun check(context: Context, database: MoneyWalletDatabase) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A value not stored as a String is read with getInt, which throws ClassCastException if
        // it is another non-int type. idReferenceDao is asked for the UUID matching the entity
        // kind and the old integer id; a null or empty result removes the key.
        if (preferences.contains(LAST_USED_ACCOUNT_ID) && preferences.all[LAST_USED_ACCOUNT_ID] !is String) {
            val id = database.idReferenceDao.get("Account", preferences.getInt(LAST_USED_ACCOUNT_ID, -1))
            setUUID(preferences, LAST_USED_ACCOUNT_ID, id)
        }
        // Same conversion for categories, transfer accounts and projects; each key is checked and
        // converted on its own.
        if (preferences.contains("last_used_category_id") && preferences.all["last_used_category_id"] !is String) {
            val id = database.idReferenceDao.get("Category", preferences.getInt("last_used_category_id", -1))
            setUUID(preferences, "last_used_category_id", id)
        }
        if (preferences.contains("last_used_transfer_account_id") && preferences.all["last_used_transfer_account_id"] !is String) {
            val id = database.idReferenceDao.get("Account", preferences.getInt("last_used_transfer_account_id", -1))
            setUUID(preferences, "last_used_transfer_account_id", id)
        }
        if (preferences.contains("last_used_project_id") && preferences.all["last_used_project_id"] !is String) {
            val id = database.idReferenceDao.get("Project", preferences.getInt("last_used_project_id", -1))
            setUUID(preferences, "last_used_project_id", id)
        }
    }

    /**
     * Mirrors the default preferences into options. updateOrRemove calls drop the option when the
     * key is unset, so a later restore leaves that setting untouched; updateOptionsValue calls
     * always store a value, using the getter's default when unset. Report settings, field order
     * and the container list are saved last.
     */
    fun backupValues(context: Context, dao: OptionDao) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Stored as decimal text; restoreValues parses it back with parseInt.
        updateOrRemoveOptionsValue("prefs_version", PREFS_VERSION, 0, preferences, dao)
        updateOrRemoveOptionsValue(
            "application.viewgroupsofaccounts",
            VIEW_GROUPS_OF_ACCOUNTS, false, preferences, dao
        )
        // An unset key removes the option; the System default only comes into play when contains
        // is true.
        updateOrRemoveOptionsValue(
            "application.theme", APP_THEME, "System",
            preferences, dao
        )
        updateOptionsValue(
            "application.transactionautofill",
            preferences.getBoolean(TRANSACTION_AUTO_FILL, true),
            dao
        )
        updateOptionsValue(
            "application.autocorrectamount",
            preferences.getBoolean(TRANSACTION_AUTO_CORRECT_AMOUNT, true), dao
        )
        updateOptionsValue(
            "application.preservedecimals",
            preferences.getBoolean(PRESERVE_DECIMALS, false), dao
        )
        updateOptionsValue(
            "application.appexitconfirmation",
            preferences.getBoolean(APP_EXIT_CONFIRMATION, true), dao
        )
        updateOptionsValue(
            "application.scheduleexecuteconfirmation",
            preferences.getBoolean(SCHEDULE_EXECUTION_CONFIRMATION, true), dao
        )
        updateOptionsValue(
            "application.transactionchangescancellationconfirmation",
            preferences.getBoolean(TRANSACTION_CHANGES_CANCELLATION_CONFIRMATION, true),
            dao
        )
        // Saved in the dotted form produced by getTransactionDateFormat.
        updateOptionsValue(
            "application.transactiondateformat",
            getTransactionDateFormat(preferences), dao
        )
        updateOptionsValue(
            "application.passwordprotection",
            preferences.getBoolean(PASSWORD_PROTECTION, false), dao
        )
        updateOptionsValue(
            "application.biometricsprotection",
            preferences.getBoolean(BIOMETRICS_PROTECTION, false), dao
        )
        updateOptionsValue(
            "application.protectquickinput",
            preferences.getBoolean(PROTECT_QUICK_INPUT, true), dao
        )
        updateOptionsValue(
            "application.lockinbackground",
            preferences.getBoolean(LOCK_IN_BACKGROUND, true), dao
        )
        updateOptionsValue(
            "application.viewclosedaccount",
            preferences.getBoolean(SHOW_CLOSED_ACCOUNTS, false), dao
        )
        updateOptionsValue(
            "application.activatereceiversearch",
            preferences.getBoolean("activate_receiver_search", false),
            dao
        )
        updateOptionsValue(
            "application.activatecategorysearch",
            preferences.getBoolean("activate_category_search", false),
            dao
        )
        updateOptionsValue(
            "application.activateprojectsearch",
            preferences.getBoolean("activate_project_search", false),
            dao
        )
        // Ids are saved as text from asString; restoreValues turns them back with toUUID.
        updateOrRemoveUUIDOptionsValue(
            "application.lastusedaccountid",
            LAST_USED_ACCOUNT_ID,
            preferences,
            dao
        )
        updateOrRemoveUUIDOptionsValue(
            "application.lastusedcategoryid",
            "last_used_category_id",
            preferences,
            dao
        )
        updateOrRemoveUUIDOptionsValue(
            "application.lastusedtransferaccountid",
            "last_used_transfer_account_id",
            preferences,
            dao
        )
        updateOrRemoveUUIDOptionsValue(
            "application.lastusedprojectid",
            "last_used_project_id",
            preferences,
            dao
        )
        // Unset separators and formats remove their options, so a restore does not write them and
        // the locale defaults stay in effect.
        updateOrRemoveOptionsValue(
            "application.exportdecimalseparator",
            EXPORT_DECIMAL_SEPARATOR,
            null, preferences, dao
        )
        updateOrRemoveOptionsValue(
            "application.exportgroupseparator",
            EXPORT_GROUP_SEPARATOR,
            null, preferences, dao
        )
        updateOrRemoveOptionsValue(
            "application.exportdateformat",
            EXPORT_DATE_FORMAT, null,
            preferences, dao
        )
        updateOrRemoveOptionsValue(
            "application.fieldsorder",
            EXPORT_FIELDS_ORDER, null,
            preferences, dao
        )
        updateOrRemoveOptionsValue(
            "application.crashesenabled",
            "crash_reports_enabled", true, preferences, dao
        )
        updateOrRemoveOptionsValue(
            "application.crashesautosend",
            "crash_reports_auto_send", false, preferences, dao
        )
        updateOrRemoveOptionsValue(
            "application.analyticsenabled",
            "analytics_enabled", true, preferences, dao
        )
        updateOrRemoveOptionsValue(
            "application.fillsplitfromreceipt",
            FILL_SPLIT_FROM_RECEIPT, false, preferences, dao
        )
        // The stored text is the encrypted form from setFnsLogin, copied without decrypting; the
        // password below is handled the same way.
        updateOrRemoveOptionsValue(
            "application.fnslklogin",
            FNS_LK_LOGIN, "", preferences, dao
        )
        updateOrRemoveOptionsValue(
            "application.fnslkpassword",
            FNS_LK_PASSWORD, "", preferences, dao
        )
        updateOrRemoveOptionsValue(
            "application.showtransactiontime",
            SHOW_TRANSACTION_TIME,
            false, preferences, dao
        )
        updateOrRemoveOptionsValue(
            "application.resetdatabasesettings",
            RESET_DATABASE_SETTINGS,
            "", preferences, dao
        )

        // Rebuilds the name=True form that restoreValues parses: A,B becomes A=True&B=True.
        if (preferences.contains(AUTO_FILLING_FIELDS))
            updateOptionsValue(
                "application.autofillingfields",
                preferences.getString(AUTO_FILLING_FIELDS, "")!!
                    .split(",")
                    .joinToString("&") { "$it=True" },
                dao
            )
        else removeOptionsValue("application.autofillingfields", dao)

        // System or a blank language removes the option, matching restoreValues, which removes
        // app_language for System.
        val language = preferences.getString("app_language", null)
        if (!language.isNullOrBlank() && language != "System")
            updateOptionsValue("application.currentlanguage", language, dao)
        else removeOptionsValue("application.currentlanguage", dao)

        val accountsOrder = preferences.getString(ACCOUNTS_ORDER, "")
        // A blank order removes the option instead of saving an empty string.
        if (!accountsOrder.isNullOrBlank())
            updateOptionsValue("application.accountsorder", accountsOrder, dao)
        else removeOptionsValue("application.accountsorder", dao)

        // These read their own preference files rather than the default preferences;
        // backupContainers comes last and lists the container names restoreDefaultReports will
        // look up.
        backupStandardReportSettings(context, dao)
        backupCustomReportSettings(context, dao)
        backupTransactionFieldsOrder(context, dao)
        backupContainers(context, dao)
    }

    /**
     * String overload: getString throws ClassCastException if the key holds another type. contains
     * is checked first, so an unset key removes the option instead of storing the default.
     */
    private fun updateOrRemoveOptionsValue(
        name: String,
        preferenceName: String,
        defaultValue: String?,
        preferences: SharedPreferences,
        dao: OptionDao
    ) {
        if (preferences.contains(preferenceName))
            updateOptionsValue(
                name,
                preferences.getString(preferenceName, defaultValue),
                dao
            )
        else removeOptionsValue(name, dao)
    }

    /**
     * UUID overload: the stored id is saved as text with asString.
     */
    private fun updateOrRemoveUUIDOptionsValue(
        name: String,
        preferenceName: String,
        preferences: SharedPreferences,
        dao: OptionDao
    ) {
        if (preferences.contains(preferenceName))
            updateOptionsValue(
                name,
                preferences.getUUID(preferenceName).asString(),
                dao
            )
        else removeOptionsValue(name, dao)
    }

    /**
     * Int overload: e.g. 9 is saved as "9".
     */
    private fun updateOrRemoveOptionsValue(
        name: String,
        preferenceName: String,
        defaultValue: Int,
        preferences: SharedPreferences,
        dao: OptionDao
    ) {
        if (preferences.contains(preferenceName))
            updateOptionsValue(
                name,
                preferences.getInt(preferenceName, defaultValue).toString(),
                dao
            )
        else removeOptionsValue(name, dao)
    }

    /**
     * Boolean overload: saved as "true" or "false", which parseBoolean reads back on restore.
     */
    private fun updateOrRemoveOptionsValue(
        name: String,
        preferenceName: String,
        defaultValue: Boolean,
        preferences: SharedPreferences,
        dao: OptionDao
    ) {
        if (preferences.contains(preferenceName))
            updateOptionsValue(
                name,
                preferences.getBoolean(preferenceName, defaultValue).toString(),
                dao
            )
        else removeOptionsValue(name, dao)
    }

    /**
     * Always stores a value, e.g. false becomes "false".
     */
    private fun updateOptionsValue(name: String, value: Boolean, dao: OptionDao) {
        updateOptionsValue(name, value.toString(), dao)
    }

    /**
     * Updates the option found by name or adds a new one, so repeated backups keep one option per
     * name as long as find returns the existing record.
     */
    private fun updateOptionsValue(name: String, value: String?, dao: OptionDao) {
        var option = dao.find(name)
        if (option == null) {
            option = Option(name, value)
            dao.add(option)
        } else {
            option.value = value
            dao.update(option)
        }
    }

    /**
     * Does nothing when no option has this name.
     */
    private fun removeOptionsValue(name: String, dao: OptionDao) {
        val option = dao.find(name)
        if (option != null) {
            dao.remove(option)
        }
    }

    /**
     * Reorders list in place: each id in the saved order moves its account to the next position
     * from the front, and accounts not in the order keep their relative order after them. Example:
     * order B,A with list A,B,C moves B to 0 giving B,A,C, then A stays at 1. Ids with no matching
     * account are removed from the order and the shortened order is saved. Closed accounts are
     * then removed unless SHOW_CLOSED_ACCOUNTS is true.
     */
    fun reorderAccountList(
        list: MutableList<AccountWithCurrency>,
        context: Context?
    ) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val strOrder = preferences.getString(ACCOUNTS_ORDER, "") ?: ""
        if (strOrder.isNotBlank()) {
            val order = ArrayList(strOrder.split(","))
            if (!order.isEmpty()) {
                var i = 0
                var listIsChanged = false
                while (i < order.size) {
                    // Ids are compared as exact strings against asString of each account id.
                    val account = list.firstOrNull { order[i] == it.account.id.asString() }
                    if (account != null) {
                        list.remove(account)
                        list.add(i, account)
                        // i only advances after a move; after removeAt the same index already
                        // holds the next saved id.
                        i++
                    } else {
                        // The account no longer exists, drop it from the saved order
                        order.removeAt(i)
                        listIsChanged = true
                    }
                }
                if (listIsChanged) {
                    preferences
                        .edit()
                        .putString(ACCOUNTS_ORDER, order.joinToString(","))
                        .apply()
                }
            }
        }
        // With the default of true, closed accounts stay unless the setting was turned off.
        val viewClosedAccounts = preferences.getBoolean(SHOW_CLOSED_ACCOUNTS, true)
        if (!viewClosedAccounts) {
            var i = 0
            // i only advances when the item stays, because removeAt shifts the next item into
            // position i.
            while (i < list.size) {
                if (!list[i].account.isOpen) list.removeAt(i)
                else i++
            }
        }
    }

    /**
     * Applies the analytics and crash preferences to App Center, with analytics and crash reports
     * on and auto-send off when unset. AnalyticsHelper.configureAnalytics then receives the same
     * two enable flags.
     */
    fun configureAnalytics(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val analyticsEnabled = preferences.getBoolean("analytics_enabled", true)
        val crashesEnabled = preferences.getBoolean("crash_reports_enabled", true)
        val autoSendCrashes = preferences.getBoolean("crash_reports_auto_send", false)
        Analytics.setEnabled(analyticsEnabled)
        Crashes.setEnabled(crashesEnabled)
        // When auto-send is off, the library's stored always-send choice is deleted from its
        // AppCenter preference file, so an earlier ALWAYS_SEND answer is not kept there.
        if (autoSendCrashes) Crashes.notifyUserConfirmation(Crashes.ALWAYS_SEND)
        else context
            .getSharedPreferences("AppCenter", Context.MODE_PRIVATE)
            .edit().remove("com.microsoft.appcenter.crashes.always.send").apply()
        AnalyticsHelper.configureAnalytics(context, analyticsEnabled, crashesEnabled)
    }

    /**
     * Saves every non-empty default report file, named Report_<local class>_Default, whose class
     * has an external name, as one container option per report. Example: the file for
     * ru.sylevex.moneywallet.Reports.ViewModels.TagsReportViewModel becomes option
     * container_report_moneywallet.reports.viewmodel.tagsviewmodel_default, the name
     * restoreDefaultReports matches. Empty files and unknown classes are skipped, and any existing
     * option for them is left as it was.
     */
    private fun backupStandardReportSettings(context: Context, dao: OptionDao) {
        val preferencesDir = File(context.applicationInfo.dataDir, "shared_prefs")
        if (preferencesDir.exists() && preferencesDir.isDirectory) {
            val preferencesFiles = preferencesDir.list() ?: return
            for (file in preferencesFiles) {
                // The name is everything before the last .xml, which is the name
                // getSharedPreferences expects.
                val name = file.substring(0, file.lastIndexOf(".xml"))
                if (name.startsWith("Report_") && name.endsWith("_Default")) {
                    val externalName = externalDefaultReportName(name) ?: continue
                    val reportPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
                    if (reportPreferences.all.isEmpty()) continue
                    val xmlString = StringBuilder()
                            .append("<?xml version=\"1.0\" encoding=\"utf-16\"?>\n")
                            .append("<ArrayOfContainerValue xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
                    backupCustomReportPreferences(reportPreferences, xmlString)
                    xmlString.append("</ArrayOfContainerValue>")
                    val optionName = "container_" + externalName.lowercase(Locale.getDefault())
                    var option = dao.find(optionName)
                    if (option == null) {
                        option = Option()
                        option.name = optionName
                    }
                    option.value = xmlString.toString()
                    // Add or update is chosen by whether the option's id is empty.
                    if (option.id.isEmpty()) {
                        dao.add(option)
                    } else {
                        dao.update(option)
                    }
                }
            }
        }
    }

    /**
     * Saves the custom report list as ArrayOfReportInfo XML in the customreports option, and each
     * report's settings as a separate container option. Entries whose class is blank or has no
     * external name are skipped in both. An empty list file removes the customreports option, and
     * so does a Count of 0 when the option already has an id.
     */
    private fun backupCustomReportSettings(context: Context, dao: OptionDao) {
        val reportsPreferences =
            context.getSharedPreferences(CUSTOM_REPORTS_CONTAINER, Context.MODE_PRIVATE)
        var option = dao.find("customreports")
        val reportsPreferencesCount = reportsPreferences.all.size
        if (reportsPreferencesCount > 0) {
            if (option == null) {
                option = Option()
                option.name = "customreports"
            }
            val count = reportsPreferences.getInt("Count", 0)
            val xmlString = StringBuilder()
                    .append("<?xml version=\"1.0\" encoding=\"utf-16\"?>")
                    .append("<ArrayOfReportInfo xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://schemas.datacontract.org/2004/07/MoneyWallet.Reports.Model\">")
            for (i in 0 until count) {
                val className = reportsPreferences.getString("Class$i", "")
                val className2 = if (className.isNullOrBlank()) continue else
                    getReportExternalClassName(className)
                if (className2.isNullOrBlank()) continue
                val configName = reportsPreferences.getString("ConfigName$i", "")
                val description = reportsPreferences.getString("Description$i", "")
                val name = reportsPreferences.getString("Name$i", "")

                xmlString.append("<ReportInfo>")
                // Text typed by the user is escaped; the ReportType value is one of the fixed
                // external names and is appended as is.
                xmlString.append("<ConfigName>").append(escapeXmlText(configName)).append("</ConfigName>")
                if (!description.isNullOrBlank()) {
                    xmlString.append("<Description>").append(escapeXmlText(description))
                        .append("</Description>")
                }
                // Every entry is written as a custom report.
                xmlString.append("<IsCustomReport>true</IsCustomReport>")
                xmlString.append("<Name>").append(escapeXmlText(name)).append("</Name>")
                xmlString.append("<ReportType>").append(className2).append("</ReportType>")
                xmlString.append("</ReportInfo>")
                val containerXmlString =
                    StringBuilder().append("<?xml version=\"1.0\" encoding=\"utf-16\"?>\n")
                        .append("<ArrayOfContainerValue xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")

                // Built from the stored local class name and config name exactly as
                // restoreCustomReports builds it.
                val reportPreferencesName =
                    String.format("Report_%s_%s", reportsPreferences.getString("Class$i", ""), configName)
                val reportPreferences =
                    context.getSharedPreferences(reportPreferencesName, Context.MODE_PRIVATE)
                backupCustomReportPreferences(reportPreferences, containerXmlString)

                containerXmlString.append("</ArrayOfContainerValue>")
                // A blank config name still lists the report but saves no settings container for
                // it.
                if (!configName.isNullOrBlank()) {
                    // Example: external ...TagsViewModel with config MyReport gives
                    // container_report_moneywallet.reports.viewmodel.tagsviewmodel_myreport.
                    val optionName = String.format(
                        "container_report_%s_%s",
                        className2.lowercase(Locale.getDefault()),
                        configName.lowercase(Locale.getDefault())
                    )
                    var reportOption = dao.find(optionName)
                    if (reportOption == null) {
                        reportOption = Option()
                        reportOption.name = optionName
                    }
                    reportOption.value = containerXmlString.toString()
                    if (reportOption.id.isEmpty()) dao.add(reportOption)
                    else dao.update(reportOption)
                }
            }
            xmlString.append("</ArrayOfReportInfo>")
            if (count > 0) {
                option.value = xmlString.toString()
                if (option.id.isEmpty()) dao.add(option)
                else dao.update(option)
            } else if (option.id.isNotEmpty()) {
                dao.remove(option)
            }
        } else if (option != null) {
            dao.remove(option)
        }
    }

    // Values are written as escaped XML documents with .NET type names
    private fun backupCustomReportPreferences(
        preferences: SharedPreferences,
        xmlString: StringBuilder
    ) {
        // Only keys present in the file are written, each as a ContainerValue with a type name.
        // The inner XML is pre-escaped with &lt; and &gt; because it sits as text inside Value;
        // processReportConfiguration parses that text again. Values come through
        // ReportConfiguration, with Months3 and Month passed as fallbacks; WithoutTags is read
        // straight from the preferences.
        val config = ReportConfiguration(preferences)
        if (preferences.contains("DateRangeType")) {
            fillContainer(
                xmlString, "DateRangeType",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;ReportDateRange&gt;${config.getDateRange(ReportDateRange.Months3).name}" +
                        "&lt;/ReportDateRange&gt;", "MoneyWallet.Reports.ReportDateRange"
            )
        }
        // Date strings are copied as stored, in the form processReportConfiguration wrote them.
        if (preferences.contains("DateRangeStart")) {
            fillContainer(
                xmlString, "DateRangeStart",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;dateTime&gt;${preferences.getString("DateRangeStart", "")}" +
                        "&lt;/dateTime&gt;", "System.DateTime"
            )
        }
        if (preferences.contains("DateRangeEnd")) {
            fillContainer(
                xmlString, "DateRangeEnd",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;dateTime&gt;${preferences.getString("DateRangeEnd", "")}" +
                        "&lt;/dateTime&gt;", "System.DateTime"
            )
        }
        // GUID lists are written through uuidList.
        if (preferences.contains("Accounts")) {
            val accounts = config.accounts
            val accountsXmlString = uuidList(accounts)
            fillContainer(xmlString, "Accounts", accountsXmlString, "System.Guid[]")
        }
        if (preferences.contains("CurrencyID")) {
            fillContainer(
                xmlString, "CurrencyID",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;guid&gt;${config.currencyId}&lt;/guid&gt;", "System.Guid"
            )
        }
        // Enum values are written by name, and restore turns the name back into an ordinal.
        if (preferences.contains("DatePeriod")) {
            fillContainer(
                xmlString, "DatePeriod",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;DatePeriodType&gt;${config.reportFrequency(ReportFrequency.Month).name}" +
                        "&lt;/DatePeriodType&gt;", "MoneyWallet.Reports.DatePeriodType"
            )
        }
        if (preferences.contains("Categories")) {
            fillContainer(
                xmlString, "Categories",
                uuidList(config.categories), "System.Guid[]"
            )
        }
        if (preferences.contains("Receivers")) {
            fillContainer(
                xmlString, "Receivers",
                uuidList(config.receivers), "System.Guid[]"
            )
        }
        if (preferences.contains("Projects")) {
            fillContainer(
                xmlString, "Projects",
                uuidList(config.projects), "System.Guid[]"
            )
        }
        if (preferences.contains("Tags")) {
            fillContainer(xmlString, "Tags", uuidList(config.tags), "System.Guid[]")
        }
        if (preferences.contains("AccountID")) {
            fillContainer(
                xmlString, "AccountID",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;guid&gt;${config.getAccountId().asString()}&lt;/guid&gt;", "System.Guid"
            )
        }
        // Booleans are written as true or false text, which String.toBoolean reads back on
        // restore.
        if (preferences.contains("IncludeEmptyCategory")) {
            fillContainer(
                xmlString, "IncludeEmptyCategory",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;boolean&gt;" +
                        (if (config.considerEmptyCategory()) "true" else "false") +
                        "&lt;/boolean&gt;", "System.Boolean"
            )
        }
        if (preferences.contains("IncludeEmptyProject")) {
            fillContainer(
                xmlString, "IncludeEmptyProject",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;boolean&gt;" +
                        (if (config.considerEmptyProject()) "true" else "false") +
                        "&lt;/boolean&gt;", "System.Boolean"
            )
        }
        if (preferences.contains("WithoutTags")) {
            fillContainer(
                xmlString, "WithoutTags",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;boolean&gt;" +
                        (if (preferences.getBoolean("WithoutTags", false)) "true" else "false") +
                        "&lt;/boolean&gt;", "System.Boolean"
            )
        }
        if (preferences.contains("IncludeEmptyReceiver")) {
            fillContainer(
                xmlString, "IncludeEmptyReceiver",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;boolean&gt;" +
                        (if (config.considerEmptyReceiver()) "true" else "false") +
                        "&lt;/boolean&gt;", "System.Boolean"
            )
        }
        if (preferences.contains("TransactionConfirmStatus")) {
            fillContainer(
                xmlString, "TransactionConfirmStatus",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;TransactionConfirmStatus&gt;${config.confirmation().name}" +
                        "&lt;/TransactionConfirmStatus&gt;",
                "MoneyWallet.Reports.TransactionConfirmStatus"
            )
        }
        if (preferences.contains("IncludeSubcategories")) {
            fillContainer(
                xmlString, "IncludeSubcategories",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;boolean&gt;" +
                        (if (config.includeSubcategories()) "true" else "false") +
                        "&lt;/boolean&gt;", "System.Boolean"
            )
        }
        if (preferences.contains("SplitCategories")) {
            fillContainer(
                xmlString, "SplitCategories",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;boolean&gt;" +
                        (if (config.splitCategories()) "true" else "false") +
                        "&lt;/boolean&gt;", "System.Boolean"
            )
        }
        if (preferences.contains("SplitProjects")) {
            fillContainer(
                xmlString, "SplitProjects",
                "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                        "&lt;boolean&gt;" +
                        (if (config.splitProjects()) "true" else "false") +
                        "&lt;/boolean&gt;", "System.Boolean"
            )
        }
    }

    /**
     * Saves every key of the transaction field order file, with an empty file removing the option
     * instead. Example: key X holding 2 becomes a ContainerValue whose Value is the escaped
     * <int>2</int> with type System.Int32.
     */
    private fun backupTransactionFieldsOrder(context: Context, dao: OptionDao) {
        val fieldsPreferences =
            context.getSharedPreferences(
                TRANSACTION_FIELDS_ORDER_CONTAINER,
                Context.MODE_PRIVATE
            )
        var fieldsOrderOption =
            dao.find("container_transactiobeditfieldsorder")
        val fieldsCount = fieldsPreferences.all.size
        if (fieldsCount > 0) {
            if (fieldsOrderOption == null) {
                fieldsOrderOption = Option()
                fieldsOrderOption.name = "container_transactiobeditfieldsorder"
            }
            val fieldsXmlString = StringBuilder()
            fieldsXmlString.append("<?xml version=\"1.0\" encoding=\"utf-16\"?>")
                .append("<ArrayOfContainerValue xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
            // getInt throws ClassCastException if a key holds something other than an int.
            for (key in fieldsPreferences.all.keys) {
                val value = fieldsPreferences.getInt(key, 0)
                fillContainer(
                    fieldsXmlString, key, "&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;" +
                            "&lt;int&gt;$value&lt;/int&gt;", "System.Int32"
                )
            }
            fieldsXmlString.append("</ArrayOfContainerValue>")
            fieldsOrderOption.value = fieldsXmlString.toString()

            if (fieldsOrderOption.id.isEmpty()) dao.add(fieldsOrderOption)
            else dao.update(fieldsOrderOption)
        } else if (fieldsOrderOption != null) {
            dao.remove(fieldsOrderOption)
        }
    }

    /**
     * Writes a ContainerValue with Name, Value and ValueType children on separate lines. name and
     * value are inserted without escaping, so the caller must escape value beforehand.
     */
    private fun fillContainer(xmlString: StringBuilder, name: String, value: String, type: String) {
        xmlString.append("<ContainerValue>\n")
            .append(tagValue("Name", name)).append('\n')
            .append(tagValue("Value", value)).append('\n')
            .append(tagValue("ValueType", type)).append('\n')
            .append("</ContainerValue>\n")
    }

    /**
     * Wraps value in an element of the given tag, e.g. Name and a give <Name>a</Name>.
     */
    private fun tagValue(tagName: String, value: String) =
        "<$tagName>" + value + "</$tagName>"

    /**
     * & is replaced first so the & of the entities added afterwards is not escaped again; e.g.
     * A&B<C becomes A&amp;B&lt;C. Null stays null.
     */
    private fun escapeXmlText(value: String?): String? =
        value?.replace("&", "&amp;")?.replace("<", "&lt;")?.replace(">", "&gt;")

    /**
     * Builds an escaped ArrayOfGuid document with one guid element per id, each value on its own
     * line. values must not be null; an empty list yields just the header and an empty root.
     */
    private fun uuidList(values: List<UUID>?): String {
        val xmlString = StringBuilder()
        xmlString.append("&lt;?xml version=\"1.0\" encoding=\"utf-16\"?&gt;").append('\n')
        xmlString.append("&lt;ArrayOfGuid xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"&gt;")
            .append('\n')
        for (uuid in values!!) {
            xmlString.append("&lt;guid&gt;").append('\n')
            xmlString.append(uuid.asString()).append('\n')
            xmlString.append("&lt;/guid&gt;").append('\n')
        }
        xmlString.append("&lt;/ArrayOfGuid&gt;").append('\n')
        return xmlString.toString()
    }

    /**
     * Saves the comma-separated container names read by restoreDefaultReports:
     * TransactiobEditFieldsOrder when that file has entries, Report_<external>_Default for each
     * default report file with a known class, and Report_<external>_<config> for each custom
     * report with a known class. An empty list removes the option.
     */
    private fun backupContainers(context: Context, dao: OptionDao) {
        val containers = ArrayList<String>()
        val containersOption = dao.find("containers")
        val fieldsPreferences =
            context.getSharedPreferences(
                TRANSACTION_FIELDS_ORDER_CONTAINER,
                Context.MODE_PRIVATE
            )
        val fieldsCount = fieldsPreferences.all.size
        if (fieldsCount > 0)
            containers.add("TransactiobEditFieldsOrder")
        val preferencesDir = File(context.applicationInfo.dataDir, "shared_prefs")
        if (preferencesDir.exists() && preferencesDir.isDirectory) {
            val preferencesFiles = preferencesDir.list()
            if (preferencesFiles != null) {
                for (file in preferencesFiles) {
                    // Files are named without .xml before matching, as in
                    // backupStandardReportSettings.
                    val name = file.substring(0, file.lastIndexOf(".xml"))
                    if (name.startsWith("Report_") && name.endsWith("_Default")) {
                        externalDefaultReportName(name)?.let { containers.add(it) }
                    }
                }
            }
        }
        val reportsPreferences =
            context.getSharedPreferences(CUSTOM_REPORTS_CONTAINER, Context.MODE_PRIVATE)
        val count = reportsPreferences.getInt("Count", 0)
        for (i in 0 until count) {
            val className = reportsPreferences.getString("Class$i", "") ?: continue
            val className2 = getReportExternalClassName(className)
            if (className2.isNullOrBlank()) continue
            // restoreDefaultReports only acts on entries ending in _Default; custom report
            // settings are restored from their container_report_ options by restoreCustomReports.
            containers.add("Report_" + className2 + "_" + reportsPreferences.getString("ConfigName$i", ""))
        }
        if (containers.isNotEmpty()) {
            if (containersOption == null)
                dao.add(Option("containers", containers.joinToString(",")))
            else {
                containersOption.value = containers.joinToString(",")
                dao.update(containersOption)
            }
        } else if (containersOption != null) {
            dao.remove(containersOption)
        }
    }

    /**
     * Result of proVersionStatus; Unknown means no cached result from the last seven days.
     */
    enum class PurchaseStatus {
        Purchased,
        NotPurchased,
        Unknown
    }
}
