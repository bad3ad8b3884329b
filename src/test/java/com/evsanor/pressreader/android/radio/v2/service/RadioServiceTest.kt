/*
 * Checks that RadioService sets up its media session when it is created and answers a browse-root
 * request. The library is emptied first so creating the service does not depend on stored items.
 */
package com.evsanor.pressreader.android.radio.v2.service

import app.di4.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RadioServiceTest {

    @Test
    fun radioServiceStartsItsMediaSessionAndOffersTheBrowseRoot() {
        // An empty library (no my_library_items table is loaded on this host).
        AppContainer.getInstance().myLibraryCatalog.items = ArrayList()
        // create runs the service's onCreate, which must have set the session token checked below.
        val controller = Robolectric.buildService(RadioService::class.java).create()
        val service = controller.get()

        assertNotNull(service.sessionToken)
        // The arguments are a client package, a uid and no hints; the root id returned is "/".
        assertEquals("/", service.onGetRoot("com.example.car", 1, null).rootId)
        controller.destroy()
    }
}
