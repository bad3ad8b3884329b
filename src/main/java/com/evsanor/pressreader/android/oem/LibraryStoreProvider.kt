package com.evsanor.pressreader.android.oem

import app.di4.AppContainer

/**
 * Deferred reference to [LibraryStore].
 */
object LibraryStoreProvider : () -> LibraryStore {
    /**
     * Each call reads the container again, so the store is looked up when used, not when this
     * object is created.
     */
    override fun invoke() = AppContainer.getInstance().libraryStore
}
