/*
 * Checks, under Robolectric, how the reader activity reacts to the issue id in its intent. An id
 * absent from the library closes it with result code 1 and the missing-files toast. An item added
 * to the shared library catalog first opens with that issue and its title. Each test builds the
 * activity through open, and the assertions look at it only afterwards.
 */
package com.evsanor.pressreader.android

import android.content.Intent
import app.consumers.MyLibraryItem
import app.di4.AppContainer
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewspaperViewTest {
    /**
     * Passes the id as the "issue_id" extra and runs create, start and resume through setup(), so
     * any finish triggered in those callbacks has already happened when the activity is returned.
     */
    private fun open(issueId: String) = Robolectric.buildActivity(NewspaperView::class.java,
        Intent(RuntimeEnvironment.getApplication(), NewspaperView::class.java).putExtra("issue_id", issueId)).setup().get()

    private fun assertClosedWithMissingFiles(reader: NewspaperView) {
        assertTrue(reader.isFinishing)
        assertEquals(1, shadowOf(reader).resultCode)
        assertEquals(reader.getString(R.string.error_missing_or_corrupted_files), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anIssueNotInTheLibraryClosesTheReaderWithAnError() {
        assertClosedWithMissingFiles(open("9zz02026120100000000009009"))
    }

    @Test
    fun aLibraryIssueOpensInTheReaderWithItsTitle() {
        val catalog = AppContainer.getInstance().libraryManager
        val item = MyLibraryItem().apply { issueCode = "9ab02026120100000000001001"; title = "Daily One"; pageCount = 2 }
        catalog.getItems()
        catalog.addItem(item, true)

        // issueCode was set in the apply block above, so the !! here cannot throw.
        val reader = open(item.issueCode!!)

        assertEquals(item.issueCode, reader.issue!!.issueCode)
        assertEquals("Daily One", reader.issueTitle)
    }
}
