/*
 * Builds NewspaperBundleInfo from SAX attributes shaped as the server's XML gives them. It checks
 * that the parsed fields, and a period set afterwards, survive writing to and reading from a
 * Parcel. The second test covers the fallbacks: an unknown weekday name becomes Empty, and a
 * period never set reads back as null.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import android.os.Parcel
import app.account.PublicationPeriod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.xml.sax.helpers.AttributesImpl

@RunWith(RobolectricTestRunner::class)
class NewspaperBundleInfoTest {

    /**
     * Each pair becomes a CDATA attribute with no namespace, its name used as both the local and
     * the qualified name.
     */
    private fun attributes(vararg pairs: Pair<String, String>) = AttributesImpl().apply {
        pairs.forEach { addAttribute("", it.first, it.first, "CDATA", it.second) }
    }

    private fun NewspaperBundleInfo.parcelled(): NewspaperBundleInfo {
        val parcel = Parcel.obtain()
        writeToParcel(parcel, 0)
        // Rewinding to 0 is required before reading, since writing leaves the position at the end
        // of the data.
        parcel.setDataPosition(0)
        // The parcel is recycled only after CREATOR has finished reading it.
        return NewspaperBundleInfo.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun bundleTitleFromTheServerSurvivesAParcel() {
        val info = NewspaperBundleInfo(attributes(
            "cid" to "1234", "price" to "$4.99", "apply-to-sections" to "1", "is-exclude" to "false",
            "issue-date" to "2026-03-01", "issue-weekdays" to "Sunday"))
        info.period = PublicationPeriod.Weekly

        val read = info.parcelled()
        assertEquals("1234", read.cid)
        // The price string carries a currency sign, yet it reads back as the float 4.99 within
        // 0.001.
        assertEquals(4.99f, read.price, 0.001f)
        assertTrue(read.applyToSections)
        // Compared with the original's issueDate rather than a literal, so the check does not
        // depend on how the date string is parsed.
        assertEquals(info.issueDate, read.issueDate)
        assertEquals(NewspaperBundleInfo.IssueWeekdays.Sunday, read.issueWeekdays)
        assertEquals(PublicationPeriod.Weekly, read.period)
    }

    @Test
    fun unknownWeekdayAndNoPeriodFallBack() {
        // An issue date that is not a date is accepted without the constructor throwing.
        val info = NewspaperBundleInfo(attributes("cid" to "all", "issue-date" to "soon", "issue-weekdays" to "Someday"))
        assertEquals(NewspaperBundleInfo.IssueWeekdays.Empty, info.issueWeekdays)
        assertNull(info.parcelled().period)
    }
}
