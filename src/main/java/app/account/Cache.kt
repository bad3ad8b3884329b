/*
 * Keeps up to 10 values by string hash and evicts the least recently used beyond that. Each value
 * has an expiry in epoch milliseconds. get and put both lock on entries, and get removes an entry
 * only when it is read after expiry.
 */
package app.account

import androidx.collection.LruCache
import java.util.Date

class Cache<T> {

    val entries = LruCache<String, Entry>(10)

    operator fun get(hash: String): T? {
        synchronized(entries) {
            val e = entries.get(hash)

            // An expiry of 0 or less never expires.
            if (e != null && e.expiry > 0 && e.expiry < Date().time) {
                //expired
                entries.remove(hash)
                return null
            } else if (e != null) {
                return e.data
            }
        }

        return null
    }

    fun put(hash: String, expiry: Long, data: T) {

        synchronized(entries) {
            entries.put(hash, Entry(expiry, data))
        }
    }

    inner class Entry(val expiry: Long, val data: T)
}
