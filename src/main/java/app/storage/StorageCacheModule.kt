package app.storage

/** Module marker for the cached newspaper holder factory; it holds nothing. */
class StorageCacheModule
