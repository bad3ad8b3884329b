package cache.key

/** Base of the cache keys. */
internal abstract class SearchPagerAdapter
