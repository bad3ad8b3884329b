/*
 * Routes the app's navigation requests to screens. Each open or show method builds a fragment,
 * mostly through the injected CatalogBundleFactory, packs its arguments into a Bundle and hands it
 * to a RouterFragment, which adds it as a child, pushes it with addFragment or shows it as a
 * dialog. Dialogs follow one rule throughout: on tablets they are shown through the router's
 * childFragmentManager, and on phones through the router's showDialog. Many methods are thin
 * aliases that forward to a few core openers, while subclasses supply reader, publication,
 * payment, intent and fragment-key logic. The companion walks a Context's ContextWrapper chain to
 * the hosting activity and its main router, so code holding only a context can navigate; a request
 * code travels under "requestForResult", where -1 means no result.
 */
package app.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.os.bundleOf
import app.auth2.AuthorizationPresenter
import app.cache.resources.TranslationLanguages
import app.catalog3.CatalogBundleFactory
import app.catalog6.CatalogRegistry
import app.comments.ui.CommentsFragment
import config.AppConfiguration
import app.consumers.MyLibraryItem
import devicemanagement.DeviceManagementFragment
import app.di4.AppContainer
import app.dialog.GiftedIssueCampaignFragment
import app.feed.FeedSource
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import device.DeviceUtils
import app.viewer.ArticleDetailsFragment
import app.viewer.BaseFragment
import app.viewer.BaseFragment2
import app.viewer.WebViewerFragment
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import issue.layout.Article
import timber.log.Timber
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class BaseRouter(@JvmField val context: Context, @JvmField val serviceManager: ServiceManager, @JvmField val appConfiguration: AppConfiguration, @JvmField val serviceReachability: ServiceReachability, @JvmField val fragmentFactory: CatalogBundleFactory) {
    /**
     * Holds objects that travel by reference instead of inside a Bundle, keyed by their hashCode;
     * createSharedObjectBundle fills it and writes the same key under "shared_object_key". Two
     * objects with equal hash codes share one slot, and the later put replaces the earlier.
     */
    @JvmField
    val sharedObjects = HashMap<Int, Any>()

    /**
     * Shows the dialog the factory's createFilteredIssueList builds from args. A request code
     * other than -1 is added to args, creating a Bundle when args is null: requestForResult 7 with
     * null args gives a new Bundle holding requestForResult=7. A non-null args Bundle is changed
     * in place, so the caller's bundle gains the key too.
     */
    fun openAuthorization(fragment: RouterFragment?, args: Bundle?, requestForResult: Int = -1) {
        // The parameter is shadowed by a var so a fresh Bundle can replace a null one.
        var args = args
        if (requestForResult != -1) {
            if (args == null) {
                args = Bundle()
            }
            args.putInt("requestForResult", requestForResult)
        }
        val fragment2 = fragmentFactory.createFilteredIssueList(args)
        // On tablets the dialog is hosted by the child fragment manager
        if (DeviceUtils.isTablet()) {
            // With a null router or a null child manager nothing is shown, although the dialog
            // fragment has already been created.
            fragment?.childFragmentManager?.let {
                fragment2.show(it, "AuthorizationFragment")
            }
        } else {
            fragment?.showDialog(fragment2)
        }
    }

    /** The premium confirmation of a purchased issue, with its result sent back under requestForResult. */
    fun showPremiumConfirmation(fragment: RouterFragment?, args: Bundle?, requestForResult: Int = -1) {
        // Built directly rather than through the factory, but shown with the same tablet and phone
        // rule as the other dialogs.
        val dialog = app.billing2.PremiumConfirmationFragment()
        // When args is supplied, that same Bundle gets the request code and becomes the dialog's
        // arguments, so later changes by the caller reach the dialog.
        dialog.arguments = (args ?: Bundle()).apply { if (requestForResult != -1) putInt("requestForResult", requestForResult) }
        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                dialog.show(it, "PremiumConfirmationFragment")
            }
        } else {
            fragment?.showDialog(dialog)
        }
    }

    /**
     * Pushes the screen the factory's createFavoritesSections builds onto the given router's
     * stack; a null router does nothing.
     */
    fun openTranslation(baseFragment: RouterFragment?) {
        val bundle = Bundle()
        bundle.putBoolean("translation_open", true)
        baseFragment?.addFragment(fragmentFactory.createFavoritesSections())
    }

    /**
     * Opens the URL in a Custom Tab. It is open so subclasses can choose another viewer. Any
     * exception, such as there being no app able to show the tab, is logged at debug level and
     * swallowed, so the caller never sees a failure.
     */
    open fun launchExternalWebViewer(context: Context?, url: String?) {
        try {
            val intent = CustomTabsIntent.Builder().build()
            if (context != null) {
                intent.launchUrl(context, Uri.parse(url))
            }
        } catch (e: Exception) {
            // Timber.tag applies only to the next log call, so the tag must be set right before
            // Timber.d.
            Timber.tag("launchExternalWebViewer")
            Timber.d(e)
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK lets this start
     * from a non-activity context, such as the application context, which Android otherwise
     * rejects. Failures are logged and swallowed, as in launchExternalWebViewer.
     */
    fun launchExternalBrowser(context: Context?, url: String?) {
        try {
            if (context != null) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            Timber.tag("launchExternalBrowser")
            Timber.d(e)
        }
    }

    /**
     * Same request-code handling and dialog rule as openAuthorization, but the dialog comes from
     * the factory's createRegistrationPager. It is open for subclass overrides, and a non-null
     * args Bundle is changed in place.
     */
    open fun openRegistration(fragment: RouterFragment?, args: Bundle?, requestForResult: Int) {
        var fragmentArgs = args
        if (requestForResult != -1) {
            if (fragmentArgs == null) {
                fragmentArgs = Bundle()
            }
            fragmentArgs.putInt("requestForResult", requestForResult)
        }
        val fragment2 = fragmentFactory.createRegistrationPager(fragmentArgs)
        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                fragment2.show(it, "RegistrationFragment")
            }
        } else {
            fragment?.showDialog(fragment2)
        }
    }

    /**
     * The web viewer takes its arguments in the constructor; callers put the address under
     * "WEB_URL", as openDeepLink and openAuthorizationOrWeb do.
     */
    open fun openWebPage(fragment: RouterFragment?, fragmentArguments: Bundle?) {
        fragment?.addChildFragment(WebViewerFragment(fragmentArguments))
    }

    /**
     * Collects all order parameters into one Bundle and adds the order screen as a child of the
     * router. The newsfeed flag picks the screen: createRecentSections when the newsfeed is
     * enabled, otherwise createNewSections.
     */
    fun openNewOrder(fragment: RouterFragment?, cid: String?, serviceName: String?, date: String?, forceDownload: Boolean, requestForResult: Int, title: String? = null, showSubscribe: Boolean = true, isEdition: Boolean = false, isReloadCatalog: Boolean = false) {
        // A link's reloadCatalog reads the order's catalog from the server again; the order screens take it up when it arrives.
        if (isReloadCatalog) CatalogRegistry.getOrCreateCatalog(serviceManager.getService(serviceName) ?: serviceManager.getCurrentService(), true)
        // A request code of -1 is stored as a null value instead of being left out. So
        // "requestForResult" is always present: 5 stays 5, and -1 becomes null.
        val args = bundleOf("new_order_cid" to cid, "subscribe_button_enabled" to showSubscribe, "service_name" to serviceName, "new_order_date" to date, "forceDownload" to forceDownload, "requestForResult" to if (requestForResult == -1) null else requestForResult, "title" to title, "edition_mode" to isEdition, "reloadCatalog" to isReloadCatalog)
        val fragment2 = if (appConfiguration.newsfeed.isEnabled) {
            fragmentFactory.createRecentSections(args)
        } else {
            fragmentFactory.createNewSections(args)
        }
        fragment?.addChildFragment(fragment2)
    }

    /**
     * Pushes the article details screen with the AddFragmentPlain transition. A null article
     * returns before any fragment is built.
     */
    fun openArticle(fragment: RouterFragment?, article: Article?) {
        if (article == null) {
            return
        }
        fragment?.addFragment(ArticleDetailsFragment().apply { this.article = article }, func = AddFragmentPlain)
    }

    abstract fun openArticleReader(fragment: RouterFragment?, article: Article?)

    /**
     * Parameters with defaults let callers name only what they need; article and feedSource have
     * no default and must always be given.
     */
    abstract fun openArticleWithOptions(fragment: RouterFragment?, language: TranslationLanguages.Language? = null, source: ArticleSource2? = null, isDownloaded: Boolean = false, isPreview: Boolean = false, article: Article, pdfController: PdfDocumentController? = null, feedSource: FeedSource?)

    /**
     * Opens a screen only when the paywall flag in the AppContainer's configuration is on;
     * otherwise the call does nothing. The child is added under getFragmentKey, which the subclass
     * derives from the fragment's class and arguments.
     */
    fun openMap(fragment: RouterFragment?, bundle: Bundle) {
        if (AppContainer.peekInstance().appConfiguration.premium.isPaywallEnabled) {
            val fragment2 = fragmentFactory.createOfflineSections()
            fragment?.addChildFragment(fragment2, getFragmentKey(fragment2))
        }
    }

    /**
     * Goes through openMap, so it is subject to the same paywall flag.
     */
    fun openSearchQuery(fragment: RouterFragment?, search: String?) {
        openMap(fragment, bundleOf("search" to search))
    }

    /**
     * Several deep-link branches funnel through here, each with different keys in the bundle
     * (catalog filters, trial path, product id, document id); the screen from
     * createPopularSections receives them all as its arguments.
     */
    fun openHomeWithBundle(fragment: RouterFragment?, bundle: Bundle?) {
        val fragment2: BaseFragment2 = fragmentFactory.createPopularSections(bundle)
        fragment?.addChildFragment(fragment2)
    }

    /** After a completed sign-in the user lands on the home screen. */
    fun openAfterSignIn(fragment: RouterFragment?, bundle: Bundle?) = openHomeWithBundle(fragment, bundle)

    /**
     * Open so subclasses can change what "home" is; every fromTab and section overload below ends
     * up here.
     */
    open fun openHome(fragment: RouterFragment?) {
        fragment?.addChildFragment(fragmentFactory.createPopularSections(null))
    }

    /** Opens the home screen, from a tab or from elsewhere; both open the same screen. */
    fun openHome(fragment: RouterFragment?, fromTab: Boolean) = openHome(fragment)

    /**
     * As in the other fromTab overloads, the flag is not used; the call reaches openHome(fragment)
     * and any subclass override of it.
     */
    fun openMainRouter(fragment: RouterFragment?, fromTab: Boolean) = openHome(fragment)

    fun navigateToHome(fragment: RouterFragment?, fromTab: Boolean) = openHome(fragment)

    fun open(fragment: RouterFragment?, fromTab: Boolean) = openHome(fragment)

    /**
     * Delegates to the subclass's openHomeFeedSection.
     */
    fun openSection(fragment: RouterFragment?, section: HomeFeedSection) = openHomeFeedSection(fragment, section)

    /** Opens a web address (help pages, links in text) in the external web viewer. */
    fun openUrl(context: Context?, url: String?) = launchExternalWebViewer(context, url)

    /** Opens a subscription's management page in the external web viewer. */
    fun openSubscriptionUrl(context: Context?, url: String?) = launchExternalWebViewer(context, url)

    /** Sign-in whose result goes back to the caller under [requestForResult] (-1: no result). */
    fun showSignInForResult(fragment: RouterFragment?, args: Bundle?, requestForResult: Int) =
        openAuthorization(fragment, args, requestForResult)

    /** Opens the registration screen; [requestForResult] other than -1 is passed in the arguments. */
    fun openSignUp(fragment: RouterFragment?, args: Bundle?, requestForResult: Int = -1) {
        // Unlike openRegistration, this pushes the registration screen with addFragment instead of
        // showing it as a dialog. A supplied args Bundle receives the request code in place.
        val arguments = args ?: Bundle()
        if (requestForResult != -1) arguments.putInt("requestForResult", requestForResult)
        fragment?.addFragment(fragmentFactory.createRegistrationPager(arguments))
    }

    /**
     * Opens the saved articles (bookmarks) screen: a flow screen, so it opens in its own flow
     * router, which shows it in bookmarks mode (createSavedPager is the premium landing).
     */
    /**
     * The router a flow screen (a home feed section) opens in: [fragment] when it is a flow router,
     * else a flow router opened on it, whose article preview controller the flow screens share.
     */
    fun flowRouter(fragment: RouterFragment?): RouterFragment? {
        // A null router, or one that already is a FlowRouterFragment, is returned unchanged, so
        // flow screens never nest one flow router inside another.
        if (fragment == null || fragment is com.evsanor.pressreader.android.flow.base.FlowRouterFragment) return fragment
        val router = com.evsanor.pressreader.android.flow.base.FlowRouterFragment()
        fragment.addFragment(router)
        // Runs the child manager's pending transactions at once, so the new router is already
        // added when it is returned and the caller can use it straight away.
        fragment.childFragmentManager.executePendingTransactions()
        return router
    }

    /**
     * Opens a fresh flow router and switches it to bookmarks mode. The pending transactions are
     * run first so that isAdded can be checked right away; when the router was not added, for
     * example because the fragment is null, the mode is not applied and nothing opens.
     */
    fun openBookmarks(fragment: RouterFragment?) {
        val router = com.evsanor.pressreader.android.flow.base.FlowRouterFragment()
        fragment?.addFragment(router)
        fragment?.childFragmentManager?.executePendingTransactions()
        if (router.isAdded) router.applyMode(ArticleSource2.Bookmarks, gesture.ModeParams())
    }

    /** Opens an article's details, which is the article reader. */
    fun openArticleDetails(fragment: RouterFragment?, article: Article?) = openArticleReader(fragment, article)

    /** Sign-in from a screen that only has its context: shown by the dialog router of its host. */
    fun openSignIn(context: Context?) = openAuthorization(findRouterHost(context)?.getDialogRouter(), null)

    /**
     * The host is found through findRouterHost. When the context is not inside a MainActivity the
     * router is null, and openAuthorization shows nothing.
     */
    fun showLogin(context: Context?) = openSignIn(context)

    fun openLogin(context: Context?) = openSignIn(context)

    /** Sends a user who may not do something unregistered (e.g. share) to sign in. */
    fun promptSignIn(context: Context?) = openSignIn(context)

    /** Confirming the auto-translate prompt leads to the translation settings. */
    fun navigate(fragment: RouterFragment?) = openTranslation(fragment)

    /**
     * isSignUp and isModal are not used; this always shows the authorization dialog with no
     * request code.
     */
    fun openSignIn(fragment: RouterFragment?, isSignUp: Boolean, isModal: Boolean, args: Bundle?) = openAuthorization(fragment, args)

    /** The onboarding intro; the request code for its result travels in the arguments. */
    fun openOnboardingIntro(fragment: RouterFragment?, args: Bundle?): BaseFragment2 =
        fragmentFactory.createPurchasedSections(args).also { fragment?.addChildFragment(it) }

    /**
     * Adds the screen from createYearlySections and returns it, so the caller holds it even when
     * the router is null and it was never added. The request code is written into the caller's
     * args Bundle.
     */
    fun openFreeTrialExpired(fragment: RouterFragment?, args: Bundle, requestForResult: Int): BaseFragment2 {
        if (requestForResult != -1) args.putInt("requestForResult", requestForResult)
        return fragmentFactory.createYearlySections(args).also { fragment?.addChildFragment(it) }
    }

    /**
     * Uses the intent's extras as the home screen's arguments; an intent without extras gives null
     * arguments.
     */
    fun openHomeFromIntent(fragment: RouterFragment?, intent: Intent) {
        val fragment2: BaseFragment2 = fragmentFactory.createPopularSections(intent.extras)
        fragment?.addChildFragment(fragment2)
    }

    /** Leaves the page set being read and goes back to the main screen. */
    fun closePageSetAndOpenMain(context: Context?) {
        // CLEAR_TOP finishes the activities above an existing home activity instead of stacking a
        // new one, and NEW_TASK allows starting it from a non-activity context. A null context
        // does nothing.
        context?.startActivity(getHomeIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Goes back to the main screen from a dialog over it. */
    fun openMain(activity: Activity?) = closePageSetAndOpenMain(activity)

    /** The intent that opens the library item in the reader (for notifications). */
    fun intentFor(item: MyLibraryItem): Intent = getReaderIntent(item)

    /** The intent that opens the main screen, where the library is reached. */
    fun libraryIntent(): Intent? = getLoginIntent() // Main, as push notifications open it: AppRouter has no home intent

    /**
     * A null intent, or one without extras, gives null arguments. It uses the same factory screen
     * as openGift.
     */
    fun openFromIntent(fragment: RouterFragment?, intent: Intent?) {
        val fragment2: BaseFragment2 = fragmentFactory.createSubscriptionSections(intent?.extras)
        fragment?.addChildFragment(fragment2)
    }

    abstract fun openPublication(fragment: RouterFragment?, cid: String)

    abstract fun openCollection(fragment: RouterFragment?, collectionId: String?, collection: Collection, title: String?)

    /**
     * Pushes the filtered publications screen with addFragment; the three flags go straight to the
     * factory.
     */
    fun openPublications(baseFragment: RouterFragment?, filter: NewspaperFilter, isGroupMode: Boolean, isSupplementFilter: Boolean, isSpecialFilter: Boolean = false) {
        baseFragment?.addFragment(fragmentFactory.createFilteredSections(filter, isGroupMode, isSupplementFilter, isSpecialFilter))
    }

    /** The catalog: the local store of titles. */
    fun openCatalog(fragment: RouterFragment?) = openLocalStore(fragment)

    fun openCatalog(fragment: RouterFragment?, filter: NewspaperFilter, isSpecialFilter: Boolean) {
        val args = bundleOf("filter" to filter, "show_popup_on_missing_content" to isSpecialFilter)
        fragment?.addChildFragment(fragmentFactory.createWeeklySections())
    }

    /**
     * A null router returns at once. The factory's newspaper screen opens when search is enabled
     * or any service is reachable. Otherwise the downloaded-content search opens, seeded with
     * initialQuery. For example, with search disabled and no reachable service, a deep-link query
     * "news" opens openDownloadedSearch(fragment, "news"). The filter and isSpecialFilter reach
     * only the first branch.
     */
    fun openSearch(fragment: RouterFragment?, filter: NewspaperFilter, isSpecialFilter: Boolean, initialQuery: String = "") {
        fragment ?: return

        if (appConfiguration.search.isEnabled || serviceReachability.hasReachableActive()) {
            fragment.addChildFragment(fragmentFactory.createNewspaperSections(filter, isSpecialFilter))
        } else {
            openDownloadedSearch(fragment, initialQuery)
        }
    }

    /**
     * Same tablet and phone dialog rule, but shown with a null tag, so it cannot be looked up by
     * tag later.
     */
    fun openDefaultDialog(baseFragment: RouterFragment?) {
        val dialog = fragmentFactory.createDefaultDialog()
        if (DeviceUtils.isTablet()) {
            baseFragment?.childFragmentManager?.let {
                dialog.show(it, null)
            }
        } else {
            baseFragment?.showDialog(dialog)
        }
    }

    /**
     * Open for subclass overrides; openPremiumLanding falls back to this when the landing screen
     * is disabled.
     */
    open fun openPaymentOptions(baseFragment: RouterFragment?, args: Bundle?) {
        val fragment = fragmentFactory.createSuggestedPager(args)
        if (DeviceUtils.isTablet()) {
            baseFragment?.childFragmentManager?.let {
                fragment.show(it, "PaymentOptionsFragment")
            }
        } else {
            baseFragment?.showDialog(fragment)
        }
    }

    /**
     * The factory's createEditPersonalInfo dialog, shown by the usual tablet and phone rule;
     * openChannels forwards here.
     */
    fun openEditPersonalInfo(baseFragment: RouterFragment?, args: Bundle?) {
        val fragment = fragmentFactory.createEditPersonalInfo(args)
        if (DeviceUtils.isTablet()) {
            baseFragment?.childFragmentManager?.let {
                fragment.show(it, "EditPersonalInfoFragment")
            }
        } else {
            baseFragment?.showDialog(fragment)
        }
    }

    /**
     * The factory's createEditPersonalDetails dialog; openCollections forwards here. It is shown
     * under the same tag string as openEditPersonalInfo.
     */
    fun openEditPersonalDetails(baseFragment: RouterFragment?, args: Bundle?) {
        val fragment = fragmentFactory.createEditPersonalDetails(args)
        if (DeviceUtils.isTablet()) {
            baseFragment?.childFragmentManager?.let {
                fragment.show(it, "EditPersonalInfoFragment")
            }
        } else {
            baseFragment?.showDialog(fragment)
        }
    }

    /**
     * Pushes the factory's createLocalSections screen with the AddFragment transition. The request
     * code is written into the caller's arguments Bundle.
     */
    fun openRoute(baseFragment: RouterFragment?, arguments: Bundle, requestForResult: Int) {
        if (requestForResult != -1) {
            arguments.putInt("requestForResult", requestForResult)
        }
        baseFragment?.addFragment(fragmentFactory.createLocalSections(arguments), func = AddFragment)
    }

    /**
     * Resolves the main router from the context and goes through openIssuesList with no response,
     * which shows the authorization dialog with these flags in its arguments.
     */
    fun openLocalIssues(context: Context) {
        val fragment: RouterFragment? = findRouterFragment(context)
        openIssuesList(fragment, false, false, null)
    }

    fun openIssues(context: Context, getIssuesResponse: GetIssuesResponse?) {
        val fragment: RouterFragment? = findRouterFragment(context)
        openIssuesList(fragment, false, false, getIssuesResponse)
    }

    /**
     * Authorization dialog with no arguments and no request code.
     */
    fun openDefault(fragment: RouterFragment?) {
        openAuthorization(fragment, null, -1)
    }

    fun openDefault(fragment: RouterFragment?, fromTab: Boolean) = openDefault(fragment)

    /**
     * Empty hook; subclasses that need it override it.
     */
    open fun openDefaultTemp(fragment: RouterFragment?) {}

    /**
     * Packs the flags and the response under their keys and shows the authorization dialog without
     * a request code. A null response is stored as a null parcelable.
     */
    fun openIssuesList(baseFragment: RouterFragment?, isLocal: Boolean, fromDownloadManager: Boolean, response: GetIssuesResponse?) {
        openAuthorization(baseFragment, Bundle().apply {
            putBoolean("toLocalStore", isLocal)
            putBoolean("open_bookmarks", fromDownloadManager)
            putParcelable("get_issues_result", response)
        }, -1)
    }

    /**
     * Like openIssuesList, but it goes through the registration dialog and also carries the trial
     * flag.
     */
    fun openIssuesResult(baseFragment: RouterFragment?, response: GetIssuesResponse?, isTrailActive: Boolean) {
        openRegistration(baseFragment, Bundle().apply {
            putParcelable("get_issues_result", response)
            putBoolean("navigate_to_trial_dialog", isTrailActive)
        }, -1)
    }

    fun openBookDetails(fragment: RouterFragment?, args: Bundle?) {
        fragment?.addChildFragment(fragmentFactory.createAllSections())
    }

    /**
     * The fallback of openSearch when no online search is possible; initialQuery defaults to the
     * empty string.
     */
    fun openDownloadedSearch(fragment: RouterFragment?, initialQuery: String = "") {
        // opened_from_downloaded is always true here, as this is the downloaded-content
        // search path.
        fragment?.addChildFragment(fragmentFactory.createShelfSections(bundleOf("opened_from_downloaded" to true, "initial_query" to initialQuery)))
    }

    /**
     * Shows the dialog the factory's createArchiveIssueList builds. It keeps only a weak reference
     * to the target, so the dialog does not keep the target alive, plus the target's uid, which
     * remains after the weak reference is cleared. A null target leaves both unset.
     */
    fun openEmailConsent(parentFragment: RouterFragment?, targetFragment: BaseFragment?) {
        val fragment2 = fragmentFactory.createArchiveIssueList()
        if (targetFragment != null) {
            fragment2.cachedFragment = WeakReference(targetFragment)
            fragment2.targetUid = targetFragment.uid
        }
        if (DeviceUtils.isTablet()) {
            parentFragment?.childFragmentManager?.let {
                fragment2.show(it, "EmailConsentFragment")
            }
        } else {
            parentFragment?.showDialog(fragment2)
        }
    }

    /**
     * Dispatches on the deep-link type. Some branches open on fragment and others on
     * targetFragment, so callers must pass both routers. Any type without a branch throws
     * IllegalStateException.
     */
    fun openDeepLink(fragment: RouterFragment?, targetFragment: RouterFragment?, deepLinkItem: DeepLinkItem) {
        when (deepLinkItem) {
            is DeepLinkItem.Authorization -> {
                val bundle = Bundle()
                bundle.putString("username", deepLinkItem.username)
                bundle.putString("password", deepLinkItem.password)
                bundle.putString("SERVER_URL", deepLinkItem.serverUrl)
                bundle.putString("provider", deepLinkItem.provider)
                // The link's credentials, server URL and provider go to the authorization dialog
                // as arguments on the target router, without a request code.
                openAuthorization(targetFragment, bundle, -1)
            }
            is DeepLinkItem.CampaignLanding -> {
                // Without a target router the campaign link is ignored. Otherwise the campaign
                // screen slides up with the link's id under "id".
                if (targetFragment != null) {
                    val campaignFragment = GiftedIssueCampaignFragment().apply {
                        arguments = bundleOf("id" to deepLinkItem.campaignId)
                    }
                    targetFragment.addChildFragment(campaignFragment, func = AddSlideUp)
                }
            }
            is DeepLinkItem.BooksList -> openCatalog(fragment, createBooksFilter(), deepLinkItem.isSpecialFilter)
            is DeepLinkItem.BookDetails -> {
                val bundle = Bundle()
                bundle.putString("book_id", deepLinkItem.bookId)
                // Shows on the target router, not on fragment.
                openBookDetails(targetFragment, bundle)
            }
            is DeepLinkItem.PublicationsList -> openPublications(fragment, deepLinkItem.filter, false, false, deepLinkItem.isSpecialFilter)
            is DeepLinkItem.Search -> openSearch(fragment, createAllFilter(), false, deepLinkItem.query)
            is DeepLinkItem.NewOrder -> openNewOrder(targetFragment, deepLinkItem.cid, null, deepLinkItem.date, deepLinkItem.forceDownload, -1, isReloadCatalog = deepLinkItem.reloadCatalog)
            is DeepLinkItem.MyLibrary -> {
                val bundle = Bundle()
                bundle.putString("cid", deepLinkItem.cid)
                bundle.putString("date", deepLinkItem.date)
                // The issue's cid and date go to the library screen as arguments.
                openMyLibrary(fragment, bundle)
            }
            is DeepLinkItem.Newsfeed -> openNewsfeed(fragment, deepLinkItem.newsfeedId ?: "TopNews")
            is DeepLinkItem.PublicationsCatalog -> {
                val bundle = Bundle()
                bundle.putString("countrycode", deepLinkItem.countryCode)
                bundle.putString("region", deepLinkItem.region)
                bundle.putString("publication_type", deepLinkItem.publicationType)
                bundle.putString("language_iso_code", deepLinkItem.languageIsoCode)
                bundle.putString("category", deepLinkItem.category)
                bundle.putBoolean("reloadCatalog", deepLinkItem.reloadCatalog)
                // Bundle stores String arrays, so the link's sequence list is converted to an
                // array.
                bundle.putStringArray("sequence", deepLinkItem.sequence.toTypedArray())
                // All catalog parameters, including reloadCatalog, reach the home screen as
                // arguments.
                openHomeWithBundle(fragment, bundle)
            }
            is DeepLinkItem.MyPublications -> openHomeWithBundle(fragment, bundleOf("filter" to NewspaperFilter(NewspaperFilter.Mode.Favorites)))
            is DeepLinkItem.WebPage -> openWebPage(targetFragment, bundleOf("WEB_URL" to deepLinkItem.url))
            is DeepLinkItem.Reader -> {
                // Reads the library catalog from the AppContainer. When no library item matches
                // the issue id, the link does nothing; otherwise the reader activity starts from
                // this router's own context.
                val libraryItem = AppContainer.peekInstance().myLibraryCatalog.findByIssueCode(deepLinkItem.issueId)
                if (libraryItem != null) {
                    context.startActivity(getReaderIntent(libraryItem))
                }
            }
            is DeepLinkItem.StartTrial -> openHomeWithBundle(fragment, bundleOf("trial_path" to deepLinkItem.trialPath))
            is DeepLinkItem.IapPurchase -> openHomeWithBundle(fragment, bundleOf("product_id" to deepLinkItem.productId))
            is DeepLinkItem.Gift -> openGift(fragment, bundleOf("bookmarkId" to deepLinkItem.bookmarkId, "campaignId" to deepLinkItem.campaignId, "cid" to deepLinkItem.cid))
            is DeepLinkItem.PublicationsWithDocument -> openHomeWithBundle(fragment, bundleOf("document_id" to deepLinkItem.documentId))
            is DeepLinkItem.HotSpotMap -> openMap(fragment, bundleOf(
                    "search" to deepLinkItem.search,
                    "northEastLat" to deepLinkItem.northEastLat,
                    "northEastLng" to deepLinkItem.northEastLng,
                    "southWestLat" to deepLinkItem.southWestLat,
                    "southWestLng" to deepLinkItem.southWestLng))
            else -> throw IllegalStateException("Not supported - $deepLinkItem")
        }
    }

    /**
     * Opens the order screen without forcing a download, with default title, subscribe button,
     * edition mode and catalog reload.
     */
    fun openIssue(fragment: RouterFragment?, cid: String?, serviceName: String?, date: String?, requestForResult: Int) {
        openNewOrder(fragment, cid, serviceName, date, false, requestForResult)
    }

    fun openIssueByDate(fragment: RouterFragment?, cid: String?, date: Date?) {
        // The date becomes an eight-digit year-month-day string. Locale.US keeps the digits in
        // ASCII whatever the device locale is, and a null date is passed on as null.
        openIssue(fragment, cid, null, if (date != null) SimpleDateFormat("yyyyMMdd", Locale.US).format(date) else null, -1)
    }

    /**
     * Same date formatting as openIssueByDate, but the service name is passed through, so
     * openNewOrder looks up that service's catalog when a reload is requested.
     */
    fun openIssueByDateAndService(fragment: RouterFragment?, cid: String?, serviceName: String?, date: Date?) {
        openIssue(fragment, cid, serviceName, if (date != null) SimpleDateFormat("yyyyMMdd", Locale.US).format(date) else null, -1)
    }

    fun openIssueDetails(fragment: RouterFragment?, title: String?, cid: String?, date: String?, serviceName: String?) {
        // Returning to the root is always false here, and no request code is set.
        openRoute(fragment, createIssueBundle(title, cid, date, serviceName, false), -1)
    }

    /**
     * Open so subclasses can supply their own presenter; the base one is built with false.
     */
    open fun createDialogHelper(activity: Activity): AuthorizationPresenter {
        return AuthorizationPresenter(activity, false)
    }

    // The object is kept in memory and referenced from the bundle by its hash code
    fun createSharedObjectBundle(articleId: String?, sharedObject: Any): Bundle {
        return Bundle().apply {
            putString("issue_article_id", articleId)
            // The int written here is the key under which the object is stored in sharedObjects
            // just below, so a screen can fetch the object from its arguments. The lookup only
            // works while the object's hashCode stays the same.
            putInt("shared_object_key", sharedObject.hashCode())
            this@BaseRouter.sharedObjects[sharedObject.hashCode()] = sharedObject
        }
    }

    /**
     * Builds the issue arguments that openIssueDetails passes to openRoute; isReturnToRoot is
     * stored under "issue_back_pageview".
     */
    fun createIssueBundle(title: String?, cid: String?, date: String?, serviceName: String?, isReturnToRoot: Boolean): Bundle {
        return Bundle().apply {
            putString("issue_title", title)
            putString("issue_cid", cid)
            putString("issue_date", date)
            putString("issue_service_name", serviceName)
            putBoolean("issue_back_pageview", isReturnToRoot)
        }
    }

    /**
     * Pushes the factory's createTagSections screen with the AddScaleFadeIn transition and returns
     * it even when the router is null. A request code other than -1 is written into the caller's
     * arguments.
     */
    fun openFragmentForResult(baseFragment: RouterFragment?, arguments: Bundle, requestNumber: Int): BaseFragment2 {
        if (requestNumber != -1) {
            arguments.putInt("requestForResult", requestNumber)
        }
        val fragment2 = fragmentFactory.createTagSections(arguments)
        baseFragment?.addFragment(fragment2, func = AddScaleFadeIn)
        return fragment2
    }

    abstract fun openStartPage(fragment: RouterFragment?)

    /**
     * With the landing flag off, the arguments go to openPaymentOptions, which a subclass may
     * override. With it on, the factory's createSavedPager is shown as a dialog and the arguments
     * are not used.
     */
    fun openPremiumLanding(fragment: RouterFragment?, arguments: Bundle) {
        if (!appConfiguration.premium.isLandingEnabled) {
            openPaymentOptions(fragment, arguments)
        } else {
            val fragment2 = fragmentFactory.createSavedPager()
            if (DeviceUtils.isTablet()) {
                fragment?.childFragmentManager?.let {
                    fragment2.show(it, "PremiumLandingFragment")
                }
            } else {
                fragment?.showDialog(fragment2)
            }
        }
    }

    abstract fun openPayment(fragment: RouterFragment?, requestForResult: Int? = null, showPaywallShortOffer: Boolean = false)

    abstract fun openMore(fragment: RouterFragment?)

    abstract fun openHomeFeedSection(fragment: RouterFragment?, homeFeedSection: HomeFeedSection)
    abstract fun openHomeFeedSectionWithTitle(fragment: RouterFragment?, homeFeedSection: HomeFeedSection?, title: String?)
    abstract fun shouldShowPaywall(context: Context?, fragment: RouterFragment?): Boolean

    /**
     * Each subclass builds its own intents: the reader for a library item (used by deep links and
     * notifications), the home screen (used by closePageSetAndOpenMain) and login, which may be
     * null and is returned by libraryIntent.
     */
    abstract fun getReaderIntent(libraryItem: MyLibraryItem): Intent
    abstract fun getHomeIntent(): Intent
    abstract fun getLoginIntent(): Intent?

    fun openLibrary(fragment: RouterFragment?) = openMyLibrary(fragment, null)

    /**
     * Relies on the abstract openNewsfeed's default id, "TopNews".
     */
    fun openNewsfeedDefault(fragment: RouterFragment?) = openNewsfeed(fragment)

    abstract fun openSettings(fragment: RouterFragment?)

    /**
     * Args may be null, as when openLibrary calls this; the factory builds the screen from
     * whatever bundle it gets.
     */
    fun openMyLibrary(fragment: RouterFragment?, args: Bundle?) {
        fragment
                ?.addFragment(fragmentFactory.createSectionsForBundle(args))
    }

    /**
     * Callbacks are set on the comments fragment before it is shown, so they are in place from its
     * first lifecycle call. The router comes from the context, so nothing is shown when the
     * context is not inside a MainActivity.
     */
    fun openComments(context: Context, article: Article, mode: String?, expanded: Boolean, callbacks: CommentsFragment.Callbacks?) {
        val fragment2 = fragmentFactory.createProviderPager(article, mode, expanded)
        fragment2.callbacks = callbacks
        val fragment = findRouterFragment(context)

        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                fragment2.show(it, "CommentsFragment")
            }
        } else {
            fragment?.showDialog(fragment2)
        }
    }

    // Opens the web account page when it is configured, otherwise the native screen
    fun openAuthorizationOrWeb(fragment: RouterFragment?, args: Bundle?, isHideRegistration: Boolean): DeviceManagementFragment? {
        // Opens the web account page only when web accounts are enabled and the URL is non-empty,
        // and then returns null. Otherwise a native DeviceManagementFragment is shown and
        // returned. It goes through the child manager only on a tablet with isHideRegistration
        // set: a tablet with isHideRegistration false uses showDialog, like a phone.
        val appState = appConfiguration.accountState
        val webUrl = appState.webUrl
        val isWebEnabled = appState.isWebEnabled
        var deviceManagementFragment: DeviceManagementFragment? = null

        if (!isWebEnabled || webUrl.isNullOrEmpty()) {
            val newFragment = DeviceManagementFragment().apply {
                arguments = args
            }
            deviceManagementFragment = newFragment

            if (DeviceUtils.isTablet() && isHideRegistration) {
                fragment?.childFragmentManager?.let {
                    newFragment.show(it, "AuthorizationFragment")
                }
            } else {
                fragment?.showDialog(newFragment)
            }
        } else {
            openWebPage(fragment, bundleOf("WEB_URL" to webUrl))
        }

        return deviceManagementFragment
    }

    /**
     * Only an exact class match counts; a subclass of the given class is not counted as shown. A
     * null router gives false.
     */
    fun isFragmentShown(fragment: Class<*>, routerFragment: RouterFragment?): Boolean {
        var result = false
        if (routerFragment != null) {
            for (f in routerFragment.fragments2) {
                if (f.javaClass == fragment) {
                    result = true
                    break
                }
            }
        }
        return result
    }

    /**
     * Shows the factory's createHistoryPager fragment under the "AuthorizationFragment" tag when
     * it goes through the child manager.
     */
    fun openAuthorizationDialog(fragment: RouterFragment?) {
        val fragment2 = fragmentFactory.createHistoryPager()
        // A plain dialog is always shown as one; app screens go on the router's stack on phones.
        if (DeviceUtils.isTablet() || fragment2 !is BaseFragment2) {
            fragment?.childFragmentManager?.let {
                fragment2.show(it, "AuthorizationFragment")
            }
        } else {
            fragment?.showDialog(fragment2)
        }
    }

    /**
     * The default id is also what openDeepLink uses when a newsfeed link has no id.
     */
    abstract fun openNewsfeed(fragment: RouterFragment?, newsfeedId: String = "TopNews")

    fun getStateKey(fragment: BaseFragment2): String = getFragmentKey(fragment)

    /**
     * The key comes from the fragment's class and arguments, in the format the subclass defines;
     * openMap uses it to tag the child it adds.
     */
    fun getFragmentKey(fragment: BaseFragment2): String = getFragmentKey(fragment.javaClass, fragment.arguments)

    abstract fun getFragmentKey(cls: Class<*>, fragmentArguments: Any?): String

    /**
     * Same factory screen as openFromIntent; deep-link gifts pass bookmarkId, campaignId and cid.
     */
    fun openGift(baseFragment: RouterFragment?, arguments: Bundle) {
        val fragment: BaseFragment2 = fragmentFactory.createSubscriptionSections(arguments)
        baseFragment?.addChildFragment(fragment)
    }

    /**
     * The free-trial dialog shown after sign-up; same tablet/phone dialog rules as
     * openDefaultDialog. The trial screen is the one the factory builds for openFreeTrialExpired.
     */
    fun openTrialDialog(fragment: RouterFragment?) {
        // Built with an empty Bundle, so the trial screen gets no request code, unlike in
        // openFreeTrialExpired.
        val dialog = fragmentFactory.createYearlySections(Bundle())
        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                dialog.show(it, "TrialDialog")
            }
        } else {
            fragment?.showDialog(dialog)
        }
    }

    /**
     * Sign-in skipped: closes the authorization screen and goes on to the home screen of the
     * given router, as a completed sign-in would.
     */
    fun skipAuthorization(fragment: RouterFragment?, authorizationFragment: BaseFragment?) {
        // The authorization screen is finished before home opens, so home is not opened beneath a
        // screen that is still showing.
        authorizationFragment?.finish()
        openHome(fragment)
    }

    /** Opens the local store (publications catalog hub) on the given router. */
    fun openLocalStore(fragment: RouterFragment?) {
        // Built directly rather than through the factory; openCatalog(fragment) forwards here.
        fragment?.addChildFragment(app.details.observers.LocalStoreHubFragment())
    }

    /**
     * The search of stories and titles (articles, publications, interests, with suggestions) that
     * the hub's search box opens; fromDownloaded searches the downloaded content instead. The
     * filter's keyword is the first query.
     */
    fun openCatalog(fragment: RouterFragment?, fromDownloaded: Boolean, filter: NewspaperFilter, isSpecialFilter: Boolean) {
        // A null filter keyword becomes an empty first query.
        fragment?.addChildFragment(fragmentFactory.createShelfSections(bundleOf("opened_from_downloaded" to fromDownloaded, "initial_query" to filter.filterKeyword.orEmpty())))
    }

    /**
     * Static helpers for code that holds only a Context or a router. The show methods go through
     * the AppContainer's navigationController instead of a particular router instance.
     */
    companion object {
        /** The activity a context belongs to, unwrapping ContextWrappers; null when there is none. */
        @JvmStatic
        fun getActivity(context: Context?): Activity? = findActivity(context)

        @JvmStatic
        fun findActivity(context: Context?): Activity? {
            // Follows the baseContext chain until it reaches an Activity. A themed wrapper around
            // an activity returns that activity, and a chain that ends in a plain Context returns
            // null. Activity is checked first because an Activity is itself a ContextWrapper.
            return when (context) {
                is Activity -> context
                is ContextWrapper -> findActivity(context.baseContext)
                else -> null
            }
        }

        /** The main router of the activity hosting the context. */
        @JvmStatic
        fun getMainRouter(context: Context?): RouterFragment? = findRouterHost(context)?.getMainRouter()

        @JvmStatic
        fun findRouterFragment(context: Context?): RouterFragment? {
            val host = findRouterHost(context)

            // Returns the main router of the hosting MainActivity, or null when the context is not
            // inside one.
            return host?.getMainRouter()
        }

        @JvmStatic
        fun findPrimaryFragment(context: Context?): RouterFragment? {
            val host = findRouterHost(context)

            // Resolves exactly as findRouterFragment does: the host's main router.
            return host?.getMainRouter()
        }

        /** The activity a context belongs to (unwrapping ContextWrappers), or null. */
        @JvmStatic
        fun getHostActivity(context: Context?): Activity? = findActivity(context)

        /** Same as [getHostActivity]. */
        @JvmStatic
        fun activityFrom(context: Context?): Activity? = findActivity(context)

        /** Same as [getHostActivity]. */
        @JvmStatic
        fun from(context: Context?): Activity? = findActivity(context)

        /** The router-hosting activity a context belongs to, or null. */
        @JvmStatic
        fun findRouterActivity(context: Context?): MainActivity? = findRouterHost(context)

        /** Opens the whole publications catalog on the given router. */
        @JvmStatic
        fun showCatalog(router: RouterFragment?) {
            // Opens the catalog for the All filter without the special-filter flag, through the
            // container's navigationController.
            AppContainer.peekInstance().navigationController
                .openCatalog(router, NewspaperFilter(NewspaperFilter.Mode.All), false)
        }

        /** Opens the sign-in screen from the given router's context. */
        @JvmStatic
        fun showSignIn(router: RouterFragment?) {
            // A null router gives a null context, so no host is found and nothing is shown.
            AppContainer.peekInstance().navigationController.openSignIn(router?.context)
        }

        /** Opens the account and settings screen on the given router. */
        @JvmStatic
        fun showAccount(router: RouterFragment?) {
            // Delegates to the container's navigationController, whose openSettings a subclass
            // defines.
            AppContainer.peekInstance().navigationController.openSettings(router)
        }

        /** The router fragment of the activity hosting the context (same as findRouterFragment). */
        @JvmStatic
        fun getRouterFragment(context: Context?): RouterFragment? = findRouterFragment(context)

        /** The main (primary) router of the activity hosting the context (same as findPrimaryFragment). */
        @JvmStatic
        fun getPrimaryRouterFragment(context: Context?): RouterFragment? = findPrimaryFragment(context)

        /**
         * MainActivity is matched before ContextWrapper because an activity is itself a
         * ContextWrapper; in the other order the recursion would skip past the host into its base
         * context.
         */
        fun findRouterHost(context: Context?): MainActivity? {
            return when (context) {
                is MainActivity -> context
                is ContextWrapper -> findRouterHost(context.baseContext)
                else -> null
            }
        }
    }

    /** The text callers pass (an empty one) does not change where home opens. */
    fun openHome(fragment: RouterFragment?, section: String?) = openHome(fragment)

    /**
     * Alias of openIssues: the authorization dialog on the context's main router, carrying the
     * response.
     */
    fun showIssues(context: Context, response: GetIssuesResponse?) = openIssues(context, response)

    /**
     * Alias of openIssuesResult: the registration dialog carrying the response and the trial flag.
     */
    fun showIssuesInRouter(fragment: RouterFragment?, response: GetIssuesResponse?, isTrailActive: Boolean) =
        openIssuesResult(fragment, response, isTrailActive)

    /** Opens the translation settings on the router of the given activity. */
    fun openFromActivity(activity: Activity?) = openTranslation(getRouterFragment(activity))

    /** Opens the channels picker (args: CHANNEL_CIDS, the followed channels). */
    fun openChannels(fragment: RouterFragment?, args: Bundle?) = openEditPersonalInfo(fragment, args)

    /** Opens the collections picker. */
    fun openCollections(fragment: RouterFragment?, args: Bundle?) = openEditPersonalDetails(fragment, args)
}
