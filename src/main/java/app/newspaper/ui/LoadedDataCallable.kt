/*
 * Loads data off the calling thread by mode: mode 0 loads the articles of a newspaper view's
 * current issue and throws if that issue is null, and any other mode turns a radio presenter's
 * feed items into article items.
 */
package app.newspaper.ui

import com.evsanor.pressreader.android.NewspaperView
import app.feed.rows.FeedItem
import java.util.concurrent.Callable
import app.playback.RadioPresenter

class LoadedDataCallable(val target: Any, val mode: Int) : Callable<Any?> {

    override fun call(): Any? {
        when (mode) {
            0 -> return (target as NewspaperView).issue!!.loadArticles()
            else -> {
                val presenter = target as RadioPresenter
                val list: List<FeedItem> = presenter.provider.data
                return presenter.toArticleItems(list)
            }
        }
    }
}
