/*
 * Wraps a collector so that only responses whose succeed flag is false reach it. Successful
 * responses are dropped without being forwarded.
 */
package ru.sylevex.moneywallet.preferences

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.synchronization.domain.entity.DataResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.LicenseStatusResponse

class FailedResponseFilter(private val collector: FlowCollector<DataResponse<LicenseStatusResponse>>): FlowCollector<DataResponse<LicenseStatusResponse>> {
    override suspend fun emit(value: DataResponse<LicenseStatusResponse>) {
        if (!value.succeed) {
            collector.emit(value)
        }
    }
}
