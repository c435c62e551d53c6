/*
 * Holds app-wide constants, here the delay used for searches.
 */
package ru.sylevex.moneywallet

object Settings {
    const val SEARCH_DELAY = 400L
}
