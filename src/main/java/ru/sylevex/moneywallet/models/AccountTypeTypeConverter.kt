/*
 * Converts `AccountType` to its stored integer and back, so `Other` round-trips through 255.
 */
package ru.sylevex.moneywallet.models

import androidx.room.TypeConverter
import kotlin.jvm.JvmStatic

object AccountTypeTypeConverter {
    @TypeConverter
    @JvmStatic
    fun toInt(value: AccountType): Int {
        return value.int
    }

    @TypeConverter
    @JvmStatic
    fun toAccountType(value: Int): AccountType {
        return AccountType.fromInt(value)
    }
}
