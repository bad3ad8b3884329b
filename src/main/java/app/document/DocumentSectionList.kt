/*
 * Lays out a library document as a flat list of article pages. loadItems must run before pages is
 * read. It wraps each article of one chosen section in an ArticleSection that points back to this
 * layout and to the document. Text view, search and section lookup are switched off, and the
 * article and id queries return empty lists.
 */
package app.document

import issue.layout.Article
import issue.layout.IssueLayout
import issue.layout.IssuePage
import app.consumers.MyLibraryItem
import app.article.IssuePages

class DocumentSectionList(
    private val document: MyLibraryDocumentItem
) : IssueLayout() {

    fun loadItems() {
        val list: MutableList<IssuePage> = mutableListOf()
        val sections = document.featuredDocument.sections
        // the first section that is not known to have an empty article list
        val section = sections?.firstOrNull { it?.articles?.isEmpty() != true }
        // Null articles are skipped, and if no section passes, pages ends up as an empty list.
        section?.articles?.forEach { article ->
            article?.let {
                ArticleSection(it).apply {
                    this.document = this@DocumentSectionList.document
                    this.layout = this@DocumentSectionList
                }
            }?.let(list::add)
        }
        this.pages = list
    }

    override fun isTextViewEnabled(): Boolean = false

    override fun isSearchEnabled(): Boolean = false

    override fun getStartPageIndex(): Int = 0

    override fun getPageIds(): List<String> = ArrayList()

    override fun getArticles(): List<Article> = ArrayList()

    override fun getAllArticles(): List<Article> = ArrayList()

    override fun getArticleIds(page: Int): List<String> = ArrayList()

    override fun getDocument(): MyLibraryItem? = document

    override fun findSection(pageNumbers: Set<Int>): IssuePages? = null

    override fun getSections(): List<IssuePages> = ArrayList()

    override fun isRightToLeft(): Boolean = document.hasAccess
}
