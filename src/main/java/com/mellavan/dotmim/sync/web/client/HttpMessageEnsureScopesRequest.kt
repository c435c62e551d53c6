/*
 * Serializable request message that carries only the sync context, under the short key sc.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.SyncContext

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class HttpMessageEnsureScopesRequest(
        @SerialName("sc")
        var syncContext: SyncContext
) {
}
