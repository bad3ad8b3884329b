package com.evsanor.pressreader.android.oem

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.catalog4.ServerRequest
import app.catalog6.CatalogRegistry
import app.details.observers.PublicationsFragment2
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.zubeteandroid.R
import org.robolectric.android.controller.ActivityController
import splash.GdprViewer
import splash.WelcomeFragment
import stubserver.StubServer
import stubserver.areas.CatalogArea

/**
 * A fresh install whose configured server is a stand-in that holds three titles of its own (two in
 * French); the catalog is read from it afresh.
 */
class CatalogMain {
    val server: StubServer = StubServer().start()

    init {
        ServerRequest.serverUrls["Productive"] = server.url
        // The catalogs of earlier tests' servers are not this server's.
        synchronized(CatalogRegistry::class.java) { CatalogRegistry.catalogs.clear() }
        CatalogArea.titles(server).addAll(listOf(
            CatalogArea.Title(1, "c001", "Daily One", "daily", true, listOf("2024-06-15", "2024-06-14")),
            CatalogArea.Title(2, "c002", "Le Matin", "matin", true, listOf("2024-06-10"), language = "fr"),
            CatalogArea.Title(3, "c003", "Le Soir", "soir", false, listOf("2024-06-01"), language = "fr")))
    }

    fun until(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 8_000
        while (!check() && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
        return check()
    }

    lateinit var controller: ActivityController<Main>

    /** Main past its consent, the first launch's welcome and push opt-in, on its start screen (the hub). */
    fun start(): Main {
        controller = startMain()
        val main = controller.get()
        idle()
        tap((main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<View>(R.id.consent_dialog_ok))
        // The welcome comes up once the device is registered.
        until { main.dialogRouterFragment.topFragment is WelcomeFragment }
        return pastOnboarding(main)
    }

    /** The hub Main starts on, past the notifications request it asks on its first showing. */
    fun catalog(main: Main): PublicationsFragment2 {
        pastNotificationsRequest(main)
        return (main.routerFragment.topFragment as RouterFragment).topFragment as PublicationsFragment2
    }

    fun stop() = server.stop()

    companion object {
        /** The texts a view shows, in layout order. */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** The view that shows [text] in [view], or the row holding it that takes the tap. */
        fun text(view: View, text: String): View? = when {
            view is TextView && view.text.toString() == text && view.isShown -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { text(view.getChildAt(it), text) }
                ?.let { found -> if (!found.hasOnClickListeners() && view.hasOnClickListeners()) view else found }
            else -> null
        }

        fun covers(view: View): List<ThumbnailView> = when (view) {
            is ThumbnailView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { covers(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
