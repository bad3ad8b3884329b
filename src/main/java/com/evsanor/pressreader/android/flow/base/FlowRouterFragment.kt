/*
 * Hosts a stack of reading screens (text flows, articles, bookmarks, search, home feed) as child
 * fragments and routes their actions to navigation, dialogs and the shared
 * ArticlePreviewController. onAttach has to run first: it builds the view model factory, installs
 * the ArticlePopupPresenter callbacks and the ArticleListener on the view model, and registers
 * child lifecycle callbacks that reset the language settings. The current mode is read each time
 * from whichever fragment is on top. applyMode switches the library item, the bookmarks screen and
 * the service handed to the presenter. onDestroy releases the dialog launcher and the disposables.
 */
package com.evsanor.pressreader.android.flow.base

import analytics.AnalyticsTracker.FlowType
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.article.Comment
import app.article.IssuePages
import app.article2.ArticleFragment
import app.obdeto.ArticleFlowTextViewFragment
import app.obdeto.BookmarksFragment
import articleflow.SearchFragment
import autotranslate.AutoTranslateDialog
import bookmarks.BookmarksOption
import app.books.flow.DialogLauncher
import app.books.flow.IssueLoader
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.zubeteandroid.R
import featured.AppComponent
import app.consumers.MyLibraryItem
import app.dataprovider.DataProviderFragment
import app.di4.AppContainer
import app.feed.ArticlesLoader
import app.feed.FeedSource
import app.feed.ReadLaterFeeds
import app.flow.ArticlePreviewController
import app.flow.LanguageSelectedCallback
import app.flow.LayoutChangeListener
import gesture.ModeParams
import app.homefeed.HomeFeedEvent
import app.obdeto.HomeFeedFragment
import issue.layout.Article
import app.cache.resources.TranslationLanguages.Language
import app.navigation.BaseRouter
import app.account.NetworkUtils
import app.newspaper.ui.IdleTimeoutActivity
import app.newspaper.ui.ServiceLocator
import app.seltanix.article.ArticleEventAdapter
import app.seltanix.article.ArticleSource2
import seltanix.ArticleHost
import app.pelridor.ArticleListener
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.search2.SearchQuery
import app.timing.CachedEntry
import app.translation.TranslationDialogHelper
import app.viewer.BaseFragment2
import java.util.Locale
import java.util.Objects

open class FlowRouterFragment : RouterFragment() {

    /**
     * Set only by applyMode in PelriDor mode and never cleared; while non-null, every later
     * applyMode picks its service by this item's serviceName, and it is passed to the translation
     * dialog as the section.
     */
    var selectedPaper: MyLibraryItem? = null
    /**
     * Assigned in onAttach; the viewModels delegate reads this factory on first access, so
     * touching viewModel before onAttach fails on the uninitialized lateinit.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    val viewModel: ArticlePreviewController by viewModels { viewModelProvider }
    /**
     * Null until applyMode or the Bookmarks branch sets it; SearchFragment and ArticlesLoader
     * receive it as it is, null included.
     */
    var service: Service? = null

    /**
     * Disposed in onDestroy, so the fragment instance cannot reuse it after that.
     */
    val disposables = CompositeDisposable()
    /**
     * Consulted only when a single screen is left; with more screens, back always goes through
     * handleBack.
     */
    var backEnabled = true

    /**
     * Recomputed on every read from the top fragment; it is null when the top is none of these
     * three types, and onArticleHidden treats that null like PelriDor.
     */
    val mode: ArticleSource2? get() = when (val top = topBaseFragment) {
            is FlowFragment -> top.mode

            is ArticleFragment -> top.mode

            is ArticleFlowTextViewFragment -> top.viewType

            else -> null
        }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = AppComponent.Holder.component().reader.get()


