/*
 * A stage travels as its number, which the serializer maps back to its constant. Renaming a
 * constant keeps the wire form; changing its number does not.
 */
package com.mellavan.dotmim.sync.enumerations

import com.mellavan.dotmim.sync.data.EnumByValueSerializer
import com.mellavan.dotmim.sync.data.EnumWithValue
import kotlinx.serialization.Serializable

/**
 * The step a session is at; written as its number inside SyncContext.
 */
@Serializable(with = SyncStageSerializer::class)
enum class SyncStage(override val value: Int) : EnumWithValue {
    None(0),
    BeginSession(1),
    EndSession(2),
    SchemaReading(7),
    Provisioning(8),
    Deprovisioning(9),
    ChangesSelecting(10),
    ChangesApplying(11),
    Migrating(12),
    MetadataCleaning(13)
}

class SyncStageSerializer : EnumByValueSerializer<SyncStage>()
