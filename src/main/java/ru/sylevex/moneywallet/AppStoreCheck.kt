/*
 * Declares one Context-based check of the current store that returns a Boolean.
 */
package ru.sylevex.moneywallet

import android.content.Context

interface AppStoreCheck {
    fun checkCurrentStore(context: Context): Boolean
}