        // Not recursive, so only direct children are watched: the settings reset when the last
        // child detaches or when the first child of a stack gets its view.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                if (fragments2.isEmpty()) {
                    viewModel.languageSettings?.onReset()
                }
            }
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (fragmentCount == 1) {
                    viewModel.languageSettings?.onReset()
                }
            }
        }, false)

        // A new presenter is created on each attach and stored on the view model, replacing any
        // previous one along with its callbacks.
        viewModel.seltaNix = ArticlePopupPresenter(context)
        viewModel.seltaNix?.callbacks = object : ArticlePopupPresenter.PopupCallbacks {
            // This reads the nearest FlowFragment rather than the top fragment, so it yields null
            // when no flow screen is in the stack, even if an ArticleFragment is on top.
            override fun getMode() = this@FlowRouterFragment.topFlowFragment?.mode
            override fun getSharedObject(): Any? = this@FlowRouterFragment.topFlowFragment?.adapter?.feedSource
            override fun onSelectionChanged(articleId: String) {
                // Redraws every flow list and re-binds every article details view with its own
                // current values, so selection marks refresh across the whole stack.
                for (fragment in fragments2) {
                    when (fragment) {
                        is FlowFragment -> fragment.recyclerView?.let { it.adapter?.notifyDataSetChanged() }
                        is ArticleFragment -> fragment.detailsView?.let {
                            it.bindArticle(it.article, it.service, it.title, it.detailsListener, it.viewMode, it.selectedLanguage)
                        }
                    }
                }
            }
            override fun onArticleHidden(article: Article) {
                // Consumer configurations skip both paths below and return to the main page set.
                if (viewModel.appConfiguration.settings.isConsumer) {
                    pageController.closePageSetAndOpenMain(this@FlowRouterFragment.context)
                    return
                }
                // PelriDor, or no recognised top fragment, opens the article in place; every
                // other mode launches the issue viewer in read-only mode.
                if (this@FlowRouterFragment.mode == ArticleSource2.PelriDor || this@FlowRouterFragment.mode == null) {
                    this@FlowRouterFragment.openArticle(article, false, true)
                    return
                }

                // The host activity must be an IdleTimeoutActivity; otherwise this cast throws.
                val activity = BaseRouter.getActivity(this@FlowRouterFragment.context) as IdleTimeoutActivity
                DialogLauncher.launch(activity,
                    IssueLoader.LoadOptions(NewspaperInfo.parse(article.issue?.name).apply {
                        edition = article.title
                    }).apply {
                        isRead = true
                        isFavorite = true
                        showTitle = true
                        isReadOnly = true
                    },
                    null
                )
            }
            override fun onArticleSelected(article: Article?) {
                // Language settings always hear the selection with notify false and select true;
                // PelriDor also reopens it via openArticle, which pops the whole stack.
                viewModel.languageSettings?.onArticleChanged(article, false, true)
                if (getMode() == ArticleSource2.PelriDor) {
                    this@FlowRouterFragment.openArticle(article, false, false)
                }
            }
            override fun onLinkClicked(searchParams: SearchQuery) {
                // The search screen is pushed onto this router's own stack, above the current
                // screen.
                pushFragment(SearchFragment(this@FlowRouterFragment.service, searchParams))
            }
            override fun onArticleViewClicked(article: Article, anchor: View) {
                showTranslationDialog(article)
            }
        }
        viewModel.storeController = object : ArticleListener {
            override fun onHomeFeedSectionClick(homeFeedSection: HomeFeedSection) {
                // Section types: 0 and 4 open titled feeds, 6 a plain feed, 7 a collection
                when (homeFeedSection.type) {
                    0 -> pageController.openHomeFeedSectionWithTitle(this@FlowRouterFragment, homeFeedSection, "topnews")
                    4 -> pageController.openHomeFeedSectionWithTitle(this@FlowRouterFragment, homeFeedSection, "readerschoice")
                    6 -> pageController.openHomeFeedSection(this@FlowRouterFragment, homeFeedSection)
                    7 -> {
                        // The collection id follows the first '_' in the section id
                        val params = homeFeedSection.id.split("_").toTypedArray()
                        val entry = CachedEntry(java.lang.Long.parseLong(params[1]), homeFeedSection.title)
                        val source = ArticlesLoader(this@FlowRouterFragment.service, entry)
                        // The adapter is built from the loader, and the title goes to the toolbar
                        // or the spinner depending on which layout the fragment uses.
                        val fragment = BookmarksFragment.newInstance(true, null, null, null)
                        pushFragment(fragment)
                        fragment.apply {
                            this.adapter = createAdapter(source)
                            if (useNewLayout) {
                                toolbarTitle.text = source.title
                                configureLayoutManager()
                            } else {
                                spinner.text = source.title
                            }
                            recyclerView?.adapter = adapter
                        }
                    }
                }
            }
            override fun onOpenDefault() {
                pageController.closePageSetAndOpenMain(context)
            }
            override fun onLayoutChanged() {
            }
            override fun onLoadingChanged(isLoading: Boolean) {
            }
            override fun onArticleDataOpen(article: Article) = pushFragment(DataProviderFragment().apply {
                dataSource = article
            })
            // With no container, showArticle falls back to the main router; the source is the mode
            // of the current top fragment.
            override fun onArticleOpenRequest(article: Article) = showArticle(null, article, null, mode)
            /** A tapped article row of a flow screen (ArticleClickListener) opens the article. */
            override fun onArticleClicked(article: Article) = onArticleOpenRequest(article)
            override fun onArticleOpen(article: Article) {
                viewModel.seltaNix?.openArticle(article)
            }
            override fun onArticleMenu(article: Article, anchor: View?) {
                viewModel.seltaNix?.showPopup(article, 0, 0, anchor, true)
            }
            override fun onNewspaperClick(newspaperInfo: NewspaperInfo) {
                DialogLauncher.launch(BaseRouter.getActivity(context) as IdleTimeoutActivity,
                    IssueLoader.LoadOptions(newspaperInfo).apply {
                        isRead = true
                        isFavorite = true
                    },
                    null
                )
            }
            override fun onPageSetMenu(pageSet: IssuePages, anchor: View) {
                viewModel.seltaNix?.showLibraryItem(pageSet, anchor)
            }
            override fun onShareArticle(article: Article, langIso: String?) {
                viewModel.seltaNix?.shareArticle(article, langIso, false)
            }
            override fun onArticleReader(article: Article) {
                pageController.openArticle(dialogRouter, article)
            }

            // Back is ignored only when this is the last screen and backEnabled is false.
            override fun onBackPressed() {
                if (fragmentCount > 1) {
                    handleBack()
                } else if (backEnabled) {
                    handleBack()
                }
            }

            override fun onCommentError(article: Article, comment: Comment?) {
                // The network state is read before the toast, which is always shown; the comment
                // is offered again only when that read returns true.
                val online = NetworkUtils.isNetworkStateChanged()
                Toast.makeText(this@FlowRouterFragment.context, AppContainer.getInstance().context.getString(R.string.error_problem_internet_connection), Toast.LENGTH_LONG).show()
                if (online) {
                    comment?.let { viewModel.languageSettings?.onCommentSelected(article, it) }
                }
            }
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
        // The dialog launcher is dismissed through a static call, so any dialog it holds is closed
        // together with this router.
        DialogLauncher.dismiss()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener gets this router and is attached to the root view, so it is told about
        // every relayout of the hosted screens.
        view.addOnLayoutChangeListener(LayoutChangeListener(this))
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the gesture controller first, whatever its request code.
        viewModel.seltaNix?.gestureController?.onActivityResult(requestCode, resultCode, data)

        // 30001: result of picking an image for a comment
        if (requestCode == 30001 && data?.data != null) {
            (topBaseFragment?.view?.findViewById<View>(R.id.add_comment_view) as? AddCommentView)?.apply {
                addAttachment(data.data!!)
            }
        }
    }

    /** The article read in the top flow screen changed while scrolling: it becomes the current one. */
    fun updateCurrentArticle(fragment: FlowFragment, article: Article) {
        // The identity check ignores scroll updates from flow screens lower in the stack.
        if (fragment === topFlowFragment) viewModel.languageSettings?.onArticleChanged(article, false, false)
    }

    /**
     * Any focused view loses the soft keyboard first; a null article falls back to the view
     * model's issueModel, and afterwards the whole child stack is popped.
     */
    fun openArticle(article: Article?, notify: Boolean, select: Boolean) {
        requireActivity().currentFocus?.let {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        viewModel.languageSettings?.onArticleChanged(article ?: viewModel.issueModel, notify, select)
        popAllFragments()
    }


    /** The text flow on top of the stack (the reader's page toolbar asks it for its article). */
    fun getTopFragment(): FlowFragment? = topFlowFragment

    /**
     * Walks from the top of the stack down and returns the nearest FlowFragment, even below other
     * screens: for [Flow A, Article, Flow B, Search] it returns Flow B; with no flow screen it
     * returns null.
     */
    val topFlowFragment: FlowFragment? get() {
        fragments2.listIterator(fragments2.size).apply {
            while (hasPrevious()) {
                val previous = previous()
                if (previous is FlowFragment) {
                    return previous
                }
            }
            return null
        }
    }

    /**
     * Whatever the mode, the service is recomputed after the branch, so the one the Bookmarks
     * branch assigns is replaced by the selectedPaper lookup or by the locator's service.
     */
    fun applyMode(mode: ArticleSource2, params: ModeParams) {
        when (mode) {
            ArticleSource2.PelriDor -> {
                selectedPaper = params.libraryItem
                viewModel.seltaNix?.libraryItem = selectedPaper
            }

            ArticleSource2.TopNews -> {
                val top = topBaseFragment
                if (top !is HomeFeedFragment) {
                    Objects.requireNonNull(AppContainer.getInstance())
                    throw NullPointerException()
                }
                top.viewModel.dispatch(HomeFeedEvent.Empty)
            }

            ArticleSource2.Bookmarks -> {
                // Bookmarks always opens the fixed "all" collection; if bookmarks is already on
                // top it is replaced rather than stacked twice.
                val userId = ServiceLocator.getService()?.userInfo?.userKey
                val collection = Collection().apply {
                    id = "all"
                    name = "All"
                    order = 1
                }
                val prev = topBaseFragment
                if (service == null) {
                    service = ServiceLocator.getService()
                    viewModel.seltaNix?.service = service
                }

                val fragment = BookmarksFragment.newInstance(false, userId, BookmarksOption.Default, collection)
                if (prev is BookmarksFragment) {
                    replaceFragment(fragment)
                } else {
                    showFragment(fragment)
                }

                // Storage is told about the opened collection after the screen is shown.
                AppContainer.getInstance().storage.onCollectionOpen(requireActivity(), collection)
            }

            else -> Unit
        }

        service = if (selectedPaper != null) {
            AppContainer.getInstance().serviceManager.findServiceOrDefault(selectedPaper?.serviceName)
        } else {
            ServiceLocator.getService()
        }
        viewModel.seltaNix?.service = service
    }

    override fun pushFragment(fragment: BaseFragment2) {
        // Every push goes through showFragment with a null second argument.
        showFragment(fragment, null)
    }

    fun downloadArticle(oldLang: Language?, newLang: Language?, connectCallback: Runnable?) {
        // Both languages must be non-null (the !! throws otherwise); dismissing does nothing, and
        // the callback runs only on confirm while the fragment is still added.
        AutoTranslateDialog().show(
            requireContext(),
            AutoTranslateDialog.Content(oldLang!!, newLang!!),
            FlowType.DOWNLOADED_ARTICLE,
            object : AutoTranslateDialog.Listener {
                override fun onDismissed() {}

                override fun onConfirmed() {
                    if (isAdded) connectCallback?.run()
                }
            }
        )
    }

    fun showArticle(container: RouterFragment?, article: Article, language: Language?, source: ArticleSource2?) {
        // The feed comes from the top flow's adapter, then from the view model's reader, then from
        // a new ReadLaterFeeds feed.
        var feed: FeedSource? = topFlowFragment?.adapter?.feedSource
        if (feed == null) {
            feed = viewModel.reader?.feedSource
            if (feed == null) feed = ReadLaterFeeds.factory.create()
        }

        val list = feed!!.articles
        if (!list.contains(article)) {
            // With orders [1, 2, 2, 5] and an article of order 3, the backward walk skips 5 and
            // stops at the 2 at index 2, where nextIndex() is 2, so the article is inserted at 3;
            // if nothing matches, index stays -1 and it goes first.
            val articleOrder = article.bodyRect.number
            // Insert after the last article of the same or the preceding order, else at the start
            var index = -1
            list.listIterator(list.size).run {
                loop@ while (hasPrevious()) {
                    val contains = previous().bodyRect.number
                    if (contains == articleOrder || contains == articleOrder - 1) {
                        index = nextIndex()
                        break@loop
                    }
                }
            }
            feed.articles.add(index + 1, article)
        }

        val router = AppContainer.getInstance().router
        // A null container falls back to the main activity's router; the TextView flag is true
        // only for that source.
        router.openArticleWithOptions(
            container ?: activityAsMain?.getMainRouter(),
            language,
            source,
            source == ArticleSource2.TextView,
            false,
            article,
            viewModel.coverLoader, feed
        )
    }

    fun showTranslationDialog(article: Article?) {
        var selected: Language? = null
        val top = topBaseFragment
        // An entry for the original language is prepared only when the top fragment is an
        // ArticleHost and either its translated language differs from the article's sectionId or
        // the mode is TextView.
        if (top is ArticleHost && article != null) {
            val languageIso = article.sectionId
            val currentLanguage = top.getTranslatedLanguageIso()
            if (currentLanguage != null && currentLanguage != languageIso ||
                mode == ArticleSource2.TextView) {
                // With sectionId "fr" and an English default locale, the title becomes "French"
                // followed by the show_original text in parentheses.
                val displayName = Locale(languageIso).displayName
                val title = displayName + String.format(" (%s)", getString(R.string.show_original))
                val others = arrayOf<String>()
                selected = Language(languageIso, title, others)
            }
        }

        TranslationDialogHelper(context, selected).run {
            themeResId = R.style.Theme_Pressreader_Info_Dialog_Alert
            this.article = article
            viewMode = this@FlowRouterFragment.mode
            section = selectedPaper
            // The preselected language is wrapped in a reference holder, so the callback receives
            // it as a holder rather than the bare value.
            selectionListener = LanguageSelectedCallback(this@FlowRouterFragment, article, kotlin.jvm.internal.Ref.ObjectRef<Language?>().apply { element = selected })
            showLanguageDialog()
        }
    }


    fun setListener(listener: ArticleEventAdapter) {
        // All the language-setting calls in this router go through this listener; until it is set
        // they are skipped through the safe calls.
        viewModel.languageSettings = listener
    }

    fun showComment(article: Article, comment: Comment) {
        // The popup has no anchor, and comment input opens only if the presenter exists and
        // returns a popup.
        viewModel.seltaNix?.createPopup(article, null)?.onCommentInput(article, comment)
    }


    companion object {
        const val DEFAULT_VALUE = 0
    }
}
