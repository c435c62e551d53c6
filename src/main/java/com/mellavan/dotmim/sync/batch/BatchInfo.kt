package com.mellavan.dotmim.sync.batch

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The parts of the changes a side has to send. directoryFullPath is the local folder the parts are
 * downloaded to.
 */
@Serializable
class BatchInfo(
    @SerialName("parts")
    var batchPartsInfo: ArrayList<BatchPartInfo>? = null,
    @SerialName("rc")
    var rowsCount: Int = 0,
    @SerialName("ts")
    var timestamp: Long = 0
) {
    @Transient
    var directoryFullPath: String = ""
}
