/*
 * Base class for synced models, holding an optional owning userId.
 */
package ru.sylevex.moneywallet.models

open class SyncModel(var userId: String? = null)
