/*
 * Contract for suspending app-update checks that need a live Activity.
 */
package ru.sylevex.moneywallet.domain

import android.app.Activity

interface AppUpdateCheck {
    suspend fun checkForUpdate(activity: Activity)
}
