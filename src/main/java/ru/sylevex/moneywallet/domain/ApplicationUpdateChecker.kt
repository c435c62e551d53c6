/*
 * Asks Google Play for this app's update state through a Play Core flow and keeps only Available
 * results. For each of them, it starts an immediate update if the activity is still alive and that
 * update type is allowed. Errors raised by the flow, and SendIntentException on launch, are
 * swallowed.
 */
package ru.sylevex.moneywallet.domain

import android.app.Activity
import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.ktx.AppUpdateResult
import com.google.android.play.core.ktx.requestUpdateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class ApplicationUpdateChecker : AppUpdateCheck {
    override suspend fun checkForUpdate(activity: Activity) {
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        appUpdateManager.requestUpdateFlow()
            .filter { it is AppUpdateResult.Available }
            .map { it as AppUpdateResult.Available }
            .catch { }
            .collect {
                // An activity that is finishing is skipped, because the update screen is started
                // from it.
                if (!activity.isFinishing && it.updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        // The 1 is the request code that returns with the activity's result
                        // callback.
                        it.startImmediateUpdate(activity, 1)
                    } catch (e: IntentSender.SendIntentException) {
                    }
                }
            }
    }
}
