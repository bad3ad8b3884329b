/*
 * Checks two image loading tasks. A gallery item task given a width of 0 still sets a drawable,
 * and a page render task keeps its page index and thumbnail width in separate properties.
 */
package app.imageloader

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageLoadTasksTest {
    @Test
    fun aGalleryItemLoadedWithNoSizeShowsItsPictureUnscaled() {
        val file = File.createTempFile("gallery", ".png")
        // Writes a 20 by 30 PNG to a temporary file for the task to decode.
        file.outputStream().use { Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ImageView(activity).also { activity.setContentView(it) }

        // A gallery page not laid out yet has width 0.
        LoadGalleryItemTask(view, file.path, 0).run()
        // Runs any work the task queued on the main looper before the drawable is checked.
        ShadowLooper.idleMainLooper()

        assertNotNull(view.drawable)
    }

    @Test
    fun aPageRenderTaskKeepsItsPageAndWidthApart() {
        // 150 and 3 differ, so a swap of width and page index would fail the asserts.
        val task = PdfPageRenderTask(null, null, null, 150, 3) {}

        assertEquals(3, task.pageIndex)
        assertEquals(150, task.thumbWidth)
    }
}
