/*
 * Function object that appends "=True" to each string passed to it.
 */
package ru.sylevex.moneywallet.helpers

internal object BackupValuesTransform : (String) -> CharSequence {override fun invoke(it: String): CharSequence = it + "=True"}
