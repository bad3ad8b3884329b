/*
 * Holds an issue's pages, articles and page sets, and builds them in load. If the issue needs a
 * layout and has a valid one, load SAX-parses the layout.xml entry of the layout zip through
 * listeners that fill this object. It then loads article text lines from the zip and drops
 * articles with too little text or no summary. If no page list results, pages are read from the
 * page database instead. Article lists and title keys are built lazily from the pages on first
 * request and then cached. Page sets are fetched separately from a REST endpoint and handed to a
 * callback.
 */
package issue.layout

import android.sax.RootElement
import android.text.TextUtils
import android.util.Xml
import app.article.IssuePages
import app.catalog4.PageSetListMapper
import app.catalog6.LibraryTransform
import app.consumers.MyLibraryItem
import app.di4.AppContainer
import app.issue.pages.IssuePageParser
import com.evsanor.pressreader.android.core.layout.expunges.LoaderFromDatabase
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import com.google.gson.JsonElement
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.LinkedList
import java.util.zip.ZipFile
import logging.Logger
import storage.PageDatabase
import files.FileUtils

open class IssueLayout() {
  /**
   * Set only by the secondary constructor, so on an instance made with the no-arg constructor any
   * read of issue throws.
   */
  lateinit var issue: MyLibraryItem
  private set

  @JvmField var pageSets: List<IssuePages>? =  null


  @JvmField var pages: List<Page>? = null
  /**
   * Filled on the first getArticles call and never rebuilt, so later changes to the pages are not
   * reflected.
   */
  private var articles: ArrayList<Article>? = null
  /**
   * Article titles, parallel by index to articles and filled in the same pass.
   */
  private var articleKeys: ArrayList<String>? = null
  /**
   * hasArticles, articleCount and the initial capacity of the article caches are all read from
   * this map.
   */
  @JvmField val articlesByUuid = HashMap<String, Article>()

  var rightToLeft = false
  internal set

  fun getMyLibraryItem(): MyLibraryItem = issue

  open fun getDocument(): MyLibraryItem? = issue

  open fun isRightToLeft(): Boolean = rightToLeft

  /** Text view and search need the issue's articles. */
  open fun isTextViewEnabled(): Boolean = hasArticles()

  open fun isSearchEnabled(): Boolean = hasArticles()

  /** Right-to-left issues open at their last page. */
  open fun getStartPageIndex(): Int = if (rightToLeft) maxOf((pages?.size ?: 0) - 1, 0) else 0

  /** The page numbers as text, in page order. */
  open fun getPageIds(): List<String> = pages?.map { it.number.toString() } ?: ArrayList()

  open fun getAllArticles(): List<Article> = getArticles() ?: ArrayList()

  /** The article ids on the page with the given 1-based number. */
  open fun getArticleIds(page: Int): List<String> =
      getPage(page)?.articles?.mapNotNull { it.articleId } ?: ArrayList()

  /**
   * Returns the first page set that contains all the given pages, or null while page sets are not
   * yet loaded.
   */
  open fun findSection(pageNumbers: Set<Int>): IssuePages? = findPageSet(pageNumbers)

  open fun getSections(): List<IssuePages> = pageSets ?: ArrayList()

  constructor(libraryItem: MyLibraryItem) : this() {
    this.issue = libraryItem
  }

