package ru.sylevex.moneywallet.appRate

import android.content.Context
import android.content.SharedPreferences

/** What the rate prompt remembers: install date, launch count, the last "later" and whether to ask at all. */
object AppRatePreferenceHelper {
    private const val FILE = "app_rate"
    private const val INSTALL_DATE = "install_date"
    private const val LAUNCH_TIMES = "launch_times"
    private const val REMIND_INTERVAL = "remind_interval"
    private const val AGREE_SHOW_DIALOG = "agree_show_dialog"

    private fun preferences(context: Context): SharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /** Starts the remind interval now: the prompt waits that many days before asking again. */
    fun setRemindInterval(context: Context) =
        preferences(context).edit().putLong(REMIND_INTERVAL, System.currentTimeMillis()).apply()

    fun getRemindInterval(context: Context) = preferences(context).getLong(REMIND_INTERVAL, 0)

    fun setAgreeShowDialog(context: Context, agree: Boolean) =
        preferences(context).edit().putBoolean(AGREE_SHOW_DIALOG, agree).apply()

    fun getAgreeShowDialog(context: Context) = preferences(context).getBoolean(AGREE_SHOW_DIALOG, true)

    /** The first call records the install date; later calls keep it. */
    fun getInstallDate(context: Context): Long {
        val preferences = preferences(context)
        if (!preferences.contains(INSTALL_DATE)) preferences.edit().putLong(INSTALL_DATE, System.currentTimeMillis()).apply()
        return preferences.getLong(INSTALL_DATE, 0)
    }

    fun getLaunchTimes(context: Context) = preferences(context).getInt(LAUNCH_TIMES, 0)

    fun setLaunchTimes(context: Context, times: Int) = preferences(context).edit().putInt(LAUNCH_TIMES, times).apply()
}
