/*
 * Reports a license-status response's error through the fragment and restarts sign-in when the
 * server answers 401.
 */
package ru.sylevex.moneywallet.preferences

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.synchronization.domain.entity.DataResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.LicenseStatusResponse

class DataErrorCollector(private val fragment: SynchronizationPreferenceFragment): FlowCollector<DataResponse<LicenseStatusResponse>> {
    override suspend fun emit(value: DataResponse<LicenseStatusResponse>) {
        val errorResponse = value
        // A null error is reported as an empty string.
        fragment.error(errorResponse.error ?: "")
        // The status code is compared as text, so only the exact string "401" matches.
        if (errorResponse.statusCode == "401") {
            fragment.msalWrapper.initialize(fragment.requireActivity(), true)
        }

    }
}
