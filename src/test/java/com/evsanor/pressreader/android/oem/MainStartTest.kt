package com.evsanor.pressreader.android.oem

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainStartTest {

    @Test
    fun mainStartsWithTheSplashInItsDialogRouter() {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()

        assertTrue(main.dialogRouterFragment.hasFragments())
    }
}
