/*
 * Checks LoadingStatusView as it moves between hidden, spinner-with-text and message-with-button
 * states. The view is built from an attribute set. The outcome of hide() depends on the
 * hideOnEmpty attribute. With it, the whole view goes GONE. Without it, the view stays VISIBLE and
 * only its text is hidden.
 */
package com.evsanor.pressreader.android.view

import android.view.View
import org.robolectric.RuntimeEnvironment
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadingStatusViewTest {
    /**
     * Builds the view from attributes the way a layout inflater would, so hideOnEmpty and the
     * initial statusText reach the view through its own attribute reading rather than through
     * setters. The first test reads "Waiting" back from the text view.
     */
    private fun view(hideOnEmpty: Boolean) = LoadingStatusView(
        RuntimeEnvironment.getApplication(),
        Robolectric.buildAttributeSet()
            .addAttribute(R.attr.hideOnEmpty, hideOnEmpty.toString())
            .addAttribute(R.attr.statusText, "Waiting")
            .build()
    )

    @Test
    fun showsProgressThenMessageWithRetryButton() {
        val status = view(hideOnEmpty = true)
        assertEquals("Waiting", status.text.text.toString())

        status.hide()
        assertEquals(View.GONE, status.visibility)

        // showMessage brings a hidden view back, so the view's own visibility goes from GONE to
        // VISIBLE here, with the spinner shown and no button.
        status.showMessage("Loading")
        assertEquals(View.VISIBLE, status.visibility)
        assertEquals(View.VISIBLE, status.progress.visibility)
        assertEquals("Loading", status.text.text.toString())
        assertEquals(View.GONE, status.button.visibility)

        // Switching to a message with a button replaces the spinner instead of adding the button
        // next to it.
        status.showMessageWithButton("No connection", isButtonShown = true)
        assertEquals(View.GONE, status.progress.visibility)
        assertEquals(View.VISIBLE, status.button.visibility)
        assertEquals("No connection", status.text.text.toString())
    }

    @Test
    fun staysLaidOutWhenNotHidingOnEmpty() {
        // Without hideOnEmpty, hide() leaves the container laid out and only its text goes GONE.
        val status = view(hideOnEmpty = false)
        status.hide()
        assertEquals(View.VISIBLE, status.visibility)
        assertEquals(View.GONE, status.text.visibility)
        // A null message keeps the spinner without text.
        status.showMessage(null)
        assertEquals(View.VISIBLE, status.progress.visibility)
        assertEquals(View.GONE, status.text.visibility)
    }
}
