package com.evsanor.pressreader.android.oem

import android.view.View
import app.channels2.OemChannelsFragment
import app.home.HomeFragment
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The channels picker from the home screen's edit button lists the catalog's titles as sources. */
@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    private val app = CatalogMain()

    @After
    fun tearDown() = app.stop()

    private fun channels(main: Main): OemChannelsFragment {
        (main.routerFragment.topFragment as HomeFragment).requireView().findViewById<View>(R.id.edit_button).performClick()
        app.idle()
        return main.dialogRouterFragment.topFragment as OemChannelsFragment
    }

    @Test
    fun theChannelsListTheCatalogsTitles() {
        val channels = channels(app.start())
        assertTrue(app.until { CatalogMain.texts(channels.channelsList!!).size == 4 })
        val shown = CatalogMain.texts(channels.channelsList!!)
        assertEquals(channels.getString(R.string.channels_sources), shown.first())
        assertEquals(setOf("Daily One", "Weekly Two", "Monthly Three"), shown.drop(1).toSet())
        assertTrue(app.server.calls.any { "type='get-titles'" in it.body })
    }

    @Test
    fun withoutTheServerTheChannelsTellTheErrorInsteadOfAnEmptyList() {
        val main = app.start()
        app.server.stop()
        val channels = channels(main)
        assertTrue(app.until { CatalogMain.texts(channels.statusView!!).isNotEmpty() })
        assertTrue(CatalogMain.texts(channels.statusView!!).none { it == channels.getString(R.string.channels_empty_result) })
        assertEquals(0, channels.channelsList!!.childCount)
    }
}
