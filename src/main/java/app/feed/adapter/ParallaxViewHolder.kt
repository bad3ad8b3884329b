/*
 * Sizes a feed row's parallax placeholder from the list's scroll offset, and gives article rows a
 * callback that styles their bookmark icon. Subclasses supply the typed bind. onScrolled computes
 * a height and hands it to setParallaxHeight. lastHeight keeps the smallest height applied so far
 * between calls.
 */
package app.feed.adapter

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import app.di4.AppContainer
import app.feed.rows.FeedItem
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.ui.ItemViewHolder
import app.preview.ArticlePreviewLayoutManager

abstract class ParallaxViewHolder<T: FeedItem>(itemView: View): ItemViewHolder(itemView) {
    /**
     * Null when the row's layout has no placeholder, and then scrolling changes nothing.
     */
    @JvmField protected val paralaxPlaceholder: View? = itemView.findViewById<View>(R.id.paralax_placeholder)
    /**
     * Minus one means no height has been applied yet, so the first scroll always sets one.
     */
    @JvmField protected var lastHeight: Int = -1

    abstract fun bind(
            service: Service,
            model: T,
            listener: ArticleListener,
            contentPaneController: PdfDocumentController?,
            layoutManager: ArticlePreviewLayoutManager,
            source: ArticleSource2)

    /**
     * Only ArticleViewHolder instances get the bookmark updater; any other holder comes back
     * unchanged, so the call can be chained.
     */
    fun setAnyFilter(): ParallaxViewHolder<out FeedItem> {
        if (this is ArticleViewHolder)
            this.anyFilter = BookmarkIconUpdater
        return this
    }


    /** Recycle hook; holders override either this or bind(). */
    open fun unbind() {
    }

    /**
     * The untyped bind only forwards to unbind; data reaches the row through the typed bind above.
     */
    override fun bind() {
        unbind()
    }

    // The placeholder follows a fifth of the scroll offset and is only ever shrunk
    open fun onScrolled(offset: Int) {
        if (paralaxPlaceholder != null) {
            // Integer division truncates: offset 500 gives 100 and is applied, then offset 600
            // gives 120 and is skipped as larger, then offset 250 gives 50 and is applied.
            val newHeight = offset / 5
            val last = lastHeight
            if (last == -1 || last > newHeight) {
                lastHeight = newHeight
                setParallaxHeight(newHeight)
            }
        }
    }

    protected fun setParallaxHeight(newHeight: Int) {
        paralaxPlaceholder?.run {
            // A zero or negative height hides the placeholder with GONE, so it takes no layout
            // space.
            if (newHeight <= 0) {
                visibility = View.GONE
            } else {
                // Reassigning layoutParams, not just mutating height, makes the view request a new
                // layout.
                layoutParams = layoutParams.apply { height = newHeight }
                visibility = View.VISIBLE
            }
        }
    }

    private object BookmarkIconUpdater: (ArticleViewHolder) -> Unit {
        override fun invoke(viewHolder: ArticleViewHolder) {
            val appConfiguration = AppContainer.instance.appConfiguration

            // This callback only ever hides the optional view, when the For You feature is on and
            // the publication is not an RSS-feed type; it never shows it again.
            if (appConfiguration.features.hasForYou && appConfiguration.publication.type != AppConfiguration.PublicationType.PublicationsRSSFeed) {
                viewHolder.optionalView?.visibility = View.GONE
            }

            val article = viewHolder.model?.article
            // A missing model or article counts as unchecked and gets the grey outline icon.
            val isChecked = article?.legacyTitle != null || article?.hasTags() == true
            val icon = viewHolder.bookmarkIcon
            if (!isChecked) {
                icon?.run {
                    setImageResource(R.drawable.ic_bookmark)
                    val color = ContextCompat.getColor(context, R.color.grey_light)
                    // SRC_IN keeps the drawable's shape and alpha and replaces its colors with the
                    // tint.
                    setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
                }
            } else {
                icon?.run {
                    setImageResource(R.drawable.ic_bookmark_filled)
                    val color = ContextCompat.getColor(context, R.color.pressreader_main_green)
                    setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
                }
            }
        }
    }
}
