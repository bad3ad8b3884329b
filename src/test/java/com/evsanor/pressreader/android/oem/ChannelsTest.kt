/*
 * Drives Main against CatalogMain's stub server, which holds three titles, with registration
 * turned off so Home offers its channels button. Each test opens the picker from Home and reads
 * the list's texts in layout order, so a header counts as one text. The first test checks the
 * plain list and opens a picked title's details. The second follows a title there, goes back, and
 * reopens the picker to find that title listed under its own header.
 */
package com.evsanor.pressreader.android.oem

import android.view.View
import app.channels2.OemChannelsFragment
import app.details.observers.PublicationDetailsFragment
import app.di4.AppContainer
import com.evsanor.pressreader.android.oem.CatalogMain.Companion.text
import com.evsanor.pressreader.android.oem.CatalogMain.Companion.texts
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The channels picker from Home's channels button lists the catalog's titles as sources; a picked
 * channel opens; a followed one is listed apart from the other sources.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    /**
     * Constructing CatalogMain starts the server and points the app at it, so it must exist before
     * start(); JUnit builds a new instance, and so a new server, for each test.
     */
    private val app = CatalogMain()

    // Home offers the channels button only where readers cannot register: registrationFeature.enabled
    // off, the other value of a pair that excludes each other (the shipped file turns registration on).
    @Before
    fun setUp() { AppContainer.getInstance().appConfiguration.registrationFeature.enabled = false }

    @After
    fun tearDown() {
        AppContainer.getInstance().appConfiguration.registrationFeature.enabled = true
        app.stop()
    }

    /**
     * Each call taps the edit button again, so the second test gets a freshly built list after
     * following.
     */
    private fun channels(main: Main): OemChannelsFragment {
        tap(home(main).requireView().findViewById<View>(R.id.edit_button))
        return main.dialogRouterFragment.topFragment as OemChannelsFragment
    }

    @Test
    fun theChannelsListTheCatalogsTitlesAndAPickedOneOpens() {
        val main = app.start()
        val channels = channels(main)
        val list = channels.channelsList!!
        // Four texts are the sources header plus the three titles; the list fills asynchronously,
        // hence the wait.
        assertTrue(app.until { texts(list).size == 4 })
        assertEquals(channels.getString(R.string.channels_sources), texts(list).first())
        assertEquals(setOf("Daily One", "Le Matin", "Le Soir"), texts(list).drop(1).toSet())

        // text() may return the clickable row that holds the title rather than its TextView.
        tap(text(list, "Le Matin")!!)
        val details = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
        assertTrue(app.until { details.mastheadView?.text?.toString() == "Le Matin" })
    }

    @Test
    fun aFollowedChannelIsListedApartFromTheOtherSources() {
        val main = app.start()
        val list = channels(main).channelsList!!
        assertTrue(app.until { texts(list).size == 4 })
        tap(text(list, "Le Soir")!!)
        val details = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
        assertTrue(app.until { details.followButton!!.text == details.getString(R.string.follow) })
        tap(details.followButton!!)
        assertTrue(app.until { details.followButton!!.text == details.getString(R.string.following) })
        main.onBackPressedDispatcher.onBackPressed()
        idle()

        val again = channels(main).channelsList!!
        // Five texts: the Following header, Le Soir, the other-sources header, and the two
        // remaining titles.
        assertTrue(app.until { texts(again).size == 5 })
        assertEquals(listOf(main.getString(R.string.following), "Le Soir", main.getString(R.string.channels_other_sources)), texts(again).take(3))
    }
}
