package com.mellavan.dotmim.sync

/**
 * With cleanMetadatas, tombstones already sent are removed from the tracking tables after a sync.
 */
class SyncOptions(val cleanMetadatas: Boolean = true)
