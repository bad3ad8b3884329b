/*
 * Starts the app against a stub server, accepts the consent dialog, then checks the consent
 * dialog, the main window, the navigation bar and the More screen. Each check must find at least
 * one visible text, and none of those texts may equal a resource name echoed as a placeholder. A
 * fresh server is started and registered before each test and stopped after it. shownTexts walks a
 * view tree, and assertReadable compares what it collects with the echoes set.
 */
package com.evsanor.pressreader.android.oem

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.fragment.listeners.MoreFragment
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import splash.GdprViewer
import stubserver.StubServer

/** The screens of the start read as words: no shown text is a string resource's name echoed. */
@RunWith(RobolectricTestRunner::class)
class ScreenTextsTest {
    /**
     * Set in setUp before every test and stopped in tearDown, so no server outlives its test.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        serviceAt(server)
    }

    @After
    fun tearDown() = server.stop()

    /** Names whose first word is a kind of resource ("btn_ok"), echoed as the resource writer's placeholders did ("Btn ok"). */
    private val echoes = R.string::class.java.fields.map { it.name }
        .filter { it.substringBefore('_') in setOf("btn", "dlg", "pref", "error", "navigation", "product", "onboarding", "home", "dialogs") }
        .map { it.replace('_', ' ').lowercase() }.toSet()

    /**
     * Recurses through every child of a ViewGroup and keeps only TextViews that are shown and hold
     * non-blank text; any other leaf view contributes nothing.
     */
    private fun shownTexts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()

    private fun assertReadable(view: View) {
        val texts = shownTexts(view)
        // An empty list fails here, so a screen that shows no text cannot pass the echo check
        // vacuously.
        assertTrue(texts.isNotEmpty())
        // Shown text is trimmed and lowercased before the lookup, so " Btn OK " becomes "btn ok"
        // and matches the echo of btn_ok.
        val names = texts.filter { it.trim().lowercase() in echoes }
        assertTrue("resource names shown: $names", names.isEmpty())
    }

    @Test
    fun consentHomeTheBarAndMoreShowWords() {
        val main = startMain().get()
        idle()
        // The consent viewer must be the dialog router's top fragment at start; any other fragment
        // there fails this cast.
        val consent = main.dialogRouterFragment.topFragment as GdprViewer
        val ok = consent.requireView().findViewById<TextView>(R.id.consent_dialog_ok)!!
        assertEquals("OK", ok.text.toString())
        assertReadable(consent.requireView())
        // Accepting consent and idling lets the main screen settle before its texts are read.
        ok.performClick()
        idle()

        assertReadable(main.window.decorView)
        assertReadable(main.navigationBar)
        // The click goes to the More tab's root_view child, and the next assertion requires
        // MoreFragment on top of the main router.
        main.navigationBar.findViewById<View>(R.id.tab_more)!!.findViewById<View>(R.id.root_view)!!.performClick()
        idle()
        assertTrue(main.routerFragment.topFragment is MoreFragment)
        assertReadable(main.window.decorView)
    }
}
