/*
 * Carries the progress event raised after tables are deprovisioned, with the provision flags and
 * the schema that was removed.
 */
package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.enumerations.SyncProvision
import com.mellavan.dotmim.sync.set.SyncSet
import java.util.EnumSet

/// <summary>
/// Called once tables have been deprovisioned
/// </summary>
class DeprovisionedArgs(
    context: SyncContext,
    val provision: EnumSet<SyncProvision>,
    val schema: SyncSet
) : ProgressArgs(context) {

    /**
     * Built once at construction from the table count and the printed EnumSet of provision flags.
     */
    override val message: String = "Deprovisioned ${schema.tables.size} Tables. Provision: $provision."

    override val eventId: Int = 5150
}
