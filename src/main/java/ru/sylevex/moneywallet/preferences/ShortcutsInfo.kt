/*
 * Holds a shortcut's id and labels from the constructor, plus tags that start null and a freshly
 * built Transaction.
 */
package ru.sylevex.moneywallet.preferences

import ru.sylevex.moneywallet.models.Transaction

internal class ShortcutsInfo(id: String, shortText: String, longText: String) {
    var id = ""
    var shortText = ""
    var longText = ""
    var tags: List<String>? = null
    var transaction = Transaction()

    init {
        this.id = id
        this.shortText = shortText
        this.longText = longText
    }
}
