/*
 * App theme choices, each with an integer value.
 */
package ru.sylevex.moneywallet.models

enum class Theme(val value: Int) {
    System(0),
    Light(1),
    Dark(2);

    companion object {
        /**
         * Matches exact, case-sensitive names only; anything else, such as "dark", yields System.
         */
        fun fromString(value: String): Theme {
            return if (value == "Dark") {
                Dark
            } else if (value == "Light") {
                Light
            } else {
                System
            }
        }
    }
}
