/*
 * Lists the action kinds recorded in a schedule's history. They are stored by ordinal through
 * ScheduleEditHistoryTypeConverter.
 */
package ru.sylevex.moneywallet.models

enum class ScheduleEditHistory {
    Create,
    Edit,
    Delete,
    Skip,
    Postpone,
    Execute,
    EditAndExecute,
    NothingToExecute,
    ExecuteAutomatically,
    NothingToExecuteAutomatically;
}
