package app.viewer

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.evsanor.zubeteandroid.R

/**
 * Attaches the host's article details view to the toolbar found in the given view.
 */
class ArticleToolbarSetup(private val host: ArticleDetailsFragment, private val anchorView: View) : Runnable {
    override fun run() {
        // This runs later as a Runnable, so the toolbar is looked up only at run time, and it must
        // exist in anchorView by then.
        host.articleDetailsView.setupCoordinator(anchorView.findViewById<Toolbar>(R.id.toolbar))
    }
}
