/*
 * Plays an issue article by article, using a cursor made of currentSection and currentArticle that
 * is held inside the loaded Issue. Each move reports the new article through requestThumbnail, in
 * an ArticleEvent tagged with the direction of the move. The init block picks a repository loader
 * and subscribes to it. On success it stores the issue, sets loaded, optionally moves the cursor
 * to a selected article, and then publishes the issue on pageRelay. Methods that touch issue need
 * that load to have finished; some of them check loaded or isInitialized first. onResume saves the
 * cursor to the newspaper_radio table.
 */
package app.playback

import android.content.ContentValues
import android.text.TextUtils
import com.evsanor.pressreader.android.core.Service
import app.consumers.MyLibraryItem
import app.di4.AppContainer
import events.AdvanceEvent
import events.ArticleEvent
import events.BackwardEvent
import events.EndOfIssueEvent
import events.ForwardEvent
import events.OpenEvent
import events.PreviousEvent
import model.Article
import model.Issue
import model.PageRef
import model.Section2
import app.radio.RadioIssueRepository
import database.RadioDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

internal class IssuePlayer(private val publication: MyLibraryItem?,
                           private val service: Service?, repository: RadioIssueRepository,
                           private val title: String?,
                           val issueId: String?,
                           private val date: Date?,
                           private val selection: PageRef?) : ThumbnailLoader() {
    /**
     * Set to true only after issue has been assigned in the success callback. The error path
     * assigns an empty Issue and leaves this false.
     */
    private val loaded = AtomicBoolean(false)
    private lateinit var issue: Issue

    override fun refresh() {
        requestThumbnail(ArticleEvent(issue.getCurrentArticle(), OpenEvent))
    }

    private fun setDisplayTitle(issue: Issue?, title: String?, date: Date?) {
        if (issue != null) {
            // The formatted title is built but not stored anywhere.
            String.format("%1\$s (%2\$s)", title, SimpleDateFormat("dd MMM yyyy", Locale.US).format(date))
        }
    }

    override fun getTitle(): String {
        // A title passed to the constructor wins over the issue's title. Before loading finishes
        // the result is an empty string.
        return if (title != null) {
            title
        } else if (loaded.get()) {
            issue.title.orEmpty()
        } else {
            ""
        }
    }

    override fun getPageCount(): Int {
        return issue.currentArticle
    }

    override fun getCurrentPage(): Int {
        return issue.currentSection
    }


    override fun getPageItems(position: Int): List<Article>? {
        // position is a section index. A null section gives a null list.
        val section = issue.sections[position]
        return section?.articles
    }

    override fun setCurrentPage(page: Int) {
        // No-op when the cursor is already at the first article of that section. Example: cursor
        // at section 2, article 3 and page 2 resets to article 0 of section 2 with a
        // BackwardEvent, because page is not greater than the current section.
        if (page == issue.currentSection && issue.currentArticle == 0) {
            return
        }

        val eventType = if (page > issue.currentSection) ForwardEvent else BackwardEvent
        issue.currentArticle = 0
        issue.currentSection = page
        requestThumbnail(ArticleEvent(issue.getCurrentArticle(), eventType))
    }

    override fun onClose() {
        // At the last article of the last section this emits EndOfIssueEvent instead of moving.
        // Otherwise advance(false) steps forward one article.
        if (issue.currentSection == issue.lastSectionIndex && issue.currentArticle == issue.getLastArticleIndex(issue.currentSection)) {
            requestThumbnail(ArticleEvent(issue.getCurrentArticle(), EndOfIssueEvent))
        } else {
            advance(false)
        }
    }

    override fun showNext() {
        if (!::issue.isInitialized) {
            return
        }

        val currentSection = issue.currentSection
        // Jumps to article 0 of the next section. Does nothing while the cursor is in the last
        // section.
        if (currentSection != issue.lastSectionIndex) {
            issue.currentArticle = 0
            val i = issue
            i.currentSection++
            requestThumbnail(ArticleEvent(issue.getCurrentArticle(), ForwardEvent))
        }
    }

    override fun showPrevious() {
        if (!::issue.isInitialized) {
            return
        }

        // At the very first article of the issue there is nothing to step back to, so no event is
        // sent.
        if (issue.currentSection == 0 && issue.currentArticle == 0) {
            return
        }

        // Wraps back across a section boundary. Example: section 3, article 0 moves to section 2,
        // at that section's last article index.
        if (issue.currentArticle == 0) {
            val i = issue
            i.currentSection--
            issue.currentArticle = issue.getLastArticleIndex(issue.currentSection)
        } else {
            val i = issue
            i.currentArticle--
        }

        requestThumbnail(ArticleEvent(issue.getCurrentArticle(), PreviousEvent))
    }

    override fun onDestroy() {
        // Moves to article 0 of the previous section with a BackwardEvent. No-op before loading or
        // while the cursor is in section 0.
        if (!loaded.get() || issue.currentSection == 0) {
            return
        }

        issue.currentArticle = 0
        val i = issue
        i.currentSection--
        requestThumbnail(ArticleEvent(issue.getCurrentArticle(), BackwardEvent))
    }

    override fun onResume() {
        if (!::issue.isInitialized) {
            return
        }

        // Nothing is saved when the issue has no service or the service has no id.
        issue.service?.serviceId?.also { serviceId ->
            val cursor = RadioDatabase.queryIssueCursor(serviceId, issue)
            // A null cursor means nothing is written.
            cursor?.apply {
                // If a row already exists for this service and issue, it is updated; otherwise a
                // new row is inserted.
                if (count > 0) {
                    ContentValues().apply {
                        put("current_article", issue.currentArticle)
                        put("current_section", issue.currentSection)
                        // The opened articles are stored as the toString text of the collection.
                        put("opened_articles", issue.openedArticles.toString())
                    }.let { values ->
                        RadioDatabase.database()?.apply {
                            try {
                                update("newspaper_radio", values, "SERVICE_ID=? AND ISSUE_ID=?", arrayOf(serviceId.toString(), issue.issueId))
                            } catch (e: Exception) {
                                // Database failures are logged and swallowed, so onResume never
                                // throws from the write.
                                timber.log.Timber.e(e)
                            }
                        }
                    }
                } else {
                    ContentValues().apply {
                        put("service_id", serviceId)
                        put("issue_id", issue.issueId)
                        put("current_article", issue.currentArticle)
                        put("current_section", issue.currentSection)
                        put("opened_articles", issue.openedArticles.toString())
                    }.let { values ->
                        RadioDatabase.database()?.apply {
                            try {
                                insert("newspaper_radio", null, values)
                            } catch (e: Exception) {
                                timber.log.Timber.e(e)
                            }
                        }
                    }
                }
                // Closes the cursor after either branch has finished its write.
                close()
            }
        }
    }

    override fun getSections(): List<Section2>? {
        return if (loaded.get()) issue.sections else null
    }

    /**
     * The same check in init decides which repository loader is used.
     */
    override fun isDownloading() = AppContainer.peekInstance().getUserPreferences().hasActiveSubscription()
            && publication != null

    override fun onOpen() {
        advance(true)
    }

    /**
     * Example: if the last article index of section 1 is 4, the cursor moves from (1,4) to (2,0)
     * and from (1,2) to (1,3). At the end of the issue it returns without sending any event.
     */
    fun advance(isBySchedule: Boolean) {
        if (!loaded.get())
            return
        if (issue.currentSection == issue.lastSectionIndex && issue.currentArticle == issue.getLastArticleIndex(issue.currentSection)) {
            return
        }
        if (issue.currentArticle == issue.getLastArticleIndex(issue.currentSection)) {
            issue.currentArticle = 0
            val i = issue
            i.currentSection++
        } else {
            val i = issue
            i.currentArticle++
        }
        requestThumbnail(ArticleEvent(issue.getCurrentArticle(), AdvanceEvent))
    }

    init {
        // publication is a constructor property, so it is already set when isDownloading runs
        // here.
        val product = if (isDownloading())
            repository.loadIssueFromItem(publication, service)
        else
            repository.loadIssue(issueId, date, service)

        val observer = product.subscribe({ issue ->
            issue.service = service
            // With no publication, the cid is an empty string. The title comes from the
            // newspaper's category, else from the publication title.
            val cid = publication?.cid ?: ""
            val newspaper = AppContainer.peekInstance().networkClient.findNewspaper(null, cid)
            issue.title = newspaper?.category ?: publication?.title
            this@IssuePlayer.issue = issue
            this@IssuePlayer.loaded.set(true)
            // A non-empty selection name is matched case-insensitively against headline, author,
            // subtitle and sourcePath. The first match, in section then article order, wins. The
            // page number is used only when the name is empty and the page is above 0. With no
            // match, the cursor stays where the issue loaded it.
            if (selection != null) {
                if (!TextUtils.isEmpty(selection.name)) {
                    val targetArticle = selection.name
                    if (targetArticle != null) {
                        loop@ for (s in 0..this@IssuePlayer.issue.lastSectionIndex) {
                            // getLastArticleIndex is an index, so adding 1 turns it into the
                            // exclusive bound of the until range.
                            val lastArticle = this@IssuePlayer.issue.getLastArticleIndex(s) + 1
                            for (a in 0 until lastArticle) {
                                val article = this@IssuePlayer.issue.getArticle(s, a)
                                if (targetArticle.equals(article?.headline, true) ||
                                    targetArticle.equals(article?.author, true) ||
                                    targetArticle.equals(article?.subtitle, true) ||
                                    targetArticle.equals(article?.sourcePath, true)) {
                                    this@IssuePlayer.issue.currentSection = s
                                    this@IssuePlayer.issue.currentArticle = a
                                    break@loop
                                }
                            }
                        }
                    }
                } else if (selection.page.toInt() > 0) {
                    loop@ for (s in 0..this@IssuePlayer.issue.lastSectionIndex) {
                        val lastArticle = this@IssuePlayer.issue.getLastArticleIndex(s) + 1

                        for (a in 0 until lastArticle) {
                            if ((this@IssuePlayer.issue.getArticle(s, a)?.pageNumber) == selection.page.toInt()) {
                                this@IssuePlayer.issue.currentSection = s
                                this@IssuePlayer.issue.currentArticle = a
                                break@loop
                            }
                        }
                    }
                }
            }
            if (publication == null) {
                val newspaper = AppContainer.peekInstance().networkClient.findNewspaper(null, issueId.orEmpty())
                setDisplayTitle(issue, newspaper?.title, date)
            } else {
                setDisplayTitle(issue, publication.title, date)
            }
            // Published after the cursor has been positioned, so subscribers see the selected
            // article.
            pageRelay.onNext(issue)
        }, { throwable ->
            issue = Issue()
            pageRelay.onError(throwable)
        })
        // The subscription is kept in disposables so it can be disposed together with the others.
        disposables.add(observer)
    }
}
