/*
 * Names three sign rules: no constraint, positive only, or negative only.
 */
package ru.sylevex.moneywallet.models

enum class NegativeSignUsage {
    DontCare,
    PositiveOnly,
    NegativeOnly
}
