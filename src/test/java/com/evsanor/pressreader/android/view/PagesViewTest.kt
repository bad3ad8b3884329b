/*
 * Checks that a page thumbnail decoded after its view holder was recycled does not end up on the
 * page that holder now shows. The io scheduler is swapped through RxJavaPlugins. First a
 * TestScheduler holds the first pages' decodes. Then trampoline lets later decodes finish at once.
 * tearDown resets the plugins so later tests get the usual schedulers back.
 */
package com.evsanor.pressreader.android.view

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.ViewGroup
import app.consumers.MyLibraryItem
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class PagesViewTest {
    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * Runs every task posted to the paused main looper, so layout and the main-thread delivery of
     * decoded bitmaps happen before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aPageDecodedAfterItsViewWasRecycledIsNotShownOnTheViewsNewPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val issue = MyLibraryItem().apply {
            issueCode = "c00120240105"
            pageCount = 12
            cacheDir = Files.createTempDirectory("issue").toFile()
        }
        val pages = PagesView(activity, null)
        // A 300-pixel height gives the list a real size. That same height picks the thumbnail size
        // compared at the end.
        activity.setContentView(pages, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300))
        // The first pages' decodes are slow; after the scroll they come at once.
        val slow = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { slow }
        pages.adapter = pages.IssuePagesAdapter(issue)
        idle()
        // Holders bound while the decodes are held. Their bitmaps are still pending in slow.
        val first = (0 until pages.childCount).map { pages.getChildViewHolder(pages.getChildAt(it)) }.toSet()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // A fast scroll across the issue: the first pages' views are recycled for later pages.
        repeat(8) { pages.scrollBy(200, 0); idle() }
        val shown = (0 until pages.childCount).map { pages.getChildViewHolder(pages.getChildAt(it)) }
        // Guards the premise: at least one holder from the first batch must now show a later page,
        // or the test would pass without any recycling.
        assertTrue(shown.any { it in first })
        // Releases the held decodes only now, after their holders show other pages.
        slow.triggerActions()
        idle()

        for (holder in shown) {
            val page = (holder as PagesView.BasePagesAdapter.PageViewHolder).pageView
            val bitmap = (page.drawable as BitmapDrawable).bitmap
            // layoutPosition is zero-based while page numbers start at 1, so position 0 expects
            // page 1's thumbnail file.
            assertEquals(issue.getHighQualityThumbnail(false, holder.layoutPosition + 1, pages.height).absolutePath,
                shadowOf(bitmap).createdFromPath)
        }
    }
}
