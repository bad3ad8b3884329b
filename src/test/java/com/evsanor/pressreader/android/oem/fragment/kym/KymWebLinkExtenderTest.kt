/*
 * Checks extendRichMediaLink on two URLs built with a real extender, KymClient and the app's
 * service manager. A URL with param=1 keeps that parameter and gains OS, webviewName, the issue
 * date, the given cid and the default service's token. A URL without it comes back as the very
 * same string.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import android.net.Uri
import app.di4.AppContainer
import app.kym.KymClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class KymWebLinkExtenderTest {

    @Test
    fun richMediaLinksMarkedParam1GetTheReaderContextOthersStayAsTheyAre() {
        val manager = AppContainer.getInstance().serviceManager
        val extender = KymWebLinkExtender(RuntimeEnvironment.getApplication(), KymClient(manager), manager)
        // Parsed with a fixed pattern and Locale.US, so the day does not depend on the machine's
        // locale.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-01-05")!!

        val url = Uri.parse(extender.extendRichMediaLink("https://kym.example/page?param=1", "cid7", date))

        assertEquals("1", url.getQueryParameter("param"))
        assertEquals("1", url.getQueryParameter("OS"))
        assertEquals("reading", url.getQueryParameter("webviewName"))
        // The issue date is the same day written as year, month and day digits with no separators.
        assertEquals("20240105", url.getQueryParameter("issueDate"))
        assertEquals("cid7", url.getQueryParameter("cid"))
        // The token is the default service's, or empty when there is none.
        assertEquals(manager.defaultService?.token.orEmpty(), url.getQueryParameter("appToken"))
        // Without param=1 nothing is added, not even the reader's context.
        assertEquals("https://kym.example/page?x=2", extender.extendRichMediaLink("https://kym.example/page?x=2", "cid7", date))
    }
}
