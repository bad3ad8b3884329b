/*
 * Checks that an article flow text fragment whose view is destroyed and made again still has click
 * listeners on its listen and favorite tools. A library item is registered, and a host fragment
 * gets an article preview controller view model. The flow fragment is added as the host's child,
 * then detached and attached again.
 */
package app.obdeto

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.consumers.MyLibraryItem
import app.di4.AppContainer
import app.flow.ArticlePreviewController
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ArticleFlowTextViewFragmentTest {
    @Test
    fun theToolsOfAViewMadeAgainAreWired() {
        val container = AppContainer.getInstance()
        val item = MyLibraryItem().apply { issueCode = "flow0120261201"; serverId = 7301 }
        container.libraryManager.getItems()
        container.libraryManager.addItem(item, true)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = Fragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // The controller is scoped to the host fragment through a custom factory, since its
        // constructor takes arguments.
        ViewModelProvider(host, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>) =
                ArticlePreviewController(ArticlePreviewLayoutManager(activity, 0, 0), container.appConfiguration) as T
        })[ArticlePreviewController::class.java].apply {
            // Gives the controller a document controller for the item and an ArticleListener that
            // overrides nothing.
            coverLoader = PdfDocumentController(item, true); storeController = object : ArticleListener {}
        }
        // The argument carries the serverId 7301 that the item was registered with.
        val flow = ArticleFlowTextViewFragment().apply { arguments = Bundle().apply { putLong("my_library_item_id", item.serverId) } }
        host.childFragmentManager.beginTransaction().add(flow, "flow").commitNow()

        // Leaving the screen and coming back makes its view again, as the back stack does.
        host.childFragmentManager.beginTransaction().detach(flow).commitNow()
        // Detach destroys the fragment's view and attach creates a new one, which the checks below
        // inspect.
        host.childFragmentManager.beginTransaction().attach(flow).commitNow()
        // Runs main looper work queued while the new view was set up, before the listeners are
        // checked.
        ShadowLooper.idleMainLooper()

        assertTrue(flow.requireView().findViewById<View>(R.id.iv_tools_listen).hasOnClickListeners())
        assertTrue(flow.requireView().findViewById<View>(R.id.tools_favorite).hasOnClickListeners())
    }
}
