package app.feed.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.feed.rows.ArticleFeedItem
import app.pelridor.ArticleListener
import app.seltanix.article.ArticleSource2
import com.evsanor.zubeteandroid.R
import issue.layout.Article

/**
 * Fills one article slot of a composite feed row (views R.id.title, R.id.description and
 * R.id.image) and opens the article on a click. The number given to a bind is how many lines the
 * description may take.
 */
object ArticlePreviewBinder {
    const val DEFAULT_LINES = 3

    @JvmStatic
    val instance: ArticlePreviewBinder
        get() = this

    @JvmStatic
    fun bindPreview(listener: ArticleListener, root: View, article: Article, lines: Int, config: ArticleFeedItem.Config?) {
        root.findViewById<TextView>(R.id.title)?.text = article.title
        root.findViewById<TextView>(R.id.description)?.let {
            val text = article.previewText
            // Slots with an image show the description only when the config asks for it.
            val show = lines > 0 && !text.isNullOrEmpty() &&
                    (article.mediaInfo == null || config?.alwaysShowDescription == true)
            it.visibility = if (show) View.VISIBLE else View.GONE
            it.maxLines = if (show) lines else 0
            it.text = if (show) text else null
        }
        root.findViewById<ImageView>(R.id.image)?.visibility =
            if (article.mediaInfo != null) View.VISIBLE else View.GONE
        root.setOnClickListener(ArticleClickListener(listener, article))
    }

    @JvmStatic
    fun bindDefaultPreview(listener: ArticleListener, root: View, article: Article, config: ArticleFeedItem.Config?) =
        bindPreview(listener, root, article, DEFAULT_LINES, config)

    @JvmStatic
    fun bindArticle(listener: ArticleListener, root: View, article: Article, config: ArticleFeedItem.Config?) =
        bindPreview(listener, root, article, DEFAULT_LINES, config)

    @JvmStatic
    fun bindArticleWithLimit(listener: ArticleListener, root: View, article: Article, lines: Int, config: ArticleFeedItem.Config?) =
        bindPreview(listener, root, article, lines, config)

    @JvmStatic
    fun bindArticleWithSize(listener: ArticleListener, root: View, article: Article, lines: Int, config: ArticleFeedItem.Config?) =
        bindPreview(listener, root, article, lines, config)

    @JvmStatic
    fun bindArticleWithLayout(listener: ArticleListener, root: View, article: Article, lines: Int, config: ArticleFeedItem.Config?) =
        bindPreview(listener, root, article, lines, config)

    @JvmStatic
    fun bindView(listener: ArticleListener, root: View, article: Article) =
        bindPreview(listener, root, article, DEFAULT_LINES, null)

    fun bind(articleListener: ArticleListener, root: View, item: Article, groupSize: Int, mode: ArticleSource2?) =
        bindPreview(articleListener, root, item, groupSize, null)

    /** The issue's publication name in view (and its date after it when withDate). */
    fun bindIssueStatus(issue: issue.layout.Issue?, view: TextView, withDate: Boolean) {
        val title = issue?.getTitle() ?: ""
        view.text = if (withDate && issue?.getDate() != null) title + ", " + formatIssueDate(view.context, issue) else title
    }

    /** The issue's date in the device's medium date format; "" when it has none. */
    fun formatIssueDate(context: android.content.Context, issue: issue.layout.Issue?): String =
        formatCreatedDate(context, issue?.getDate())

    /** date in the device's medium date format; "" when there is none. */
    fun formatCreatedDate(context: android.content.Context, date: java.util.Date?): String =
        if (date == null) "" else android.text.format.DateFormat.getMediumDateFormat(context).format(date)

    /** The publication's title in view. */
    @JvmStatic
    fun bindTitle(subscription: io.reactivex.rxjava3.disposables.CompositeDisposable, publication: com.evsanor.pressreader.android.core.catalog.Publication, view: TextView) {
        view.text = publication.title
    }
}
