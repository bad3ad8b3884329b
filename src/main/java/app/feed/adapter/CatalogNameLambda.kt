package app.feed.adapter

import android.widget.TextView
import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * Passes a non-null title with the publication's own title to showTitle for the given view.
 */
class CatalogNameLambda(
    private val catalogItem: Publication,
    private val titleView: TextView?
) :
    Function1<String?, Unit> {
    override operator fun invoke(title: String?): Unit {
        // A null title does nothing.
        title?.let { t ->
            // An empty title falls back to the publication's own title.
            titleView?.text = t.ifEmpty { catalogItem.title }
        }
    }
}
