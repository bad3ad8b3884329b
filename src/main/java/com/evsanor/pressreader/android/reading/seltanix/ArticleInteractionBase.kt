package com.evsanor.pressreader.android.reading.seltanix

import android.content.Intent
import android.view.View
import app.account.Resource
import app.seltanix.article.ArticleMenuPopup
import app.seltanix.article.ArticleToolsActions
import app.seltanix.article.PageDisplayMode
import app.seltanix.article.ArticleViewActions
import app.seltanix.menu.MenuActionListener
import app.translation.TranslationDialogHelper
import app.article.toggleReadLater
import app.di4.AppContainer
import app.feed.FeedSource
import app.viewer.BaseFragment2
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock
import io.reactivex.rxjava3.disposables.CompositeDisposable
import issue.layout.Article
import logging.Logger

/**
 * What the article screen does for its details view: opening articles, sections and comments,
 * bookmarking, and showing translation results. The views are looked up on each use.
 */
abstract class ArticleInteractionBase(
    private val host: BaseFragment2,
    private val detailsView: () -> ArticleDetailsView?,
    private val toolsView: () -> Any?,
    private val dataSource: FeedSource?,
    private val pagePreview: () -> Any?
) : ArticleDetailsView.ArticleDetailsListener {

    private val disposables = CompositeDisposable()

    /** The article the screen shows now. */
    private var current: Article? = null

    fun setCurrentArticle(article: Article) {
        current = article
    }

    fun getCurrentArticle(): Article? = current

    open fun onSectionOpened(section: HomeFeedSection) {}

    open fun openArticleDetails(article: Article) {}

    open fun updateArticleTranslation(result: Resource<Boolean>, article: Article) {}

    override fun openArticle(article: Article) = onArticleOpened(article)

    override fun onNavigate(article: Article) = openArticleDetails(article)

    override fun navigateTo(section: HomeFeedSection) = onSectionOpened(section)

    /** Shows the article again in the details view when that view holds it. */
    fun refreshArticle(article: Article) {
        val view = detailsView() ?: return
        if (view.article === article) view.renderArticleBody()
    }

    fun openComments(article: Article) {
        AppContainer.peekInstance().pageController.openComments(host.requireContext(), article, null, false, null)
    }

    /** Adds the article to read later, or takes it out. */
    fun bookmark(article: Article) {
        val service = dataSource?.service ?: detailsView()?.service ?: return
        disposables.add(toggleReadLater(service, article) { refreshArticle(article) }
            .subscribe({ refreshArticle(article) }, { Logger.error(it) }))
    }

    /** Reads articles aloud for the tools' listen button; screens without speech leave it unset. */
    var listenHandler: ListenHandler? = null

    /** The article's menu, at the tapped point of the anchor's window. */
    fun showMoreMenu(article: Article, x: Int, y: Int, anchor: View) {
        val issue = article.issue ?: return
        val service = dataSource?.service ?: detailsView()?.service ?: return
        ArticleMenuPopup(anchor.context, PageDisplayMode.TextView, issue, service, null)
            .apply { listener = MoreMenuListener(anchor) }
            .showMenu(article, null, x, y, 0)
    }

    /** The entries of the article's menu: Translate offers the languages and the screen shows the article in the one picked. */
    inner class MoreMenuListener(private val anchor: View) : MenuActionListener {
        override fun translate(article: Article?) {
            TranslationDialogHelper(anchor.context, null).apply {
                this.article = article
                selectionListener = TranslationDialogHelper.OnLanguageSelectedListener { language ->
                    (host as? ArticleViewActions)?.applyTranslation(language)
                }
            }.showLanguageDialog()
        }

        /** Listen reads the article aloud as the tools' listen button does (which the menu stands in for). */
        override fun listen(article: Article?) {
            val tools = toolsView() as? ArticleToolsBlock ?: return
            ArticleToolsBlock.handleListenClick(tools, article ?: return, ArticleToolsActions(this@ArticleInteractionBase, article))
        }
    }

    /** Speech for the articles; resultListener takes the answer of the speech engine's check. */
    interface ListenHandler {
        val resultListener: ResultListener?
        fun listen(article: Article)

        /** Stops reading, as the screen closes. */
        fun stop() {}
    }

    fun interface ResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    /** Stops the work started for the screen. */
    fun destroy() {
        disposables.clear()
        listenHandler?.stop()
    }

    /** The activity of the screen. */
    val activity get() = host.activity

    /** The service the articles are read with. */
    val service: com.evsanor.pressreader.android.core.Service?
        get() = dataSource?.service ?: detailsView()?.service

    /** The details view, looked up at call time. */
    val detailsViewProvider: () -> ArticleDetailsView? get() = detailsView

    /** Takes the tools' comment taps; by default the article's comments open. */
    var listener: CommentsListener? = CommentsListener { openComments(it) }

    fun interface CommentsListener {
        fun onCommentsClicked(article: Article)
    }

    /** Reads the article aloud, on screens with speech. */
    fun listen(article: Article) {
        listenHandler?.listen(article)
    }

    fun showArticleMenu(article: Article, x: Int, y: Int, anchor: View) = showMoreMenu(article, x, y, anchor)

    /** The article changed (e.g. translated): the feed source's copy is replaced. */
    fun updateArticle(article: Article) {
        dataSource?.updateArticle(article)
    }
}
