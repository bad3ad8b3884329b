package cache

/** Where a cached value lives; one part of a cache key. */
interface CacheScope
