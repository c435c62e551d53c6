/*
 * Combines a review period with a direction, and its predicates group the constants by day, week
 * or month and by income or expense. Total belongs to none of these groups, so every predicate
 * returns false for it.
 */
package ru.sylevex.moneywallet.models

enum class ReviewType {
    DayIncome,
    DayExpense,
    WeekIncome,
    WeekExpense,
    MonthIncome,
    MonthExpense,
    Total;

    fun isDay(): Boolean {
        return this == DayIncome || this == DayExpense
    }

    fun isWeek(): Boolean {
        return this == WeekIncome || this == WeekExpense
    }

    fun isMonth(): Boolean {
        return this == MonthIncome || this == MonthExpense
    }

    fun isIncome(): Boolean {
        return this == DayIncome || this == WeekIncome || this == MonthIncome
    }

    fun isExpense(): Boolean {
        return this == DayExpense || this == WeekExpense || this == MonthExpense
    }
}
