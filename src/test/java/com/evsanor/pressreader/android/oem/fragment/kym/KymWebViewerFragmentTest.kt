package com.evsanor.pressreader.android.oem.fragment.kym

import android.os.Bundle
import android.view.View
import app.newspaper.ui.IdleTimeoutActivity
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KymWebViewerFragmentTest {

    private fun open(url: String): KymWebViewerFragment {
        val activity = Robolectric.buildActivity(IdleTimeoutActivity::class.java).setup().get()
        val fragment = KymWebViewerFragment(Bundle().apply { putString("WEB_URL", url) })
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun webSectionOpensItsPageWithTheControlPanelOfItsMode() {
        val fragment = open("https://kym.example/offer?smallview=1&fullscreen=1")
        val layout = fragment.requireView().findViewById<KyMWebViewerLayout>(R.id.webview)!!
        assertEquals("https://kym.example/offer?smallview=1&fullscreen=1", shadowOf(layout.getWebView()).lastLoadedUrl)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.control_panel)!!.visibility)
    }
}
