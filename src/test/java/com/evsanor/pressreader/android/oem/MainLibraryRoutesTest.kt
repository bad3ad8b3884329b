package com.evsanor.pressreader.android.oem

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.Resource
import app.details.observers.PublicationsFragment2
import app.details.observers.PublicationsListFragment
import app.di4.AppContainer
import app.feed.adapter.DownloadedViewHolder
import app.fragments.LibraryFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.LibraryArea

/** The start: the Library tab the publications list route and the simple publications hub open their screens from Main. */
@RunWith(RobolectricTestRunner::class)
class MainLibraryRoutesTest {
    private lateinit var server: StubServer
    private lateinit var service: Service

    @Before
    fun setUp() {
        server = StubServer().start()
        service = serviceAt(server)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theLibraryTabAndThePublicationsRoutesOpenTheirScreens() {
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(1, "9ab02026120100000000001001", "Daily One", 2, emptyMap()))
        // The account ordered the issues the server holds: get-messages delivers them.
        LibraryArea.orders(server, service.name).addAll(LibraryArea.issues(server).map { it.issueId })
        AppContainer.getInstance().libraryManager.sync(service)
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
        idle(); pastOnboarding(main)
        idle()
        val router = main.routerFragment

        main.navigationBar.findViewById<View>(R.id.tab_my_library)!!.findViewById<View>(R.id.root_view)!!.performClick()
        idle()
        val library = router.topFragment as LibraryFragment
        val rows = library.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val row = rows.findViewHolderForAdapterPosition(1) as DownloadedViewHolder
        val downloads = row.itemView.findViewById<RecyclerView>(R.id.downloads_recycler_view)
        until { downloads.adapter?.itemCount == 1 }
        assertEquals(1, downloads.adapter!!.itemCount)

        main.navigationController.openPublications(router, createAllFilter(), false, false)
        idle()
        val list = router.topFragment as PublicationsListFragment
        until { list.viewModel.searchResult.value is Resource.SuccessResource }
        assertTrue(list.viewModel.searchResult.value is Resource.SuccessResource)

        // Where the configuration asks for the simple publications hub, the Home tab opens it.
        val account = AppContainer.getInstance().appConfiguration.accountState
        account.showSimplePublications = true
        try {
            main.navigationBar.findViewById<View>(R.id.tab_home)!!.findViewById<View>(R.id.root_view)!!.performClick()
            idle()
            val hub = router.topFragment as PublicationsFragment2
            assertEquals(main.getString(R.string.navigation_home), hub.toolbar!!.toolbarTitle.text.toString())
        } finally {
            account.showSimplePublications = false
        }
    }
}
