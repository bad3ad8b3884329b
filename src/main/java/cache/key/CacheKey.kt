/*
 * Cache lookup key whose equality and hash cover scope, tag and kind together, so keys with the
 * same three values match in hash-based collections.
 */
package cache.key

import cache.CacheKind
import cache.CacheScope

internal class CacheKey(
    private val scope: CacheScope,
    private val tag: String?,
    private val kind: CacheKind
) : SearchPagerAdapter() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is CacheKey) {
            return scope == other.scope &&
                    tag == other.tag &&
                    kind == other.kind
        }
        return false
    }

    override fun hashCode(): Int {
        var result = scope.hashCode()
        // A null tag contributes 0. Each step multiplies by 31 before adding the next field's
        // hash.
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + kind.hashCode()
        return result
    }
}
