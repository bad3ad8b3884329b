package com.evsanor.pressreader.android.oem.signin

import com.evsanor.pressreader.android.oem.startMain
import com.evsanor.pressreader.android.oem.pastNotificationsRequest
import com.evsanor.pressreader.android.oem.home
import com.evsanor.pressreader.android.oem.pastOnboarding
import com.evsanor.pressreader.android.oem.tap
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.catalog4.ServerRequest
import app.di4.AppContainer
import app.fragment.listeners.MoreFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.zubeteandroid.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import splash.GdprViewer
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * A fresh install on the stand-in server, which offers sign-in with [providers] (client
 * configuration); [start] passes the consent screen to Main's start screen. What the sign-in job
 * tests share.
 */
class SignInScreens(vararg providers: String) {
    val server = StubServer().start()
    lateinit var main: Main

    init {
        ServerRequest.serverUrls["Productive"] = server.url
        val systems = providers.joinToString(",") { """{"name":"$it","isPrimary":true}""" }
        (URL(server.url + "v1/clientconfig").openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"
            doOutput = true
            outputStream.use { it.write("""{"ui":{"signIn":{"externalSystems":[$systems]},"manageAccount":{"externalSystems":[]}}}""".toByteArray()) }
            inputStream.close()
        }
    }

    fun start(): Main {
        main = startMain().get()
        idle()
        tap((main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById(R.id.consent_dialog_ok))
        home(pastNotificationsRequest(pastOnboarding(main)))
        return main
    }

    /** More's sign-in button, which opens the sign-in. */
    fun openSignIn() {
        tap(main.navigationBar.findViewById<View>(R.id.tab_more).findViewById(R.id.root_view))
        tap((main.routerFragment.topFragment as MoreFragment).requireView().findViewById(R.id.sign_in_button))
    }

    val service: Service get() = AppContainer.getInstance().serviceManager.defaultService!!

    fun string(id: Int, vararg args: Any): String = main.getString(id, *args)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles until [check] holds (server answers come on other threads), at most 10 s. */
    fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
    }

    private fun showing() = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun message(dialog: android.app.Dialog) = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The messages of the dialogs showing now. */
    fun messages() = showing().mapNotNull { message(it) }

    /** Waits for the dialog whose message is [text] (or passes [matches]) and answers yes. */
    fun confirm(text: String? = null, matches: (String) -> Boolean = { it == text }) {
        until { messages().any(matches) }
        tap((showing().last { message(it)?.let(matches) == true } as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /** With no memory card the app asks before keeping issues in the phone's memory; the reader agrees. */
    fun confirmInternalMemory() {
        val (before, after) = main.getString(R.string.dlg_confirm_use_internal_memory).split("%1\$s")
        confirm { it.startsWith(before) && it.endsWith(after) }
    }
}
