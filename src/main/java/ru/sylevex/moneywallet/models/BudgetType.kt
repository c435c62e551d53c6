/*
 * Budget periods; the converter stores each one by its ordinal, so their order matters.
 */
package ru.sylevex.moneywallet.models

enum class BudgetType {
  Weekly,
  Monthly,
  Yearly
}