  companion object {
    /**
     * Reads the layout from the zip when possible, otherwise from the page database, then applies
     * section names and expunges to the pages.
     */
    @JvmStatic
    fun load(libraryItem: MyLibraryItem): IssueLayout? {
      val layout = IssueLayout(libraryItem)

      layout.rightToLeft = libraryItem.hasAccess()

      val issue = layout.issue
      val needsLayout = issue.needsLayout()
      // The XML is parsed only when both checks pass; otherwise the database fallback below
      // supplies the pages.
      if (needsLayout && issue.isLayoutValid()) {
        val root = RootElement("issue")

        val pageElement = root.getChild("page")

        val extPhotosDir = File(layout.issue.getStorageDir(true), "media_content")
        // Local media is used only if a media_content directory exists in the issue's storage dir;
        // the flag goes to both the page parser and the end listener.
        val useLocalMedia = extPhotosDir.exists()
        val pageContent = IssuePageParser(layout, pageElement,
                useLocalMedia)

        root.setStartElementListener(CatalogRepository(layout, 0))
        root.setEndElementListener(LayoutSaveTask(layout,
                pageContent, useLocalMedia, extPhotosDir))

        var zipFile: ZipFile? = null
        var layoutStream: InputStream? = null
        // Any parse or I/O failure is logged and swallowed, keeping whatever the listeners filled
        // so far; a missing layout.xml entry parses nothing.
        try {
          // Read the issue layout
          zipFile = ZipFile(layout.issue.getLayoutFile())
          val entry = zipFile.getEntry("layout.xml")
          if (entry != null) {
            layoutStream = zipFile.getInputStream(entry)
            val reader = InputStreamReader(layoutStream, StandardCharsets.UTF_8)
            Xml.parse(reader, root.contentHandler)
          }
        } catch (e: Exception) {
          Logger.error(e)
        } finally {
          // Each close has its own try, so a failure closing the stream still lets the zip close.
          try {
            layoutStream?.close()
          } catch (e1: IOException) {
            Logger.error(e1)
          }

          try {
            zipFile?.close()
          } catch (e1: IOException) {
            Logger.error(e1)
          }
        }

        // Post-processing
        if (layout.getPages(false) != null) {
          // The zip is opened again because the finally block above closed the first one.
          zipFile = null
          try {
            zipFile = ZipFile(layout.issue.getLayoutFile())
            for (page in layout.getPages(false)!!) {
              val articles = page.articles

              if (articles != null && !articles.isEmpty()) {
                for (article in articles) {
                  article.loadLines(zipFile)
                }
              }
            }
          } catch (ex: Throwable) {
            // A failure on one article stops line loading for all remaining pages, but the
            // filtering below still runs.
            Logger.error(ex)
          } finally {
            FileUtils.closeQuietly(zipFile)
          }

          // Drop articles whose text is too short
          for (page in layout.getPages(false)!!) {
            val articles = page.articles
            val filtered = ArrayList<Article>()

            if (articles != null && !articles.isEmpty()) {
              for (article in articles) {
                var length = 0

                // Non-empty line lengths are summed, and the article is kept as soon as the total
                // exceeds minTextLength. With a minimum of 100, lines of 60 and 50 keep it at the
                // second line, while an article totalling exactly 100 is dropped.
                for (line in article.getTextLines(true, true, false)) {
                  if (!TextUtils.isEmpty(line)) {
                    length += line!!.length
                  }
                  if (length > AppContainer.peekInstance().appConfiguration.articleConfig.minTextLength) {
                    filtered.add(article)
                    break
                  }
                }
              }

              // The page's list is replaced only when something was dropped; the old list is
              // cleared first, so any other holder of that list sees it empty.
              if (filtered.size != articles.size) {
                articles.clear()
                page.articles = filtered
              }
            }
          }
        }
        if (layout.getPages(false) != null) {
          for (page in layout.getPages(false)!!) {
            val articles = page.articles

            val filtered = ArrayList<Article>()

            if (articles != null && !articles.isEmpty()) {
              for (article in articles) {
                // An article is kept only if getSummary(true) is non-null; the value itself is not
                // used.
                val order = article.getSummary(true)
                if (order != null) {
                  filtered.add(article)
                }
              }

              if (filtered.size != articles.size) {
                articles.clear()
                page.articles = filtered
              }
            }
          }
        }
      }

      // Runs when parsing was skipped or produced no page list.
      if (layout.pages == null) {

        val issuePages = ArrayList<Page>()
        // If queryPages returns null, pages becomes an empty list.
        PageDatabase.queryPages(layout.issue)?.use { cursor ->
          val colName = cursor.getColumnIndex("page_number")
          val colPageName = cursor.getColumnIndex("page_name")
          val colSection = cursor.getColumnIndex("section_name")
          val colWidth = cursor.getColumnIndex("width")
          val colHeight = cursor.getColumnIndex("height")
          val colZoomScales = cursor.getColumnIndex("zoom_scales")

          while (cursor.moveToNext()) {
            val page = Page()
            page.issue = layout.issue
            page.layout = layout
            page.pageNumber = cursor.getInt(colName)
            page.name = cursor.getString(colPageName)
            page.sectionName = cursor.getString(colSection)
            // The rect goes through its text form; a 1200 by 1600 page gives "0 0 1200 1600".
            page.rect = PageRect.parse(
                    "0 0 " + cursor.getInt(colWidth)
                            + " " + cursor.getInt(colHeight))
            val zoomScales = cursor.getString(colZoomScales)
            // zoom_scales holds comma-separated integers, so "1,2,4" gives [1, 2, 4]; a
            // non-numeric entry throws NumberFormatException, which is not caught here.
            val vals = zoomScales.split(",")
            page.zoomScales = IntArray(vals.size)
            for (i in vals.indices) {
              page.zoomScales!![i] = Integer.parseInt(vals[i])
            }
            issuePages.add(page)
          }
        }

        layout.pages = issuePages
      }

      // If all pages form one section run but there is more than one page, each page's own name
      // becomes its section name. Three pages all in section News give one unique page, so they
      // become three sections.
      if (layout.uniquePages.size == 1 && layout.getPages(false)!!.size > 1) {
        for (page in layout.pages!!) {
          page.sectionName = page.name
        }
      }

      // Populate expunges
      val expunges = LoaderFromDatabase.loadExpunges(layout)

      if (expunges != null && !expunges.isEmpty()) {
        for (expunge in expunges) {
          val pageNumber = expunge.pageNumber
          // Expunge page numbers are 1-based; a number outside 1 to the page count throws
          // IndexOutOfBoundsException.
          val page = layout.pages!![pageNumber - 1]

          if (page.expunges == null) {
            page.expunges = ArrayList()
          }

          page.expunges!!.add(expunge)
        }
      }

      return if (layout.pages == null) null else layout
    }
  }

