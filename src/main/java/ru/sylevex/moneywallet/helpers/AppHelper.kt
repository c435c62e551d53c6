package ru.sylevex.moneywallet.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent

object AppHelper {
    /**
     * Starts the app anew at [activityClass] in a fresh task, closing the current screens;
     * the database is reopened there (MainActivity's "needReload" flag).
     */
    fun triggerRebirth(context: Context, activityClass: Class<*>) {
        val intent = Intent(context, activityClass)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
        if (context is Activity) context.finishAffinity()
    }
}
