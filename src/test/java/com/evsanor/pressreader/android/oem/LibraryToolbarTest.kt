package com.evsanor.pressreader.android.oem

import android.view.View
import app.fragments.LibraryFragment
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** My library's selection toolbar follows the selection only while the library's view is there. */
@RunWith(RobolectricTestRunner::class)
class LibraryToolbarTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun leavingMyLibraryDropsItsToolbarListener() {
        val main = freshInstall(server).get()
        tap(main.navigationBar.findViewById<View>(R.id.tab_my_library).findViewById(R.id.root_view))
        val library = main.routerFragment.topFragment as LibraryFragment
        // With no issue downloaded, the selection toolbar is the only listener of the selection.
        assertTrue(library.viewModel.selectedItems.hasObservers())

        // Back closes My library and its view.
        main.onBackPressed(); idle()
        assertTrue(library.view == null)
        assertFalse(library.viewModel.selectedItems.hasObservers())
    }
}
