/*
 * Opens a PopupDialog on a themed AppCompat activity and checks its WebView. The view must have
 * loaded the popups page with the Android system name, may read files, and gets no universal
 * access from file URLs.
 */
package app.popup

import androidx.appcompat.app.AppCompatActivity
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PopupDialogTest {

    @Test
    fun thePopupPageLoadsFromItsFileWithoutUniversalAccessFromFileUrls() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val popup = PopupDialog(controller.setup().get(), null, null)

        assertTrue(shadowOf(popup.webView).lastLoadedUrl.endsWith("popups.html?systemName=Android"))
        assertTrue(popup.webView.settings.allowFileAccess)
        assertFalse(popup.webView.settings.allowUniversalAccessFromFileURLs)
        // Disposes the dialog's subscriptions so none outlive the test.
        popup.disposables.dispose()
    }
}
