/*
 * Returns the favoritesStore from the AppContainer singleton, looked up on each call.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import app.di4.AppContainer
import app.navigation.BaseRouter

internal object KyMWebViewerLayoutPageControllerClosure2 : () -> BaseRouter {

    override fun invoke(): BaseRouter = AppContainer.getInstance().favoritesStore
}
