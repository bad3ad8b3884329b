/*
 * Runs as a Callable doing one of two jobs chosen by mode. Mode 0 hands a string to the viewer
 * layout to load content. Any other mode builds an Issue from a library item's issue layout: every
 * page becomes an IssuePage, and pages with articles are grouped into sections keyed by section
 * name in first-seen order. The build fails with RuntimeException when no section results.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import app.article.ConfigLoader
import app.consumers.MyLibraryItem
import com.evsanor.pressreader.android.core.Service
import issue.layout.IssueLayout
import issue.layout.Page
import java.io.IOException
import java.util.LinkedHashMap
import java.util.concurrent.Callable
import model.Article
import model.Issue
import model.IssuePage
import model.Section2

class SectionLoader(
    private val primary: Any?,
    private val secondary: Any?,
    private val mode: Int,
) : Callable<Any?> {

    @Throws(IOException::class)
    override fun call(): Any? {
        when (mode) {
            0 -> return (primary as KyMWebViewerLayout).loadContent(secondary as String)
            else -> {
                val item = primary as MyLibraryItem?
                val service = secondary as Service?
                if (item != null) {
                    // The layout is loaded once and cached on the item, so later calls reuse it.
                    if (item.issueLayout == null) {
                        item.issueLayout = IssueLayout.load(item)
                    }
                }

                val issue = Issue()
                // With a null item the issue gets no id and no pages, so no sections are built and
                // the call throws.
                issue.issueId = item?.issueCode
                issue.service = service
                issue.title = ""
                val sections = LinkedHashMap<String?, Section2?>()
                val layout = item?.issueLayout
                if (layout != null) {
                    val pages = layout.getPages(false)
                    if (pages != null) {
                        val sectionPages: MutableList<Page> = mutableListOf()
                        for (page in pages) {
                            val pageNumber = page.number
                            val r = page.rect
                            // Every page is registered, even one without articles; a missing rect
                            // gives a size of 0 by 0.
                            issue.pages.put(pageNumber, IssuePage(
                                pageNumber.toString(),
                                page.name,
                                r?.width ?: 0,
                                r?.height ?: 0))

                            if (page.articles.isNullOrEmpty()) continue
                            sectionPages.add(page)
                        }
                        // Pages of one section need not be adjacent: a later page with a name
                        // already seen appends to that section, e.g. pages 1 and 3 in Sports and
                        // page 2 in News give two sections.
                        for (page in sectionPages) {
                            val articles: MutableList<Article> = mutableListOf()
                            var section: Section2? = sections.get(page.section)
                            val articleInfos = page.articles.orEmpty().map { article ->
                                val config = ConfigLoader.configSubject.value
                                val articleInfo = Article(config?.url, article)
                                // On a section's first page the section is created only after its
                                // articles, so the page's section name is used.
                                articleInfo.sectionName = section?.title ?: page.section
                                articleInfo
                            }

                            articles.addAll(articleInfos)

                            if (articles.size > 0) {
                                if (section == null) {
                                    section = Section2(page.section, articles)
                                    sections.put(page.section, section)
                                } else {
                                    section.articles.addAll(articles)
                                }
                            }
                        }
                    }
                }

                // The LinkedHashMap keeps sections in the order their first page appeared.
                issue.sections.addAll(sections.values.filterNotNull())
                if (issue.sections.isEmpty()) {
                    throw RuntimeException("No data")
                }
                return issue
            }
        }
    }
}
