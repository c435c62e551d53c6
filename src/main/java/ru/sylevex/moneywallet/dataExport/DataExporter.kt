/*
 * Contract for writing transactions in a date range, for all accounts or one account, to a stream,
 * with a Job that implementations may check for cancellation.
 */
package ru.sylevex.moneywallet.dataExport

import java.io.OutputStream
import java.util.Date
import java.util.UUID

import kotlinx.coroutines.Job

interface DataExporter {
    fun exportAllAccounts(
        startDate: Date,
        endDate: Date,
        outputStream: OutputStream,
        job: Job
    )

    fun exportSingleAccount(
        startDate: Date,
        endDate: Date,
        accountId: UUID,
        outputStream: OutputStream,
        job: Job
    )
}
