package cache

/** What kind of value is cached; one part of a cache key. */
interface CacheKind
