package ru.sylevex.moneywallet.helpers

import android.content.Context

object AnalyticsHelper {
    /**
     * The store build's own analytics beside App Center. This build sends only through App Center,
     * which the callers switch themselves, so there is nothing more to set.
     */
    fun configureAnalytics(context: Context, analyticsEnabled: Boolean, crashesEnabled: Boolean) = Unit
}
