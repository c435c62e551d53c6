/*
 * Flow decorator that, on each collect, reads the wrapped flow through a FailedResponseFilter, so
 * its collectors receive only failed license-status responses.
 */
package ru.sylevex.moneywallet.preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.synchronization.domain.entity.DataResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.LicenseStatusResponse

class FailedResponseFlow(private val flow: Flow<DataResponse<LicenseStatusResponse>>): Flow<DataResponse<LicenseStatusResponse>> {
    override suspend fun collect(collector: FlowCollector<DataResponse<LicenseStatusResponse>>) {
        flow.collect(FailedResponseFilter(collector))
    }
}
