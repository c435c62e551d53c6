/*
 * Holds a response for ensuring the schema: the sync context, the schema as a SyncSet and the
 * server scope info.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.scopes.ServerScopeInfo
import com.mellavan.dotmim.sync.set.SyncSet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * None of the three fields has a default, so decoding needs the keys sc, schema and ssi.
 */
@Serializable
class HttpMessageEnsureSchemaResponse(
        @SerialName("sc")
        var syncContext: SyncContext,
        @SerialName("schema")
        var schema: SyncSet,
        @SerialName("ssi")
        var serverScopeInfo: ServerScopeInfo
)