  /**
   * Returns a view of up to 40 titles starting at from, filling the keys first if needed; from 80
   * with 95 keys gives indices 80 to 94, and a from beyond the size throws.
   */
  fun getArticleKeySlice(from: Int): List<String> {
    if (articleKeys == null) {
      getArticles()
    }
    val size = 40
    val to = if (from + size > articleKeys!!.size) articleKeys!!.size else from + size
    return articleKeys!!.subList(from, to)
  }

  fun findArticles(article: String?): List<Article> {
    val result = LinkedList<Article>()

    // Returns every article, in page order, whose title, article id or issue id equals the text;
    // empty or null text gives an empty list.
    if (!TextUtils.isEmpty(article)) {
      for (candidate in getArticles()!!) {
        if (article == candidate.title || article == candidate.articleId || article == candidate.issueId) {
          result.add(candidate)
        }
      }
    }
    return result
  }

  /**
   * Same match as findArticles, but returns only the first hit in page order.
   */
  fun findArticle(article: String?): Article? {
    if (TextUtils.isEmpty(article)) {
      return null
    }

    for (candidate in getArticles()!!) {
      if (candidate.title == article || candidate.articleId == article || article == candidate.issueId) {
        return candidate
      }
    }

    return null
  }

  /**
   * pageNumber is 1-based; anything outside 1 to the page count gives null, and pages must already
   * be set.
   */
  fun getPage(pageNumber: Int): Page? {
    return if (pageNumber <= pages!!.size
        && pageNumber > 0)
      pages!![pageNumber - 1]
    else
      null
  }

  fun findPageSet(pages: Set<Int>?): IssuePages? {
    if (pageSets == null) {
      return null
    }

    for (pageSet in pageSets!!) {
      // The first page set in list order whose containsPages accepts the set wins.
      if (pageSet.containsPages(pages)) {
        return pageSet
      }
    }

    return null
  }

