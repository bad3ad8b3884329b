package cache

import android.util.LruCache

/** A cache holding at most maxSize entries, the least recently used dropped first. */
open class BoundedCache<K : Any, V : Any>(maxSize: Int) : LruCache<K, V>(maxSize) {
    /** Drops the least recently used entries until at most [maxSize] are left; -1 drops them all. */
    fun evict(maxSize: Int) = trimToSize(maxSize)
}
