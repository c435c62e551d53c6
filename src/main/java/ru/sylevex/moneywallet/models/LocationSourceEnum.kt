/*
 * Names where a location fix came from and converts each source to and from its name string. parse
 * undoes toString, so a stored name maps back to the same constant.
 */
package ru.sylevex.moneywallet.models

enum class LocationSourceEnum {
    None,
    Cellular,
    Satellite,
    WiFi,
    IPAddress,
    Unknown,
    Manual;

    override fun toString(): String {
        return when (this) {
            None -> "None"
            Cellular -> "Cellular"
            Satellite -> "Satellite"
            WiFi -> "WiFi"
            IPAddress -> "IPAddress"
            Unknown -> "Unknown"
            Manual -> "Manual"
        }
    }

    companion object {
        /**
         * A null string, an unknown name or a different letter case all yield Unknown instead of
         * failing.
         */
        fun parse(s: String?): LocationSourceEnum {
            return when (s) {
                "None" -> None
                "Cellular" -> Cellular
                "Satellite" -> Satellite
                "WiFi" -> WiFi
                "IPAddress" -> IPAddress
                "Manual" -> Manual
                "Unknown" -> Unknown
                else -> Unknown
            }
        }
    }
}
