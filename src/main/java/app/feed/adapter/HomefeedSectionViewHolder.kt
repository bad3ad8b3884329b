package app.feed.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import android.widget.TextView
import app.feed.rows.FeedItem
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import app.feed.rows.HomeFeedSectionItem
import app.feed.rows.SectionHeaderItem
import app.feed.rows.TitleFeedItem

/**
 * A section heading of the home feed. A home feed section row opens its section when tapped.
 */
open class HomefeedSectionViewHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    private val title: TextView? = itemView.findViewById(R.id.title)

    override fun bind(service: Service, model: FeedItem, listener: ArticleListener, contentPaneController: PdfDocumentController?,
                      layoutManager: ArticlePreviewLayoutManager, source: ArticleSource2) {
        val section = (model as? HomeFeedSectionItem)?.section ?: (model as? SectionHeaderItem)?.section
        if (section != null) {
            title?.text = section.title
            itemView.setOnClickListener { listener.onHomeFeedSectionClick(section) }
        } else {
            title?.text = (model as? TitleFeedItem)?.title
            itemView.setOnClickListener(null)
        }
    }

    companion object {
        /** The icon of a section, by its type or its name; null when it has none. */
        @JvmStatic
        fun getIconRes(type: Int, name: String?): Int? = when {
            type == 0 -> R.drawable.ic_auto_top_stories
            name == null -> null
            name.contains("sport", true) -> R.drawable.ic_menu_sports
            name.contains("business", true) || name.contains("financ", true) -> R.drawable.ic_menu_financial
            name.contains("obituar", true) -> R.drawable.ic_menu_obituaries
            name.contains("podcast", true) -> R.drawable.ic_menu_podcasts
            name.contains("puzzle", true) -> R.drawable.ic_menu_puzzles
            else -> null
        }

        /** Section icons take the colour of the text on the secondary background. */
        @JvmStatic
        fun getIconColor(name: String?, context: Context): Int = ContextCompat.getColor(context, R.color.colorOnSecondary)
    }
}
