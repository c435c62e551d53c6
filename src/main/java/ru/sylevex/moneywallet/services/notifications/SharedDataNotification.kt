/*
 * Base shared-data event carrying a mutable active flag.
 */
package ru.sylevex.moneywallet.services.notifications

open class SharedDataNotification(var active: Boolean)
