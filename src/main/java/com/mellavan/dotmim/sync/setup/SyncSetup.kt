package com.mellavan.dotmim.sync.setup

/**
 * The tables a sync covers, parents before children.
 */
class SyncSetup {
    val tables = ArrayList<SetupTable>()
}

class SetupTable(val tableName: String)
