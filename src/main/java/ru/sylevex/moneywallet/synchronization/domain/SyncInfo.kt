/*
 * Holds two subscription identifier string constants that differ only in letter case.
 */
package ru.sylevex.moneywallet.synchronization.domain

object SyncInfo {
    const val SUBSCRIPTION_ID = "sync1month"
    const val HUAWEI_SUBSCRIPTION_ID = "Sync1Month"
}
