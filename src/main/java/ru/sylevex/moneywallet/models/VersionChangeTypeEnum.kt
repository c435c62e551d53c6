/*
 * Kinds of version change, which toText maps to one-character marks: +, - or *.
 */
package ru.sylevex.moneywallet.models

enum class VersionChangeTypeEnum {
    Additional,
    Removal,
    Fix;

    fun toText(): String {
        return when (this) {
            Additional -> "+"
            Removal -> "-"
            Fix -> "*"
        }
    }
}
