/*
 * Contract for a component to report whether it handled a back press.
 */
package ru.sylevex.moneywallet

interface OnBackPressed {
    fun onBackPressed(): Boolean
}
