/*
 * Stores report filter settings in one SharedPreferences store and tracks whether they changed.
 * The settings are a date range type with optional custom start and end strings, currency and
 * account ids, comma-separated UUID lists, boolean flags and enum ordinals. Each setter writes to
 * the store at once with apply(). Because the instance listens to its own store, every write,
 * including its own, sets the changed flag and calls the optional callback. saveTo copies the
 * whole store into another one and clears the flag again.
 */
package ru.sylevex.moneywallet.Reports

import android.content.SharedPreferences
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import ru.sylevex.moneywallet.Reports.models.ConfirmStatus
import ru.sylevex.moneywallet.Reports.models.ReportDateRange
import ru.sylevex.moneywallet.Reports.models.ReportFrequency
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.helpers.toUUID

class ReportConfiguration(val preferences: SharedPreferences) : SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set by any change to the source store and reset only by saveTo, so it means "modified since
     * the last copy".
     */
    private var changed: Boolean = false
    private var changeListener: (() -> Unit)? = null
    private val fullPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS"

    init {
        // SharedPreferences holds listeners only weakly, so this object must stay referenced for
        // change notifications to keep arriving.
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    fun changed(): Boolean {
        return this.changed
    }

    fun saveTo(preferences: SharedPreferences) {
        val editor = preferences.edit()
        // Clearing first makes the target an exact copy: keys missing here are removed there
        // instead of keeping stale values.
        editor.clear()
        this.preferences.all.keys.forEach { key ->
            when (val value = this.preferences.all[key]) {
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is String -> editor.putString(key, value)
                else -> value?.let { v ->
                    v.javaClass.genericInterfaces.forEach { it1 ->
                        if (it1.toString() == "java.util.Set<E>") editor.putStringSet(key, value as Set<String>)
                    }
                }
            }

        }
        editor.apply()
        changed = false
    }

    fun isAllTheTime(defaultRange: ReportDateRange) = getDateRange(defaultRange) == ReportDateRange.AllTheTime

    /**
     * The stored ordinal is read, with the default's ordinal when the key is absent. A Custom
     * range missing either bound falls back to defaultRange, so a stored Custom with only a start
     * behaves as the default.
     */
    fun getDateRange(defaultRange: ReportDateRange): ReportDateRange {
        val index = preferences.getInt(DateRangeName, defaultRange.ordinal)
        val range = ReportDateRange.values()[index]
        if (range == ReportDateRange.Custom && (!preferences.contains(DateRangeStartName) || !preferences.contains(DateRangeEndName)))
            return defaultRange
        return range
    }

    /**
     * Fills dates[0] and dates[1], so the array needs at least two slots. For Custom, the bounds
     * are parsed from the stored strings. Otherwise the range computes them itself.
     */
    fun getDateRange(dates: Array<Date?>, defaultRange: ReportDateRange) {
        val range = getDateRange(defaultRange)
        if (range == ReportDateRange.Custom && preferences.contains(DateRangeStartName) && preferences.contains(DateRangeEndName)) {
            try {
                dates[0] = parseDate(preferences.getString(DateRangeStartName, ""))
                dates[1] = parseDate(preferences.getString(DateRangeEndName, ""))

            } catch (error: ParseException) {
                // On a parse failure the error is only logged. The array keeps its earlier
                // contents, or just the start if the first parse worked.
                val tags = mutableMapOf(
                        Pair("Source", "ReportConfiguration.getDateRange"),
                        Pair("defaultRange", defaultRange.toString()),
                        Pair("range", range.toString()),
                        Pair("DateRangeStart", preferences.getString(DateRangeStartName, "") ?: ""),
                        Pair("DateRangeEnd", preferences.getString(DateRangeEndName, "") ?: ""))

                CrashesHelper.logError(error, tags)
            }
        } else range.getDates(dates)
    }

    @Throws(ParseException::class)
    private fun parseDate(dateValue: String?): Date {
        if (dateValue == null || dateValue.isBlank()) // fall back to the current time
            return Calendar.getInstance(Locale.getDefault()).time

        // Picks the pattern by length. A value without milliseconds is 19 characters long (19 + 2
        // == 21). Full values written by setDates are 23 characters and use fullPattern.
        val currentPattern = if (dateValue.length + 2 == 21) "yyyy-MM-dd'T'HH:mm:ss" else fullPattern

        return SimpleDateFormat(currentPattern, Locale.getDefault()).parse(dateValue)
    }

    fun setDateRange(value: ReportDateRange, defaultValue: ReportDateRange) {
        val editor = preferences.edit()
        // Storing the default removes the key, so getDateRange then returns whatever default the
        // caller passes.
        if (value == defaultValue) editor.remove(DateRangeName)
        else editor.putInt(DateRangeName, value.ordinal)
        // Leaving Custom drops the bounds, so a later switch to Custom without setDates falls back
        // to the default range.
        if (value != ReportDateRange.Custom) editor.remove(DateRangeStartName).remove(DateRangeEndName)
        editor.apply()
    }

    fun setDates(value: Array<Date?>) {
        // Writes nothing unless exactly two non-null dates are given. Both are written in
        // fullPattern, which parseDate reads back.
        if (value.size == 2 && value[0] != null && value[1] != null)
            preferences.edit()
                    .putString(DateRangeStartName, SimpleDateFormat(fullPattern, Locale.getDefault()).format(value[0]!!))
                    .putString(DateRangeEndName, SimpleDateFormat(fullPattern, Locale.getDefault()).format(value[1]!!))
                    .apply()
    }

    var currencyId: UUID
        get() = preferences.getUUID(CurrencyIdName)
        set(value) = preferences.edit().putUUID(CurrencyIdName, value).apply()

    /**
     * Three states are possible. An absent key gives null, a blank string gives an empty list, and
     * otherwise the string is split on commas. Tokens that fail toUUID become emptyGuid() instead
     * of throwing, and the result is filtered with isNotEmpty.
     */
    private fun getList(name: String): List<UUID>? {
        if (!preferences.contains(name)) return null
        val string = preferences.getString(name, "")
        if (string == null || string.isBlank()) return listOf()

        return string.split(',').map { x -> try { x.toUUID() } catch (ignore: IllegalArgumentException) { emptyGuid() } }
                .filter { it.isNotEmpty() }
    }

    private fun setList(name: String, value: List<UUID>?) {
        // Null and empty lists both remove the key, so an empty list reads back as null rather
        // than an empty list.
        if (value == null || value.isEmpty())
            preferences.edit().remove(name).apply()
        else
            preferences.edit().putString(name, value.joinToString(",") { it.asString() }).apply()
    }

    var accounts: List<UUID>?
        get() = getList(AccountsName)
        set(value) = setList(AccountsName, value)

    var receivers: List<UUID>?
        get() = getList(ReceiversName)
        set(value) = setList(ReceiversName, value)

    fun considerEmptyReceiver(): Boolean {
        // Defaults to true when the key was never written.
        return preferences.getBoolean(IncludeEmptyReceiverName, true)
    }

    fun setConsiderEmptyReceiver(value: Boolean) {
        preferences.edit().putBoolean(IncludeEmptyReceiverName, value).apply()
    }

    var categories: List<UUID>?
        get() = getList(CategoriesName)
        set(value) = setList(CategoriesName, value)

    fun considerEmptyCategory(): Boolean {
        return preferences.getBoolean(IncludeEmptyCategoryName, true)
    }

    fun setConsiderEmptyCategory(value: Boolean) {
        preferences.edit().putBoolean(IncludeEmptyCategoryName, value).apply()
    }

    var projects: List<UUID>?
        get() = getList(ProjectsName)
        set(value) = setList(ProjectsName, value)

    var tags: List<UUID>?
        get() = getList(TagsName)
        set(value) = setList(TagsName, value)

    fun withoutTags(): Boolean {
        return preferences.getBoolean(WithoutTagsName, true)
    }

    fun setWithoutTags(value: Boolean) {
        preferences.edit().putBoolean(WithoutTagsName, value).apply()
    }

    fun considerEmptyProject(): Boolean {
        return preferences.getBoolean(IncludeEmptyProjectName, true)
    }

    fun setConsiderEmptyProject(value: Boolean?) {
        val editor = preferences.edit()
        // Null removes the key, which restores the getter's default of true.
        if (value != null)
            editor.putBoolean(IncludeEmptyProjectName, value)
        else
            editor.remove(IncludeEmptyProjectName)
        editor.apply()
    }

    fun confirmation(): ConfirmStatus {
        // Defaults to ordinal 0, the first ConfirmStatus constant. Values are stored as ordinals,
        // so reordering the enum changes what saved settings mean.
        return ConfirmStatus.values()[preferences.getInt(ConfirmStatusName, 0)]
    }

    fun setConfirmStatus(value: ConfirmStatus) {
        preferences.edit().putInt(ConfirmStatusName, value.ordinal).apply()
    }

    fun reportFrequency(defaultFrequency: ReportFrequency): ReportFrequency {
        return ReportFrequency.values()[preferences.getInt(ReportFrequencyName, defaultFrequency.ordinal)]
    }

    fun setReportFrequency(reportFrequency: ReportFrequency) {
        preferences.edit().putInt(ReportFrequencyName, reportFrequency.ordinal).apply()
    }

    fun setAccountId(value: UUID) {
        preferences.edit().putUUID(AccountIdName, value).apply()
    }

    fun getAccountId(): UUID {
        return preferences.getUUID(AccountIdName)
    }

    fun includeSubcategories(): Boolean {
        return preferences.getBoolean(IncludeSubcategoriesName, false)
    }

    fun setIncludeSubcategories(value: Boolean) {
        preferences.edit().putBoolean(IncludeSubcategoriesName, value).apply()
    }

    fun splitCategories(): Boolean {
        return preferences.getBoolean(SplitCategoriesName, false)
    }

    fun setSplitCategories(value: Boolean) {
        preferences.edit().putBoolean(SplitCategoriesName, value).apply()
    }

    fun splitProjects(): Boolean {
        return preferences.getBoolean(SplitProjectsName, false)
    }

    fun setSplitProjects(value: Boolean) {
        preferences.edit().putBoolean(SplitProjectsName, value).apply()
    }

    /**
     * The key is ignored: any write or removal in the store, from this class or elsewhere, marks
     * the configuration as changed.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        changed = true
        raiseChanged()
    }

    fun setOnChangeListener(value: (() -> Unit)?) {
        // Only one callback is kept. A new one replaces the old, and null disables notification.
        changeListener = value
    }

    private fun raiseChanged() {
        changeListener?.invoke()
    }

    /**
     * These strings are the storage keys. Renaming one makes values saved under the old key
     * unreadable.
     */
    companion object {
        const val DateRangeName = "DateRangeType"
        const val DateRangeStartName = "DateRangeStart"
        const val DateRangeEndName = "DateRangeEnd"
        const val AccountsName = "Accounts"
        const val ReceiversName = "Receivers"
        const val IncludeEmptyReceiverName = "IncludeEmptyReceiver"
        const val CategoriesName = "Categories"
        const val IncludeEmptyCategoryName = "IncludeEmptyCategory"
        const val ProjectsName = "Projects"
        const val TagsName = "Tags"
        const val WithoutTagsName = "WithoutTags"
        const val IncludeEmptyProjectName = "IncludeEmptyProject"
        const val ConfirmStatusName = "TransactionConfirmStatus"
        const val ReportFrequencyName = "DatePeriod"
        const val CurrencyIdName = "CurrencyID"
        const val AccountIdName = "AccountID"
        const val IncludeSubcategoriesName = "IncludeSubcategories"
        const val SplitCategoriesName = "SplitCategories"
        const val SplitProjectsName = "SplitProjects"
    }

}
