/*
 * Binds a tablet search-result article row with an image, where title and description share five
 * lines. bindArticle detaches the previous binding's listeners and installs a
 * TabletTitleLayoutListener on the title. It also creates a TabletDescriptionLayoutListener, which
 * the title listener attaches to the subtitle once the title is laid out.
 * TabletAttachStateListener removes both on detach, finding them through titleListener and
 * descriptionListener.
 */
package app.feed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import app.feed.rows.ArticleFeedItem
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import com.evsanor.zubeteandroid.R
import issue.layout.ArticleLayout
import kotlin.jvm.internal.Ref
import app.preview.ArticlePreviewLayoutManager
import preview.ArticleTextHelper

class TabletArticleViewHolder private constructor(view: View) : ArticleViewHolder(view) {


    override fun canShowTags() : Boolean {
        return false
    }

    override fun canShowSubtitle() : Boolean {
        return false
    }

    override fun canShowImage() : Boolean {
        return true
    }

    override fun onRecycled() {
        super.onRecycled()
        ArticleTextHelper.clearLayout(titleView)
    }

    override fun bindArticle(
        articleCardView: ArticleFeedItem,
        listener: ArticleListener,
        pdfDocumentController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode : ArticleSource2
    ) {
        super.bindArticle(articleCardView, listener, pdfDocumentController, articlePreviewLayoutManager, mode)
        // The previous binding's listeners are removed first, so later layouts do not run them
        // against the old article.
        titleListener?.let { titleView.removeOnLayoutChangeListener(it) }
        descriptionListener?.let { subtitleView?.removeOnLayoutChangeListener(it) }
        backgroundView?.background = ResourcesCompat.getDrawable(
            itemView.resources, R.drawable.search_results_article_similar_background, null
        )
        val state1 = Ref.ObjectRef<Bounds>()
        state1.element = Bounds()
        titleListener = TabletTitleLayoutListener(state1, this, articleCardView)
        // The description listener is created only when a subtitle view exists, and is not added
        // to any view here.
        subtitleView?.let {
            val state2 = Ref.ObjectRef<Bounds>()
            state2.element = Bounds()
            descriptionListener = TabletDescriptionLayoutListener(state2, this, articleCardView)
        }
        // The same attach listener is reused across bindings, so it is removed before being added
        // to avoid registering it twice.
        titleView.removeOnAttachStateChangeListener(attachStateListener)
        titleView.addOnAttachStateChangeListener(attachStateListener)
        titleView.addOnLayoutChangeListener(titleListener)
        // Five lines is the starting limit; the title listener lowers it to the lines actually
        // used.
        titleView.maxLines = 5
    }


    var titleListener: TabletTitleLayoutListener? = null
    var descriptionListener: TabletDescriptionLayoutListener? = null
    private val attachStateListener = TabletAttachStateListener(this)


    override fun getImageLayoutParams(width: Int, bestImage: ArticleLayout): ViewGroup.LayoutParams? {
        return imageView?.layoutParams
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup?): TabletArticleViewHolder {
            val itemView: View =
                LayoutInflater.from(parent?.context).inflate(R.layout.search_tablet_article, parent, false)
            return TabletArticleViewHolder(itemView)
        }
    }
}
