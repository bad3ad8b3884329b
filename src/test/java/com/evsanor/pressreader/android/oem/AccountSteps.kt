package com.evsanor.pressreader.android.oem

import android.content.Intent
import app.catalog4.ServerRequest
import app.catalog6.CatalogRegistry
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.zubeteandroid.R
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.AccountsArea

/* Steps of the purchase, trial, bundle, order and auto-delivery tests. */

/** Main of a fresh install at [server] (the app's own server address), past its consent once it has read the catalog. */
fun freshInstall(server: StubServer): ActivityController<Main> {
    // The catalogs are kept in a static registry by service id: none of an earlier test's.
    synchronized(CatalogRegistry::class.java) { CatalogRegistry.catalogs.clear() }
    ServerRequest.serverUrls["Productive"] = server.url
    val controller = Robolectric.buildActivity(Main::class.java).setup()
    idle()
    tap((controller.get().dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById(R.id.consent_dialog_ok))
    pastOnboarding(controller.get())
    until { AppContainer.getInstance().serviceManager.currentService != null && server.calls.any { "type='get-titles'" in it.body } }
    idle()
    return controller
}

/** The install's service with [email]'s account (AccountsArea, reached by [token]) signed in, as a sign-in leaves it. */
fun signedIn(server: StubServer, token: String, email: String): Service {
    AccountsArea.add(server, token, email, "secret1")
    val service = AppContainer.getInstance().serviceManager.currentService!!
    service.accountType = Service.AccountType.RegisteredUser
    service.userName = email
    service.token = token
    service.url = server.url
    return service
}

/** Opens the order link of [cid]'s issue of [date] (yyyyMMdd), as a notification's link does. */
fun orderLink(controller: ActivityController<Main>, cid: String, date: String) {
    controller.newIntent(Intent().putExtra("openDeeplink", DeepLinkItem.NewOrder(cid, date, false, false)))
    idle()
}
