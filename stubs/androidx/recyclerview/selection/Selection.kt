// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): the live set of selected keys.
package androidx.recyclerview.selection

class Selection<K : Any> internal constructor() : Iterable<K> {
    internal val keys = LinkedHashSet<K>()

    val size: Int get() = keys.size
    fun size(): Int = keys.size
    fun isEmpty(): Boolean = keys.isEmpty()
    fun contains(key: K?): Boolean = key != null && key in keys
    override fun iterator(): Iterator<K> = keys.iterator()
}
