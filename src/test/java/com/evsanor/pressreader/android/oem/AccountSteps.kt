package com.evsanor.pressreader.android.oem

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.catalog4.ServerRequest
import app.catalog6.CatalogRegistry
import app.di4.AppContainer
import app.fragment.listeners.MoreFragment
import authorization.AuthorizationFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.view.NavigationBarButton
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.AccountsArea
import java.net.HttpURLConnection
import java.net.URL

/* Steps of the purchase, trial, bundle, order and auto-delivery tests. */

/** Main of a fresh install at [server] (the app's own server address), past its consent and the hub's notifications request once it has read the catalog. */
fun freshInstall(server: StubServer): ActivityController<Main> {
    // The catalogs are kept in a static registry by service id: none of an earlier test's.
    synchronized(CatalogRegistry::class.java) { CatalogRegistry.catalogs.clear() }
    ServerRequest.serverUrls["Productive"] = server.url
    val controller = startMain()
    idle()
    tap((controller.get().dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById(R.id.consent_dialog_ok))
    pastNotificationsRequest(pastOnboarding(controller.get()))
    until { AppContainer.getInstance().serviceManager.currentService != null && server.calls.any { "type='get-titles'" in it.body } }
    idle()
    return controller
}

/** The stand-in's client configuration offers the e-mail sign-in (the app reads it as it starts). */
fun offerEmailSignIn(server: StubServer) = (URL(server.url + "v1/clientconfig").openConnection() as HttpURLConnection).run {
    requestMethod = "PUT"
    doOutput = true
    outputStream.use { it.write("""{"ui":{"signIn":{"externalSystems":[{"name":"email","isPrimary":true}]},"manageAccount":{"externalSystems":[]}}}""".toByteArray()) }
    inputStream.close()
}

/** The device is online: its network reaches the internet (the sign-in form checks before signing in). */
fun online(main: Main) {
    val network = main.getSystemService(ConnectivityManager::class.java)
    shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
        .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
}

/** Fills the sign-in [form] with [email] and [password] and taps its sign-in button. */
fun fillSignIn(form: View, email: String, password: String) {
    form.findViewById<EditText>(R.id.authorization_user_name_edit).setText(email)
    form.findViewById<EditText>(R.id.authorization_password_edit).setText(password)
    tap(form.findViewById(R.id.authorization_btn_authorize))
}

/**
 * Signs [email] in (AccountsArea's account of [token] and [password], added unless the server holds
 * it) as a reader does: More's "Sign in" row, the e-mail form (which the server offers:
 * [offerEmailSignIn]), yes to keeping issues in the phone's memory; then back on the tab [main]
 * showed. The device reports internet (the form checks before signing in).
 */
fun signInFromMore(main: Main, server: StubServer, token: String, email: String, password: String = "secret1"): Service {
    if (token !in AccountsArea.accounts(server)) AccountsArea.add(server, token, email, password)
    online(main)
    val before = (0 until main.navigationBar.childCount).map { main.navigationBar.getChildAt(it) as NavigationBarButton }.firstOrNull { it.active }
    tap(main.navigationBar.findViewById<View>(R.id.tab_more).findViewById(R.id.root_view))
    tap((main.routerFragment.topFragment as MoreFragment).requireView().findViewById(R.id.sign_in_button))
    until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
    assertTrue("no e-mail form: offerEmailSignIn(server) before Main starts", main.dialogRouterFragment.topFragment is AuthorizationFragment)
    fillSignIn(main.dialogRouterFragment.topFragment!!.requireView(), email, password)
    signedIn(main)
    val service = AppContainer.getInstance().serviceManager.currentService!!
    assertTrue("$email is not signed in", service.isRegisteredUser && service.userName == email)
    if (before != null && before.id != R.id.tab_more) tap(before.findViewById(R.id.root_view))
    return service
}

/** The sign-in form, filled in, signs in: yes to keeping issues in the phone's memory (asked on the first sign-in), until the form closes. */
fun signedIn(main: Main) {
    val memory = main.getString(R.string.dlg_confirm_use_internal_memory).substringBefore("%1\$s")
    fun asked() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.startsWith(memory) == true }
    // The sign-in makes the account's service the current one.
    fun done() = AppContainer.getInstance().serviceManager.currentService!!.isRegisteredUser && main.dialogRouterFragment.topFragment !is AuthorizationFragment
    // The app asks once, on the first sign-in.
    until { asked() != null || done() }
    // A slow sign-in (a loaded JVM) may ask only after that wait: answered whenever it shows.
    until { asked()?.let { tap((it as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)) }; done() }
}

/** Opens the order link of [cid]'s issue of [date] (yyyyMMdd), as a notification's link does. */
fun orderLink(controller: ActivityController<Main>, cid: String, date: String) {
    controller.newIntent(Intent().putExtra("openDeeplink", DeepLinkItem.NewOrder(cid, date, false, false)))
    idle()
}
