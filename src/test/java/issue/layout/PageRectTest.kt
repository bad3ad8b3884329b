/*
 * Parses layout rect text into a PageRect and scales it to screen pixels.
 */
package issue.layout

import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageRectTest {

    @Test
    fun layoutRectTextBecomesAPageRectAndScalesToScreen() {
        // Fields are left, top, width and height. 300.7 truncates to 300 and x becomes 0. Scaling
        // by 2 then gives right (10+300)*2 = 620 and bottom (20+0)*2 = 40.
        val rect = PageRect.parse("10 20 300.7 x")!!
        assertEquals(listOf(10, 20, 300, 0), listOf(rect.left, rect.top, rect.width, rect.height))
        assertEquals(RectF(20f, 40f, 620f, 40f), rect.toScaledRectF(2f))
        // Text with only two fields yields null.
        assertNull(PageRect.parse("10 20"))
    }
}
