/*
 * Loads radio issues either from the server or from a downloaded library item, caching each built
 * Issue in a map keyed by cid. The server path sends a get-newspaper-radio request and parses the
 * returned XML into pages and article sections, caching only issues that have at least one
 * article. The library path builds the issue with SectionLoader on the io scheduler. Every
 * returned Single, cached or fresh, passes through RadioItemMapper, so reading state is applied on
 * success.
 */
package app.radio

import com.evsanor.pressreader.android.core.Service
import app.provider.NewspaperHolder
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import model.Article
import model.Issue
import model.Section2
import model.IssuePage
import com.evsanor.pressreader.android.oem.fragment.kym.SectionLoader
import app.consumers.MyLibraryItem
import app.network.RequestHelper
import app.dq.DqError
import app.dq.DqRequest
import app.dq.DqSuccess
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import com.evsanor.pressreader.android.radio.net.NoArticlesForRadioException

class RadioIssueRepository(
    private val requestHelper: RequestHelper,
    private val mapper: NewspaperHolder
) {
    /**
     * Synchronized because writes happen in doOnSuccess on io threads while reads happen when a
     * load is called. The date is not part of the key, so a cached issue is returned for any date,
     * and server and library loads of one cid share an entry.
     */
    private val issuesCache: MutableMap<String, Issue> = Collections.synchronizedMap(mutableMapOf<String, Issue>())

    fun loadIssue(cid: String?, date: Date?, service: Service?): Single<Issue> {
        val issue =
            issuesCache[cid]

        // Cached issues still go through RadioItemMapper, so reading state is queried again on
        // every load.
        if (issue != null) return Single.just(issue).compose(RadioItemMapper)

        // With no date the request body is empty; otherwise it carries the cid and the date
        // formatted as yyyy-MM-dd in the US locale.
        val clickedIssueDateParam = if (date == null) ""
        else "<cid>$cid</cid><issueDate>${SimpleDateFormat("yyyy-MM-dd", Locale.US)
            .format(date)}</issueDate>"

        // Because of observeOn, the cache write and the reading-state database query after it run
        // on the io scheduler.
        return requestHelper.send(DqRequest(service?.toServiceInfo(), "get-newspaper-radio", clickedIssueDateParam))
            .map(dqResponse@{

                val response = it.response
                // Parsing needs a successful response plus both cid and date; otherwise the else
                // branch throws and the Single fails.
                if (response is DqSuccess && cid != null && date != null) {
                    val doc = response.xml
                    // Publication metadata looked up by cid is attached to every Article built
                    // below.
                    val publication = mapper.newspaperProvider.findNewspaper(null, cid)

                    val newDocument = Issue()
                    val edition = doc.getChildByName("issue")
                    val serv = service

                    newDocument.service = serv

                    edition.getAttribute("free-play-duration").toInt()
                    edition.getAttribute("free-articles").toInt()
                    edition.getAttribute("vote-disabled") == "1"
                    // The masthead URL gets two %s placeholders appended, for height and page.
                    newDocument.masthead = doc.getChildByName("page-image-url").text + "&height=%s&page=%s"

                    // Pages are keyed by their numeric page-number, so a duplicate number replaces
                    // the earlier page.
                    doc.getChildByName("pages").children.forEach { page ->
                        newDocument.pages.put(page.getAttribute("page-number").toInt(), IssuePage(
                            page.getAttribute("page-number"), page.getAttribute("page-name"),
                            page.getAttribute("page-width").toInt(), page.getAttribute("page-height").toInt()))
                    }

                    val sections = doc.getChildByName("sections")
                    for (section in sections.children) {
                        val articles = arrayListOf<Article>()
                        for (article in section.getChildByName("articles").children) {
                            articles.add(Article(article, publication, date))
                        }
                        val sec = Section2(section.getAttribute("name"), articles)

                        // Sections without articles are dropped, so an issue can end up with none,
                        // which IssueCacheWriter turns into an error.
                        if (articles.isNotEmpty()) newDocument.sections.add(sec)
                    }

                    return@dqResponse newDocument
                } else
                    throw (response as DqError).exception
            })
            .observeOn(Schedulers.io())
            .doOnSuccess(IssueCacheWriter(cid, this))
            .compose(RadioItemMapper)
    }

    fun loadIssueFromItem(item: MyLibraryItem?, serv: Service?): Single<Issue> {
        val issue =
            issuesCache[item?.cid]

        if (issue != null) return Single.just(issue).compose(RadioItemMapper)

        // fromCallable defers building until subscription, and subscribeOn moves SectionLoader and
        // the later reading-state query onto io.
        return Single.fromCallable { createIssue(item, serv) }
            .subscribeOn(Schedulers.io())
            .doOnSuccess(IssueCacheByIdWriter(item, this))
            .compose(RadioItemMapper)
    }

    /**
     * Throwing inside doOnSuccess fails the Single, so an issue without articles is neither cached
     * nor emitted; with a null cid the issue is emitted but not cached.
     */
    private class IssueCacheWriter(private val cid: String?, private val instance: RadioIssueRepository) : io.reactivex.rxjava3.functions.Consumer<Issue> {
        override fun accept(current: Issue) {
            // Example: sections with 3 and 2 articles give 5, so the issue is cached.
            val articleCount = current.sections.sumBy { it.articles.size }
            if (articleCount != 0) {
                cid?.let { instance.issuesCache[it] = current }
            } else throw NoArticlesForRadioException()
        }
    }

    /**
     * Caches without the article check that IssueCacheWriter makes; an item without a cid is
     * emitted but not cached.
     */
    private class IssueCacheByIdWriter(private val item: MyLibraryItem?, private val instance: RadioIssueRepository) : io.reactivex.rxjava3.functions.Consumer<Issue> {
        override fun accept(t: Issue) {
            item?.cid?.let { instance.issuesCache[it] = t }
        }
    }

    /**
     * Builds the radio issue of a downloaded item from its layout, one section per section name;
     * an item without articles fails the load.
     */
    private fun createIssue(item: MyLibraryItem?, serv: Service?): Issue =
        SectionLoader(item, serv, 1).call() as Issue
}
