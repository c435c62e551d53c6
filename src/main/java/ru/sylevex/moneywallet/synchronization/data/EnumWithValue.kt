/*
 * Supplies the integer code that EnumByValueSerializer writes and reads.
 */
package ru.sylevex.moneywallet.synchronization.data

interface EnumWithValue {
    val value: Int
}
