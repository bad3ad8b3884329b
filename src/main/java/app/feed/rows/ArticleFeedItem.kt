/*
 * Holds one article as a feed row, together with mutable display state that is set after
 * construction. Each secondary constructor fills one group of that state: either the display
 * options, or the issue and section context. The rest keeps its defaults.
 */
package app.feed.rows

import app.article.UserActivity
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import issue.layout.Article

class ArticleFeedItem(
    @JvmField var article: Article
) : FeedItem {
    var issueInfo: UserActivity? = null
    var section: HomeFeedSection? = null
    var sectionTitle: String? = null
    @JvmField var sectionIndex: Int = 0
    var layoutSpan: Int = 1
    @JvmField var isBookmarked = false
    var isRead = false
    var priority = 0
    var config: Config? = null

    constructor(article: Article, config: Config) : this(article = article) {
        this.config = config
    }

    constructor(
        article: Article,
        issueInfo: UserActivity?,
        section: HomeFeedSection?,
        sectionTitle: String?
    ) : this(article = article) {
        this.issueInfo = issueInfo
        this.section = section
        this.sectionTitle = sectionTitle
    }

    /**
     * The id comes from the title's hash alone, so two articles with equal titles get equal ids.
     */
    override fun getItemId(): Long = article.title.hashCode().toLong()

    /**
     * A missing section title gives an empty token rather than null.
     */
    override fun getToken(): String {
        return sectionTitle ?: ""
    }

    override fun getType(): Int = 2

    data class Config(
        val hideIssueTitle: Boolean = false,
        val showIssueAuthorOrPublicationNameInsteadDate: Boolean = false,
        val hideIssueDownloadedIcon: Boolean = false,
        val alwaysShowDescription: Boolean = false,
        val hideCommentsCaption: Boolean = false,
        val hideSimilarStoriesCaption: Boolean = false,
        val showBookmarks: Boolean = true
    )
}
