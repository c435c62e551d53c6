// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): maps selection keys to adapter positions.
package androidx.recyclerview.selection

abstract class ItemKeyProvider<K>(val scope: Int) {
    abstract fun getKey(position: Int): K?
    abstract fun getPosition(key: K & Any): Int

    companion object {
        const val SCOPE_MAPPED = 0
    }
}
