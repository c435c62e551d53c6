package com.mellavan.dotmim.sync.enumerations

/**
 * What provisioning creates, and deprovisioning removes, in the local database.
 */
enum class SyncProvision {
    TrackingTable,
    StoredProcedures,
    Triggers,
    ClientScope
}