  fun getPages(rtl: Boolean): List<Page>? {
    // Only a call with rtl true on a right-to-left layout reverses, and it returns a new copy;
    // otherwise the stored list itself is returned.
    if (pages != null && !pages!!.isEmpty() && rtl && rightToLeft) {
      val flip = ArrayList<Page>()

      for (n in pages!!.indices.reversed()) {
        flip.add(pages!![n])
      }

      return flip
    }

    return pages
  }

  /**
   * Keeps the first page of each run of consecutive pages that share a non-empty section name, and
   * every page without a section. Sections A, A, B, A yield pages 1, 3 and 4. A page without a
   * section does not reset the run, so A, none, A yields pages 1 and 2. For right-to-left layouts
   * each kept page is put in front, so the result comes out reversed.
   */
  val uniquePages: List<Page>
    get() {
      val result = LinkedList<Page>()

      var sectionName = ""

      for (page in getPages(false)!!) {
        if (page.sectionName != null && !page.sectionName!!.isEmpty()) {
          if (sectionName == page.sectionName) {
            continue
          }

          sectionName = page.sectionName!!

          if (rightToLeft) {
            result.add(0, page)
          } else {
            result.add(page)
          }
        } else {
          if (rightToLeft) {
            result.add(0, page)
          } else {
            result.add(page)
          }
        }
      }

      return result
    }

  val articleList: List<Article>?
    get() = getArticles()

  val articleCount: Int
    get() = articlesByUuid.size

  fun hasArticles(): Boolean {
    return !articlesByUuid.isEmpty()
  }

  @Deprecated("Use hasArticles()", ReplaceWith("hasArticles()"))
  fun hasArticlesAlias(): Boolean {
    return hasArticles()
  }

  open fun getArticles(): List<Article>? {
    if (articles == null) {
      // The capacity comes from articlesByUuid, but the content comes from the pages' article
      // lists in page order.
      articles = ArrayList(articleCount)
      articleKeys = ArrayList(articleCount)

      val pageList = getPages(false)
      if (pageList != null) {
        for (page in pageList) {
          val paList = page.articles ?: continue

          for (article in paList) {
            articles!!.add(article)
            articleKeys!!.add(article.title)
          }
        }
      }
    }

    return articles
  }

  fun getArticleKeys(): List<String>? {
    if (articleKeys == null) {
      getArticles()
    }

    return articleKeys
  }

  /**
   * Same as the other overload, with no callback.
   */
  fun fetchPageSets(): Disposable {
    return fetchPageSets(null)
  }

  /**
   * Requests v1/issues/{issueCode}/pagesets from the issue's service, maps the JSON to page sets
   * and runs them through LibraryTransform. The result and onLoaded go to LayoutLoadCallback, and
   * errors are only logged. The returned Disposable cancels the request.
   */
  fun fetchPageSets(onLoaded: Runnable?): Disposable {
    val service = AppContainer.peekInstance().serviceManager.getService(
        issue.serviceName)
    val endpoint = String.format("v1/issues/%s/pagesets",
        issue.issueCode)
    val rQst = RestRequest(service, endpoint)
    // The casts adapt the mapper and transform to RxJava's Function types.
    @Suppress("UNCHECKED_CAST")
    return rQst.get()
            .map(PageSetListMapper.INSTANCE as Function<JsonElement, List<IssuePages>>)
            .flatMap(LibraryTransform(service, 1) as Function<List<IssuePages>, SingleSource<List<IssuePages>>>)
            .subscribe(LayoutLoadCallback(this, onLoaded)) { Logger.error(it) }
  }

  override fun toString(): String {
    return "IssueLayout" + "{" +
            "mPages=" + (pages?.size ?: "null") +
            ", mIsRightToLeft=" + rightToLeft +
            ", mArticlesUUIDMap=" + articlesByUuid.keys +
            ", mArticles=" + (articles?.size ?: "null") +
            ", mArticleLongKeys=" + articleKeys +
            ", mPageSets=" + (pageSets?.size ?: "null") +
            '}'.toString()
  }

  /** Lets the page sets load again from the server, so changed pages show up. */
  fun releasePageSetsWorker() {
    // Starts a new fetch and drops the returned Disposable, so this request cannot be cancelled
    // from here.
    fetchPageSets()
  }
}
