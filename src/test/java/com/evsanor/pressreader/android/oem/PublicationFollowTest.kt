/*
 * Tests the follow button on a title's details screen against the stub server. details() starts
 * the app, waits for the title's cover in the hub, taps it and returns the details once the button
 * reads Follow. One test follows and unfollows, checking the server's followed set each time; the
 * other stops the server first and expects the follow to be undone.
 */
package com.evsanor.pressreader.android.oem

import app.details.observers.PublicationDetailsFragment
import app.di4.AppContainer
import com.evsanor.pressreader.android.oem.CatalogMain.Companion.covers
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.areas.MyNewspapersArea

/** The follow button of a title's details, opened from its cover in the hub (a publications link opens it). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PublicationFollowTest {
    private val app = CatalogMain()

    @After
    fun tearDown() = app.stop()

    private fun details(title: String): PublicationDetailsFragment {
        val main = app.start()
        val rows = app.catalog(main).sectionsList!!
        // Covers arrive asynchronously, so the test polls before first{}, which would throw while
        // the title is still absent.
        assertTrue(app.until { covers(rows).any { it.model?.title == title } })
        tap(covers(rows).first { it.model?.title == title })
        val details = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
        // Waiting for Follow makes every test start from the not-followed state.
        assertTrue(app.until { details.followButton!!.text == details.getString(R.string.follow) })
        return details
    }

    @Test
    fun theFollowButtonFollowsTheTitleAndThenUnfollowsIt() {
        val details = details("Le Matin")
        val follow = details.followButton!!

        tap(follow)
        assertTrue(app.until { follow.text == details.getString(R.string.following) })
        assertEquals(setOf("c002"), MyNewspapersArea.followed(app.server))
        tap(follow)
        assertTrue(app.until { follow.text == details.getString(R.string.follow) })
        assertEquals(emptySet<String>(), MyNewspapersArea.followed(app.server))
    }

    @Test
    fun aFollowTheServerDoesNotTakeIsUndone() {
        val details = details("Le Soir")
        // The status before the tap; the identity check later catches any new value, even an equal
        // one.
        val shown = details.viewModel.favoriteStatus.value
        app.server.stop()

        tap(details.followButton!!)
        // The title is followed here at once, then undone when the server's answer fails.
        assertTrue(app.until { details.viewModel.favoriteStatus.value !== shown })
        assertEquals(details.getString(R.string.follow), details.followButton!!.text)
        // c003 is Le Soir; the client's own record of it must end up not followed.
        assertEquals(false, AppContainer.getInstance().networkClient.findNewspaper(null, "c003")?.isFavorite)
    }
}
