/*
 * Fetches libraryStore from the AppContainer singleton at each call, not when the object is
 * created.
 */
package com.evsanor.pressreader.android.oem

import app.di4.AppContainer
import app.navigation.NavigationBarController

/**
 * Deferred reference to [LibraryStore].
 */
object LibraryStoreProvider : () -> NavigationBarController {
    override fun invoke() = AppContainer.getInstance().libraryStore
}
