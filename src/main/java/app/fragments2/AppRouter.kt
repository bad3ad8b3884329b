/*
 * Turns navigation requests from screens into concrete fragments, dialogs and intents, overriding
 * the defaults of BaseRouter. Most open methods build an argument Bundle, create a fragment and
 * pass it to the calling RouterFragment through showFragment, addFragment with a transition, or
 * showDialog; calls made through a null RouterFragment are skipped. Settings in appConfiguration
 * choose between flows: account state decides between home and library and between external and
 * in-app registration, and the web viewer flag decides which viewer opens pages. getFragmentKey
 * supplies the string keys that tell fragments apart, and getFragmentKey and openNewsfeed both use
 * the IS_HOME flag.
 */
package app.fragments2

import androidx.core.os.bundleOf
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.article2.ArticleCommentsFragment
import app.article2.ArticleFragment
import app.article2.ArticleFragmentFactory
import app.auth2.AuthorizationPresenter
import app.cache.resources.TranslationLanguages
import app.catalog3.CatalogBundleFactory
import app.collections.CollectionsBaseFragment
import config.AppConfiguration
import app.consumers.MyLibraryItem
import app.details.observers.LocalStoreHubFragment
import app.details.observers.PublicationsFragment
import device.DeviceUtils
import app.exceptions.UnsupportedFeatureException
import app.feed.FeedSource
import app.feed.FeedSourceProvider
import app.fragment.listeners.MoreFragment
import app.navigation.BaseRouter
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.settings3.SettingsFragment
import app.storage2.withScaleFadeTransition
import app.storage2.withSlideDownTransition
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebViewerFragment
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import issue.layout.Article
import share.ShareAuthorizationPresenter

