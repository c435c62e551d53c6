/*
 * Selection keys join a list position and a UUID with one space as "position id", and parse back
 * by splitting.
 */
package ru.sylevex.moneywallet.helpers

import java.util.UUID

fun createSelectionKey(position: Int, id: UUID) = "$position $id"

fun String.getPosition() = this.split(" ")[0].toInt()

fun String.getId() = this.split(" ")[1].toUUID()

val String.position: Int @JvmName("positionOfKey") get() = getPosition()

val String.id: UUID @JvmName("idOfKey") get() = getId()
