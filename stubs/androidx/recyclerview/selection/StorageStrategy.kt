// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): names the key type of a tracker.
package androidx.recyclerview.selection

class StorageStrategy<K : Any> private constructor() {
    companion object {
        @JvmStatic fun createStringStorage() = StorageStrategy<String>()
        @JvmStatic fun createLongStorage() = StorageStrategy<Long>()
    }
}
