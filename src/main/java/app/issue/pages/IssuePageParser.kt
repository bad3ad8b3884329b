/*
 * Wires SAX listeners onto an issue XML element so that link, article and optional media-region
 * data are collected while the document streams through. The constructor builds the link, article
 * and media-region builders. It then registers start and end listeners that share mutable holders
 * for the link locators and the rectangle list. Media regions stay absent when skipRegions is true
 * or when building their builder throws. Nothing is parsed here: the listeners act only when a
 * document is later fed through root.
 */
package app.issue.pages

import android.sax.Element
import app.account.ValueHolder
import app.article.json.ArticleBuilder
import logging.Logger
import issue.layout.AnalyticsEvent
import issue.layout.ElementTextListener2
import issue.layout.IssueLayout
import issue.layout.Link
import issue.layout.LinkEndListener
import issue.layout.LinkStartListener
import issue.layout.Page
import issue.layout.PageRect
import kotlin.jvm.internal.Ref
import java.util.LinkedList
import java.io.File

@Suppress("DEPRECATION")
class IssuePageParser(issue: IssueLayout, root: Element, skipRegions: Boolean) {

    @JvmField var pendingRegions: LinkedList<Any>? = null
    var page: Page? = null
    @JvmField var pageList: ArrayList<Page>? = null

    init {

        val linkBuilder = Link.LinkBuilder(root.getChild("link"))
        // This holder stays empty when regions are skipped or construction fails, and the end
        // listener receives the holder itself, so it sees whatever was stored.
        val regionHolderRef = ValueHolder<AnalyticsEvent.ArticleBuilder>()
        if (!skipRegions) {
            // Any exception while building the media-region builder is only logged, and parsing
            // continues with an empty holder.
            try {
                regionHolderRef.value = AnalyticsEvent.ArticleBuilder(
                    File(issue.issue.getStorageDir(true), "media_content"),
                    root.getChild("mediaRegions").getChild("mediaRegion")
                )
            } catch (ex: Exception) {
                Logger.log(ex)
            }
        }
        var artLinkBuilder = ArticleBuilder(issue, root.getChild("article"))
        // The start listener writes the locators into these holders and the end listener reads
        // them for the same link, and both start as empty strings.
        var startLocatorRef = Ref.ObjectRef<String>().apply { element = "" }
        var endLocatorRef = Ref.ObjectRef<String>().apply { element = "" }
        // The rect text listener and the link end listener share this list, so the rectangles
        // gathered for a link reach the point where that link ends.
        var listRef = arrayListOf<PageRect>()

        linkBuilder.element.setStartElementListener(LinkStartListener(startLocatorRef, endLocatorRef))
        linkBuilder.element.getChild("rect").setEndTextElementListener(ElementTextListener2(listRef, 0))
        linkBuilder.element.setEndElementListener(LinkEndListener(linkBuilder, startLocatorRef, endLocatorRef, listRef))
        // Both root listeners share the same article builder, so data gathered at the start is
        // available at the end.
        root.setStartElementListener(ArticleStartListener(this, issue, artLinkBuilder))
        root.setEndElementListener(ArticleEndListener(this, linkBuilder, skipRegions, regionHolderRef, artLinkBuilder))
    }

}
