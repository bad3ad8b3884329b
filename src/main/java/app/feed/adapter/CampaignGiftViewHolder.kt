package app.feed.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.article.SessionData
import app.di4.AppContainer
import app.navigation.BaseRouter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import app.feed.rows.FeedItem
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import app.feed.rows.TokenFeedItem

/** A gift campaign card in the feed: the gift it offers. */
class CampaignGiftViewHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    private val title: TextView? = itemView.findViewById(R.id.title)

    /** The card's title. */
    val titleView: TextView get() = title!!

    /** The bound row. */
    lateinit var item: TokenFeedItem

    /** The campaign's cover image. */
    @JvmField val imageView: ImageView? = itemView.findViewById(R.id.image)
    private val progress: ProgressBar? = itemView.findViewById(R.id.progress)

    /** The campaign of the bound row. */
    @JvmField var campaign: SessionData? = null

    /** The cover URL last loaded into [imageView]. */
    @JvmField var loadedImageUrl: String? = null

    /** Ends the wait shown while the card's share link is requested. */
    fun hideProgress() {
        progress?.visibility = View.GONE
    }

    /** The share link arrived: the card stops waiting before the share sheet opens. */
    fun prepareShare() = hideProgress()

    /** A tap on the card's action opens the campaign's landing screen. */
    fun onAction() {
        val router = BaseRouter.findRouterFragment(itemView.context)
        AppContainer.peekInstance().favoritesStore.openDeepLink(router, router, DeepLinkItem.CampaignLanding(campaign?.campaignId))
    }

    override fun bind(service: Service, model: FeedItem, listener: ArticleListener, contentPaneController: PdfDocumentController?,
                      layoutManager: ArticlePreviewLayoutManager, source: ArticleSource2) {
        (model as? TokenFeedItem)?.let { item = it }
        title?.text = (model as? TokenFeedItem)?.let { it.title ?: it.data.info.key }
        campaign = (model as? TokenFeedItem)?.data
    }

    /** The dialog the card has open; dropped when the user cancels it. */
    @JvmField var dialog: android.app.Dialog? = null
}
