/*
 * Holds the server scope's name, sent under "n".
 */
package com.mellavan.dotmim.sync.scopes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ServerScopeInfo(
    @SerialName("n")
    var name: String = "DefaultScope"
)
