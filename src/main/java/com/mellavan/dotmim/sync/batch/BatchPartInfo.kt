package com.mellavan.dotmim.sync.batch

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One part of a batch, kept in its own file once downloaded.
 */
@Serializable
class BatchPartInfo(
    @SerialName("index")
    var index: Int = 0,
    @SerialName("file")
    var fileName: String = "",
    @SerialName("rc")
    var rowsCount: Int = 0,
    @SerialName("last")
    var isLastBatch: Boolean = false
) {
    /**
     * What the part file holds; set once the file has been written.
     */
    @Transient
    var serializedType: Class<*>? = null
}
