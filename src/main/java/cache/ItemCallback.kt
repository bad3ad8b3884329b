package cache

import android.util.LruCache

/** A small cache that keeps the last entries up to its size; cancel(-1) empties it. */
open class ItemCallback<K : Any, V : Any>(maxSize: Int) : LruCache<K, V>(maxSize) {
    /** Trims the cache to the given size; -1 drops every entry. */
    fun cancel(size: Int) = trimToSize(size)
}
