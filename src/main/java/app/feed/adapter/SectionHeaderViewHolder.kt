/*
 * Styles the header row of one feed section according to its TypedFeedItem type. The typed bind
 * casts the model and passes it through bindModel to updateHeader. updateHeader picks the title,
 * font size, margins, elevation, "see all" label, menu icon, top divider and click listeners.
 * Subclasses can override bindModel and reuse updateHeader and setIconResource. The bottom divider
 * is set apart from binding, through setHasContent.
 */
package app.feed.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import app.di4.AppContainer
import app.feed.rows.FeedItem
import app.feed.rows.TypedFeedItem
import app.layout2.ToolbarFilterClickListener
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager

open class SectionHeaderViewHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    companion object Factory {
        /**
         * attachToRoot is false, so the list, not the inflater, adds the view to the parent.
         */
        fun create(parent: ViewGroup?): SectionHeaderViewHolder {
            val view = LayoutInflater.from(parent?.context)
                    .inflate(R.layout.section_header, parent, false)
            return SectionHeaderViewHolder(view);
        }
    }

    protected val title: TextView = itemView.findViewById(R.id.title)
    protected val description = itemView.findViewById<TextView>(R.id.description)
    protected val titleContainer: ViewGroup = itemView.findViewById(R.id.title_container)
    val image: ImageView = itemView.findViewById(R.id.image)
    val label: TextView = itemView.findViewById(R.id.label)
    protected val topDivider: View = itemView.findViewById(R.id.top_divider)
    private val bottomDivider: View = itemView.findViewById(R.id.bottom_divider)

    override fun bind(
            service: Service,
            model: FeedItem,
            listener: ArticleListener,
            contentPaneController: PdfDocumentController?,
            layoutManager: ArticlePreviewLayoutManager,
            source: ArticleSource2) {
        // Throws ClassCastException if the model is a FeedItem that is not a TypedFeedItem.
        bindModel(service, model as TypedFeedItem, listener, layoutManager, source)
    }

    /**
     * Final and empty, so the base class's call to unbind never runs for these holders, and
     * subclasses cannot change that.
     */
    final override fun bind() {}

    open fun bindModel(service: Service, model: TypedFeedItem, listener: ArticleListener, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleSource2) {
        // The type must be set; a null type throws here.
        updateHeader(model.type!!, listener)    }

    protected fun updateHeader(type: TypedFeedItem.FeedItemType, listener: ArticleListener) {
        val res = itemView.context
        var seeAll = res.getString(R.string.newspaper_details_label)
        // Falls back to the placeholder string when the localized label is empty. The RSS title
        // below uses the same fallback through takeUnless.
        if (seeAll.isEmpty()) seeAll = res.getString(R.string.newspaper_details_label_placeholder)

        val rss = res.getString(R.string.home_collection_name)
                .takeUnless { it.isEmpty() }
            ?: res.getString(R.string.online_stories)

        // There is no else branch, so adding a FeedItemType fails to compile until it gets a title
        // here.
        val titleText = when (type) {
            TypedFeedItem.FeedItemType.RSS -> rss
            TypedFeedItem.FeedItemType.HEADER -> seeAll
            TypedFeedItem.FeedItemType.NEWSPAPER -> seeAll
            TypedFeedItem.FeedItemType.DOWNLOADED -> res.getString(R.string.my_downloads)
            TypedFeedItem.FeedItemType.BOOKMARKS -> res.getString(R.string.saved_articles)
            TypedFeedItem.FeedItemType.INTERESTS -> res.getString(R.string.recommended_interests)
            TypedFeedItem.FeedItemType.SEARCH_PUBLICATIONS -> res.getString(R.string.local_store_title)
            TypedFeedItem.FeedItemType.SEARCH_INTERESTS -> res.getString(R.string.userinterests_title)
            TypedFeedItem.FeedItemType.SEARCH_STORIES -> res.getString(R.string.stories)
            TypedFeedItem.FeedItemType.SEARCH_BOOKS -> res.getString(R.string.books)
        }
        title.text = titleText
        // getDimension already returns pixels, hence COMPLEX_UNIT_PX. HEADER and NEWSPAPER get the
        // large size, every other type the regular one.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, when (type) {
            TypedFeedItem.FeedItemType.HEADER -> res.resources.getDimension(R.dimen.section_header_font_large)
            TypedFeedItem.FeedItemType.NEWSPAPER -> res.resources.getDimension(R.dimen.section_header_font_large)
            else -> res.resources.getDimension(R.dimen.section_header_font)
        })

        (titleContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // HEADER sits flush against the content below it. Other types keep the padding
            // dimension, truncated to whole pixels.
            bottomMargin = when (type) {
                TypedFeedItem.FeedItemType.HEADER -> 0
                else -> res.resources.getDimension(R.dimen.section_header_padding_bottom).toInt()
            }
        }
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Elevation is only set for INTERESTS; this method never resets it for other types.
            if (type == TypedFeedItem.FeedItemType.INTERESTS) {
                ViewCompat.setElevation(itemView, res.resources.getDimension(R.dimen.feed_interests_section_elevation))
            }
            // Every branch yields 0, so the top margin is cleared for all types.
            topMargin = when (type) {
                TypedFeedItem.FeedItemType.HEADER -> 0
                TypedFeedItem.FeedItemType.NEWSPAPER -> 0
                else -> 0
            }
        }
        // RSS, HEADER and BOOKMARKS get empty text, which hides the label below.
        val labelText = when (type) {
            TypedFeedItem.FeedItemType.NEWSPAPER,
            TypedFeedItem.FeedItemType.DOWNLOADED,
            TypedFeedItem.FeedItemType.INTERESTS,
            TypedFeedItem.FeedItemType.SEARCH_PUBLICATIONS,
            TypedFeedItem.FeedItemType.SEARCH_INTERESTS,
            TypedFeedItem.FeedItemType.SEARCH_STORIES,
            TypedFeedItem.FeedItemType.SEARCH_BOOKS -> res.getString(R.string.see_all)
            else -> ""
        }
        label.text = labelText
        label.visibility = if (labelText.isNotEmpty()) View.VISIBLE else View.GONE
        // Attached even when the label is GONE; a GONE view gets no clicks, so it fires only for
        // the types listed above.
        label.setOnClickListener(ToolbarFilterClickListener(listener, type, this, 1))
        // Only RSS gets the menu icon. 0 clears the image, and setIconResource then hides it.
        val icon = when (type) {
            TypedFeedItem.FeedItemType.RSS -> R.drawable.ic_menu_24dp
            else -> 0
        }
        setIconResource(icon)

        // INVISIBLE rather than GONE keeps the divider's space, so header heights match with or
        // without it.
        topDivider.visibility = if (type == TypedFeedItem.FeedItemType.RSS) View.VISIBLE else View.INVISIBLE
        // Attached for every type, but the image is GONE except for RSS in Sticky header mode, so
        // only then can it be clicked.
        image.setOnClickListener(ArticleTypeClickListener(listener, type, this))
    }

    protected fun setIconResource(resourceId: Int) {
        image.setImageResource(resourceId)
        image.visibility =
                if (resourceId == 0 || AppContainer.instance.appConfiguration.publication.headerMode != AppConfiguration.HeaderMode.Sticky)
                    View.GONE
                else
                    View.VISIBLE
    }

    /** The "see all" label, shown only when the section has more to open. */
    val moreButton: View
        get() = label

    /** A header followed by content gets its bottom divider. */
    fun setHasContent(hasContent: Boolean) = setBottomDividerVisible(hasContent)

    fun setBottomDividerVisible(isVisible: Boolean) {
        // INVISIBLE keeps the divider's space when no content follows.
        bottomDivider.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }
}
