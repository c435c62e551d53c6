package com.mellavan.dotmim.sync

/**
 * Milliseconds since the epoch (UTC); sync start and completion times are taken with it.
 */
fun utcNow(): Long = System.currentTimeMillis()
