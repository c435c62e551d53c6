/*
 * Serializes SyncFilterJoins through ArrayListLikeSerializer, using SyncFilterJoin's serializer
 * for its elements.
 */
package com.mellavan.dotmim.sync.set

import com.mellavan.dotmim.sync.ArrayListLikeSerializer

internal object SyncFilterJoinsSerializer : ArrayListLikeSerializer<SyncFilterJoins, SyncFilterJoin>(SyncFilterJoin.serializer())
