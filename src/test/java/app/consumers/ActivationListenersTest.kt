/*
 * Checks two text listeners used while reading activation data. ListOrIntTextListener either
 * stores a number or adds to a list. ListAddElementListener adds URLs to whichever PageRange its
 * holder holds at the moment each text ends.
 */
package app.consumers

import app.account.ValueHolder
import app.pdf.PageRange
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivationListenersTest {

    @Test
    fun screenshotLevelIsANumberAndUrlListsSkipEmptyAndRepeatedUrls() {
        val level = ValueHolder<Any?>()
        // In mode 0 the text "2" is stored in the holder as the Int 2, not as a string.
        ListOrIntTextListener(level, 0).end("2")
        assertEquals(2, level.value)

        val urls = mutableListOf<String?>()
        // In mode 1 each text is added to the list, except empty ones and ones already in it, so
        // four inputs give two URLs.
        val listener = ListOrIntTextListener(urls, 1)
        listOf("http://h/a.zip", "", "http://h/a.zip", "http://h/b.zip").forEach(listener::end)
        assertEquals(listOf("http://h/a.zip", "http://h/b.zip"), urls)
    }

    @Test
    fun partialDownloadUrlsGoToTheRangeBeingRead() {
        val first = PageRange().apply { from = 1; to = 4 }
        // The listener keeps the holder and not the range, so it reads the holder each time end is
        // called.
        val holder = ValueHolder<PageRange>(first)
        val listener = ListAddElementListener(holder)
        listener.end("http://h/p1-4.zip")
        // Once the holder has a new range, later URLs go to it and the first range keeps only its
        // own.
        holder.value = PageRange().apply { from = 5; to = 8 }
        listener.end("http://h/p5-8.zip")

        assertEquals(listOf("http://h/p1-4.zip"), first.items)
        assertEquals(listOf("http://h/p5-8.zip"), holder.value.items)
    }
}
