/*
 * Order-insensitive comparison of two nullable lists: both null match, one null or differing sizes
 * don't, and each receiver element needs a match somewhere in the other list.
 */
package com.mellavan.dotmim.sync.set

fun <E> List<E>?.compareWith(other: List<E>?): Boolean {
    if (this == null && other != null
            || this != null && other == null)
        return false

    if (this == null && other == null)
        return true

    if (this!!.size != other!!.size)
        return false

    for (objA in this) {
        var found = false
        for (objB in other) {
            // Both sides must be SyncNamedItem to use equalsByProperties; otherwise == decides.
            val cNamedItem1 = objA as? SyncNamedItem
            val cNamedItem2 = objB as? SyncNamedItem

            // Named items match by comparing their properties
            if (cNamedItem1 != null && cNamedItem2 != null && cNamedItem1.equalsByProperties(objB)) {
                found = true
                break
            }

            if (objA == objB) {
                found = true
                break
            }
        }
        if (!found) return false
    }

    return true
}
