/*
 * Holds one cloud storage entry's metadata for kotlinx.serialization, with optional folder, file
 * and content parts.
 */
package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.Serializable

/**
 * Only name lacks a default, so decoding fails when it is absent; a missing id becomes an empty
 * string.
 */
@Serializable
data class Item(
    var createdBy: IdentitySet? = null,
    var createdDateTime: String? = null,
    var cTag: String? = null,
    var description: String? = null,
    var eTag: String? = null,
    var id: String = "",
    var lastModifiedBy: IdentitySet? = null,
    var lastModifiedDateTime: String? = null,
    var name: String,
    var parentReference: ItemReference? = null,
    var size: Long? = null,
    var webUrl: String? = null,
    var folder: Folder? = null,
    val file: File? = null,
    val content: Content? = null,
)
