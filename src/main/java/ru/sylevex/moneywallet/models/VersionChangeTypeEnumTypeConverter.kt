/*
 * Stores the change type as its ordinal and reads it back by index (Fix is 2), so reordering the
 * constants changes what stored values mean.
 */
package ru.sylevex.moneywallet.models

import androidx.room.TypeConverter

object VersionChangeTypeEnumTypeConverter {
    @JvmStatic
    @TypeConverter
    fun toInt(value: VersionChangeTypeEnum) =
        value.ordinal

    @JvmStatic
    @TypeConverter
    fun toEnum(value: Int) =
        VersionChangeTypeEnum.values()[value]
}
