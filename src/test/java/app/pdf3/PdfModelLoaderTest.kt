/*
 * Checks that PdfModelLoader's disk cache key for a page includes its fit-to-width flag. Load data
 * for the same page and size is built with the flag on and off, and the two source keys are
 * hashed.
 */
package app.pdf3

import app.consumers.MyLibraryItem
import com.bumptech.glide.load.Options
import issue.layout.Page
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class PdfModelLoaderTest {
    private val page = Page(3).apply { issue = MyLibraryItem().apply { issueCode = "c00120240105" } }

    /** The key Glide's disk cache files a page rendered at 300 by 400 under. */
    private fun diskKey(fitToWidth: Boolean): ByteArray {
        val data = PdfModelLoader().buildLoadData(PdfLoadKey(null, page, fitToWidth), 300, 400, Options())!!
        val digest = MessageDigest.getInstance("SHA-256")
        // Each key writes its fields into the digest. Equal digests would let one cached render
        // serve both modes.
        data.sourceKey.updateDiskCacheKey(digest)
        return digest.digest()
    }

    @Test
    fun aPageAtOneSizeWithAndWithoutFitToWidthIsCachedUnderTwoKeys() {
        assertFalse(diskKey(true).contentEquals(diskKey(false)))
    }
}