class AppRouter(
    context: Context,
    appConfiguration: AppConfiguration,
    serviceManager: ServiceManager,
    serviceReachability: ServiceReachability,
    fragmentFactory: CatalogBundleFactory,
) :
    BaseRouter(context, serviceManager, appConfiguration, serviceReachability, fragmentFactory) {

    /**
     * Only the CID goes into the arguments, so the collections screen opens with no collection or
     * profile id; openCollection shares the same showCollectionFragment path.
     */
    override fun openPublication(fragment: RouterFragment?, cid: String) {
        val args = Bundle()
        args.putString("CID", cid)

        showCollectionFragment(fragment, args)
    }

    override fun openCollection(
        fragment: RouterFragment?,
        cid: String?,
        collection: Collection,
        profileId: String?
    ) {
        val args = Bundle()
        args.putString("CID", cid)
        args.putParcelable("COLLECTION", collection)
        // A null cid or profileId is stored as a null string entry rather than left out.
        args.putString("COLLECTION_PROFILE_ID", profileId)

        showCollectionFragment(fragment, args)
    }

    override fun openHome(fragment: RouterFragment?) {
        // With native auth the monthly sections fragment is shown under its state key with empty
        // arguments; otherwise this falls back to the library, the same as openStartPage.
        if (appConfiguration.accountState.isNativeAuth) {
            val homeFragment = fragmentFactory.createMonthlySections(Bundle())
            fragment?.showFragment(homeFragment, getStateKey(homeFragment))
        } else {
            openMyLibrary(fragment, null)
        }
    }

    override fun createDialogHelper(activity: Activity): AuthorizationPresenter {
        return ShareAuthorizationPresenter(activity)
    }


    /**
     * The key is the class hash code written in decimal. For LocalStoreHubFragment the hash of the
     * IS_HOME flag is added, so home and non-home instances get different keys: Boolean true
     * hashes to 1231 and false to 1237, so a class hash h gives h+1231 or h+1237. A missing extra
     * counts as false, and any other argument type adds nothing. The Int sum wraps on overflow.
     */
    override fun getFragmentKey(className: Class<*>, arg: Any?): String {
        return when (className) {
            LocalStoreHubFragment::class.java -> {
                var hash = className.hashCode()
                when (arg) {
                    is Intent -> hash += arg.getBooleanExtra("IS_HOME", false).hashCode()
                    is Bundle -> hash += arg.getBoolean("IS_HOME", false).hashCode()
                }
                hash.toString()
            }
            else -> className.hashCode().toString()
        }
    }

    override fun getHomeIntent(): Intent {
        // This always throws, so callers must not rely on a home intent from this router.
        throw UnsupportedFeatureException( "Not supported.")
    }

    override fun getLoginIntent(): Intent {
        return Intent(context, Main::class.java)
    }

    /**
     * With the web viewer on, a web page opens in the web sections' own viewer, which takes its
     * display mode (fullscreen, smallview) from the page's link.
     */
    override fun openWebPage(fragment: RouterFragment?, fragmentArguments: Bundle?) {
        // When the web viewer is on and fragment is null, nothing opens and the base behaviour is
        // not used either.
        if (appConfiguration.webViewer.enabled) fragment?.addChildFragment(KymWebViewerFragment(fragmentArguments))
        else super.openWebPage(fragment, fragmentArguments)
    }

    /**
     * The issue id comes from the item's metadata. NEW_TASK lets the intent start from a
     * non-activity context, and CLEAR_TOP reuses an existing NewspaperView by clearing the
     * activities above it.
     */
    override fun getReaderIntent(item: MyLibraryItem): Intent {
        return Intent(context, NewspaperView::class.java)
            .putExtra("issue_id", item.getMetadata().getIssueId())
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    override fun openRegistration(fragment: RouterFragment?, register: Bundle?, reqCode: Int) {
        val accountState = appConfiguration.accountState

        val externalLoginUrl = accountState.externalLoginUrl
        // The external flow needs both the flag and a non-empty URL; if either is missing, the
        // in-app dialog is used.
        if (accountState.hasExternalLogin && externalLoginUrl.isNotEmpty()) {
            launchExternalWebViewer(fragment?.activity, externalLoginUrl)

        } else {
            // A caller's Bundle is reused and modified rather than copied. A reqCode of -1 means
            // no result code is stored.
            val bundle = register ?: Bundle()
            if (reqCode != -1)
                bundle.putInt("requestForResult", reqCode)
            val dialog = fragmentFactory.createDownloadsPager(bundle)

            // Tablets show the dialog in the caller's child fragment manager under a fixed tag;
            // other devices use showDialog.
            if (DeviceUtils.isTablet()) {
                val fm = fragment?.childFragmentManager
                fm?.let{
                    dialog.show(fm, "RegistrationFragment")
                }
            } else {
                fragment?.showDialog(dialog)
            }
        }
    }

    override fun shouldShowPaywall(context: Context?, fragment: RouterFragment?): Boolean {
        // This returns true if PublicationsFragment is shown in the primary fragment, in the
        // router fragment found from context, or in the given fragment, checked in that order and
        // stopping at the first match.
        return isFragmentShown(
            PublicationsFragment::class.java,
            BaseRouter.findPrimaryFragment(context)
        ) ||
                isFragmentShown(
                    PublicationsFragment::class.java,
                    BaseRouter.findRouterFragment(context)
                ) ||
                isFragmentShown(PublicationsFragment::class.java, fragment)
    }

    override fun openPayment(
        fragment: RouterFragment?,
        openSection: Int?,
        debugVersion: Boolean
    ) {
        // A null openSection defaults to 1, so payment opens as the settings screen at that
        // section.
        val args = bundleOf(
            "open_section" to (openSection ?: 1),
            "debug_enabled" to debugVersion
        )
        val sf =  SettingsFragment()
        sf.arguments = args
        fragment?.showFragment(sf)
    }

    override fun openHomeFeedSection(fragment: RouterFragment?, section: HomeFeedSection) {

        // The section id is passed as the second argument, and the fragment is added through
        // flowRouter rather than directly on the caller.
        flowRouter(fragment)?.addFragment((ArticleFragmentFactory.newInstance(section, section.id))
        ) { withScaleFadeTransition() }
    }

    override fun openHomeFeedSectionWithTitle(
        fragment: RouterFragment?,
        section: HomeFeedSection?,
        title: String?
    ) {

        // A null section opens nothing.
        section?.let { section ->
           flowRouter(fragment)?.addFragment((ArticleFragmentFactory.newInstance(section, title))
            ) { withScaleFadeTransition() }
        }
    }

    override fun openArticleReader(fragment: RouterFragment?, article: Article?) {
        if (article == null) return
        fragment?.addFragment(ArticleCommentsFragment().also {
            it.article = article
        }) { withScaleFadeTransition() }
    }

    override fun openArticleWithOptions(
        fragment: RouterFragment?,
        translation: TranslationLanguages.Language?,
        mode: ArticleSource2?,
        newspaperMode: Boolean,
        popupKey: Boolean,
        article: Article,
        translatedPdf: PdfDocumentController?,
        feedSource: FeedSource?,
    ) {
        // Translation, mode and the two flags travel in the arguments Bundle, while the article,
        // PDF controller and source are set as properties. A null feedSource falls back to
        // FeedSourceProvider.source.
        fragment?.addFragment(ArticleFragment().also {
            it.arguments = bundleOf(
                "ArticleFragment.translation" to translation,
                "ArticleFragment.mode" to mode,
                "ArticleFragment.newspaperMode" to newspaperMode,
                "ArticleFragment.popupKey" to popupKey
            )
            it.article = article
            it.translationSettings = translatedPdf
            it.articleSource = feedSource ?: FeedSourceProvider.source

        }) { withSlideDownTransition() }
    }

    /**
     * The args may be null, in which case the fragment gets null arguments.
     */
    fun showCollectionFragment(fragment: RouterFragment?, args: Bundle?) {
        val collectionsFragment = CollectionsBaseFragment()
        collectionsFragment.setArguments(args)
        fragment?.addFragment(collectionsFragment) { withSlideDownTransition() }
    }

    override fun openStartPage(fragment: RouterFragment?) {
        openMyLibrary(fragment, null)
    }

    override fun openNewsfeed(fragment: RouterFragment?, tabName: String) {
        // The tabName is ignored; every call opens the intent flow with IS_HOME set to true.
        openFromIntent(fragment, Intent().putExtra("IS_HOME", true))
    }

    override fun openSettings(fragment: RouterFragment?) {
        fragment?.showFragment(SettingsFragment())
    }

    override fun openMore(fragment: RouterFragment?) {
        fragment?.showFragment(MoreFragment())
    }
}
