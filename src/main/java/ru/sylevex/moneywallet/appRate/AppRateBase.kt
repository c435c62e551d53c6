package ru.sylevex.moneywallet.appRate

import android.app.Activity
import android.content.Context
import java.util.concurrent.TimeUnit

/**
 * The rate prompt's rule: ask once the app was installed [setInstallDays] days ago, launched
 * [setLaunchTimes] times, and [setRemindInterval] days have passed since the last "later";
 * never again once the user went through the review. [monitor] counts a launch.
 */
abstract class AppRateBase(protected val context: Context) {
    private var installDays = 10
    private var launchTimes = 10
    private var remindInterval = 1
    private var debug = false

    fun setInstallDays(days: Int) = apply { installDays = days }

    fun setLaunchTimes(times: Int) = apply { launchTimes = times }

    fun setRemindInterval(days: Int) = apply { remindInterval = days }

    /** In debug the prompt shows at every check. */
    fun setDebug(isDebug: Boolean) = apply { debug = isDebug }

    fun monitor() {
        AppRatePreferenceHelper.getInstallDate(context)
        AppRatePreferenceHelper.setLaunchTimes(context, AppRatePreferenceHelper.getLaunchTimes(context) + 1)
    }

    fun shouldShowRateDialog(): Boolean {
        if (!AppRatePreferenceHelper.getAgreeShowDialog(context)) return false
        val now = System.currentTimeMillis()
        return AppRatePreferenceHelper.getLaunchTimes(context) >= launchTimes &&
            now - AppRatePreferenceHelper.getInstallDate(context) >= TimeUnit.DAYS.toMillis(installDays.toLong()) &&
            now - AppRatePreferenceHelper.getRemindInterval(context) >= TimeUnit.DAYS.toMillis(remindInterval.toLong())
    }

    /** Starts the review when the rule is met; true if it did. */
    fun showRateDialogIfMeetsConditions(activity: Activity): Boolean {
        val show = (debug || shouldShowRateDialog()) && !activity.isFinishing
        if (show) launchAppReview(activity)
        return show
    }

    protected abstract fun launchAppReview(activity: Activity)
}
