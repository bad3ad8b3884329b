package com.evsanor.pressreader.android.oem

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.catalog6.CatalogRegistry
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.CatalogArea

/** Main on a stand-in server that holds three titles of its own; the catalog is read from it afresh. */
class CatalogMain {
    val server: StubServer = StubServer().start()
    val service: Service
    val config get() = AppContainer.getInstance().appConfiguration

    init {
        val manager = AppContainer.getInstance().serviceManager
        service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
        // The catalogs of earlier tests' servers are not this server's.
        synchronized(CatalogRegistry::class.java) { CatalogRegistry.catalogs.clear() }
        CatalogArea.titles(server).addAll(listOf(
            CatalogArea.Title(1, "c001", "Daily One", "daily", true, listOf("2024-06-15", "2024-06-14")),
            CatalogArea.Title(2, "c002", "Weekly Two", "weekly", true, listOf("2024-06-10")),
            CatalogArea.Title(3, "c003", "Monthly Three", "monthly", false, listOf("2024-06-01"))))
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun until(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 8_000
        while (!check() && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
        return check()
    }

    /** Main past the consent screen (its OK button). */
    fun start(): Main {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<View>(com.evsanor.zubeteandroid.R.id.consent_dialog_ok)!!.performClick()
        idle(); pastOnboarding(main)
        idle()
        return main
    }

    fun tab(main: Main, id: Int) {
        main.navigationBar.findViewById<View>(id)!!.findViewById<View>(com.evsanor.zubeteandroid.R.id.root_view)!!.performClick()
        idle()
    }

    /** The service's catalog read from the server into the local store, as the catalog sync leaves it. */
    fun loadCatalog() { CatalogRegistry.getOrCreateCatalog(service, false).load() }

    /** The server's service counts as reachable, as the reachability check finds it online. */
    fun reach() {
        val reachable = AppContainer.getInstance().coreService.reachableServices
        synchronized(reachable) { if (service !in reachable) reachable.add(0, service) }
    }

    fun stop() = server.stop()

    companion object {
        /** The texts a view shows, in layout order. */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun covers(view: View): List<ThumbnailView> = when (view) {
            is ThumbnailView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { covers(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
