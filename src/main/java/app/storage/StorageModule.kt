package app.storage

/** Module marker for the storage and subscription repository factories; it holds nothing. */
class StorageModule
