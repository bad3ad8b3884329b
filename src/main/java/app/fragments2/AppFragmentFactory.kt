/*
 * Implements CatalogBundleFactory by mapping each factory call to a newly built fragment, usually
 * passing the caller's Bundle through as its arguments. Several methods choose the fragment type
 * by reading AppConfiguration flags and the SignInProviders state at call time, so the same call
 * can give different screens as that state changes. Some methods build their own argument bundles
 * from typed parameters, and a few throw UnsupportedFeatureException. The last group of overrides
 * just forward to other methods, so changing a target method also changes its aliases.
 */
package app.fragments2

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.catalog3.CatalogBundleFactory
import app.viewer.BaseFragment
import app.viewer.BaseFragment2
import app.fragments.LibraryFragment
import app.fragments.MyLibrarySeeAllFragment
import com.evsanor.pressreader.android.ui.OrderFragment
import app.fragments.FreeTrialExpiredFragment
import app.account.ui.EditPersonalInfoFragment
import app.account.ui.ChangePasswordFragment
import app.about.AboutFragment
import app.details.observers.PublicationDetailsFragment
import app.details.observers.LocalStoreHubFragment
import app.details.observers.PublicationsListFragment
import app.details.observers.PublicationsFragment
import app.details.observers.PublicationsFragment2
import app.channels2.OemChannelsFragment
import app.search.SearchFragment
import app.onboarding2.OnboardingFragment
import app.footer.SimpleSignInFragment
import app.footer.PianoAuthFragment
import app.footer.FooterView
import app.home.HomeFragment
import app.home.MultipleRssHomeFragment
import app.account.ui2.PaymentOptionsFragment
import app.account.ui2.PurchaseStatusFragment
import app.radio.ui.RadioFragment
import app.registration.RegistrationFragment
import app.registration.UserInfoDialogFragment
import app.comments.ui.CommentsFragment
import app.purchase.PurchaseFragment
import app.details.observers.PublicationsListFragment as TagSectionsFragment
import app.books3.SignInProviders
import authorization.AuthorizationFragment
import issue.layout.Article
import collections.CollectionsPopupFragment
import accounts.AccountsFragment
import authorization.PushNotificationsDialog
import authorization.EmailConsentFragment
import ui.AuthorizationFragment as SignInFragment
import app.banner.BannerFragment
import config.AppConfiguration
import androidx.core.os.bundleOf
import app.exceptions.UnsupportedFeatureException
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Both constructor values are read on every call rather than cached, so each result reflects the
 * configuration as it is at that moment.
 */
class AppFragmentFactory(
    private val appConfiguration: AppConfiguration,
    private val clientConfigRepository: SignInProviders
) : CatalogBundleFactory {

    /**
     * The branches are checked in order and the first match wins. For example, publicationType
     * None with showHomeFeed false and showSimplePublications true gives PublicationsFragment2.
     * publicationType None with both flags false falls through to the tab-mode check, and then to
     * HomeFragment if that check fails.
     */
    override fun createSubscriptionSections(arguments: Bundle?): BaseFragment2 {
        val accountState = appConfiguration.accountState
        return when {
            accountState.publicationType == AppConfiguration.PublicationType.None
                    && accountState.showHomeFeed -> {
                PublicationDetailsFragment.newInstance(arguments)
            }
            accountState.publicationType == AppConfiguration.PublicationType.None
                    && !accountState.showHomeFeed
                    && accountState.showSimplePublications -> {
                PublicationsFragment2().apply {
                    this.arguments = arguments
                }
            }
            AppConfiguration.TabMode.isMultipleRss(accountState.tabMode) -> {
                MultipleRssHomeFragment().apply {
                    this.arguments = arguments
                }
            }
            else -> {
                HomeFragment().apply {
                    this.arguments = arguments
                }
            }
        }
    }

    /**
     * The return type allows null, but this implementation always returns a new RadioFragment.
     */
    override fun createLocalSections(arguments: Bundle?): BaseFragment2? {
        return RadioFragment().apply {
            this.arguments = arguments
        }
    }

    override fun createRecentSections(arguments: Bundle?): BaseFragment2 {
        return PublicationDetailsFragment.newInstance(arguments)
    }

    override fun createNewSections(arguments: Bundle?): BaseFragment2 {
        return OrderFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * Without custom navigation this gives the same fragment as createSubscriptionSections. With
     * custom navigation and the home feed on, the caller's arguments are dropped and replaced by a
     * bundle holding only IS_HOME = false.
     */
    override fun createPopularSections(arguments: Bundle?): BaseFragment2 {
        return if (!appConfiguration.hasCustomNavigation()) {
            createSubscriptionSections(arguments)
        } else {
            if (appConfiguration.accountState.showHomeFeed) {
                PublicationDetailsFragment.newInstance(bundleOf(
                    Pair("IS_HOME", false)
                ))
            } else {
                LocalStoreHubFragment().apply {
                    this.arguments = arguments
                }
            }
        }
    }

    /**
     * Callers reaching this, createAllSections or createWeeklySections get an exception instead of
     * a fragment, so they must not be routed here in this build.
     */
    override fun createTopSections(): BaseFragment2 {
        throw UnsupportedFeatureException("Books not supported in oem.")
    }

    override fun createAllSections(): BaseFragment2 {
        throw UnsupportedFeatureException("Books not supported in oem.")
    }

    override fun createWeeklySections(): BaseFragment2 {
        throw UnsupportedFeatureException("Books not supported in oem.")
    }

    override fun createMonthlySections(arguments: Bundle?): BaseFragment2? {
        return MyLibrarySeeAllFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * A null argument bundle is replaced with an empty Bundle, so the constructor never receives
     * null.
     */
    override fun createYearlySections(arguments: Bundle?): BaseFragment2 {
        return FreeTrialExpiredFragment(arguments ?: Bundle())
    }

    override fun createShelfSections(arguments: Bundle?): BaseFragment2 {
        return PublicationsFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * The filter and flag are packed under the keys "filter" and "onlyTitles", and the bundle is
     * handed to the constructor rather than assigned to arguments.
     */
    override fun createNewspaperSections(filter: NewspaperFilter, onlyTitles: Boolean): BaseFragment2 {
        return SearchFragment(Bundle().apply {
            putParcelable("filter", filter)
            putBoolean("onlyTitles", onlyTitles)
        })
    }

    override fun createTagSections(arguments: Bundle?): BaseFragment2 {
        return TagSectionsFragment().apply {
            this.arguments = arguments
        }
    }

    override fun createOfflineSections(): BaseFragment2 {
        throw UnsupportedFeatureException("Hotspot map not supported")
    }

    /**
     * The return type allows null, but this always throws rather than returning null.
     */
    override fun createFavoritesSections(): BaseFragment2? {
        throw UnsupportedFeatureException("Auto translation not supported in oem.")
    }

    override fun createSubscriptionIssueList(): BaseFragment2 {
        return PushNotificationsDialog()
    }

    override fun createArchiveIssueList(): BaseFragment2 {
        return EmailConsentFragment()
    }

    override fun createDefaultIssueList(): BaseFragment2? {
        return ChangePasswordFragment()
    }

    /**
     * The order sets the priority. Authorization with a single primary provider wins even when
     * startPageUrl is set, and Piano auth is used only when there is no start page URL. When no
     * condition holds, SignInFragment is used. createDownloadsPager repeats this chain and differs
     * only in that fallback.
     */
    override fun createFilteredIssueList(arguments: Bundle?): BaseFragment2 {
        return if (appConfiguration.features.useAuthorization && clientConfigRepository.hasSinglePrimaryProvider) {
            AuthorizationFragment().apply { this.arguments = arguments }
        } else if (appConfiguration.accountState.startPageUrl.isNotEmpty()) {
            SimpleSignInFragment().apply { this.arguments = arguments }
        } else if (appConfiguration.features.usePianoAuth) {
            PianoAuthFragment().apply { this.arguments = arguments }
        } else if (appConfiguration.features.useFooter) {
            FooterView().apply { this.arguments = arguments }
        } else {
            SignInFragment().apply { this.arguments = arguments }
        }
    }

    override fun createSearchPager(bannerScreen: String): BaseFragment2? {
        return BannerFragment()
    }

    override fun createSearchResultsPager(arguments: Bundle?): BaseFragment2 {
        return PurchaseFragment().apply {
            this.arguments = arguments
        }
    }

    override fun createPurchasedSections(arguments: Bundle?): BaseFragment2 {
        return OnboardingFragment(arguments)
    }

    override fun createSectionsForBundle(arguments: Bundle?): BaseFragment2 {
        return LibraryFragment().apply {
            this.arguments = arguments
        }
    }

    override fun createIssueListForBundle(arguments: Bundle?): BaseFragment2? {
        return EditPersonalInfoFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * The arguments are set explicitly to null, so the dialog starts with no bundle.
     */
    override fun createHistoryPager(): DialogFragment {
        return UserInfoDialogFragment().apply {
            this.arguments = null
        }
    }

    override fun createHotspotMapPager(): BaseFragment2 {
        throw UnsupportedFeatureException("Hotspot map not supported")
    }

    /**
     * The caption is stored under the key "comment" and the mode under "newspaper_mode". The
     * article is assigned as a property instead of going into the bundle, so it is not part of the
     * fragment's arguments.
     */
    override fun createProviderPager(article: Article, caption: String?, newspaperMode: Boolean): CommentsFragment {
        return CommentsFragment().apply {
            arguments = bundleOf(
                Pair("comment", caption),
                Pair("newspaper_mode", newspaperMode)
            )
            this.article = article
        }
    }

    /**
     * This uses the same checks and order as createFilteredIssueList, but falls back to
     * RegistrationFragment. createRegistrationPager forwards here as well.
     */
    override fun createDownloadsPager(arguments: Bundle?): BaseFragment2 {
        return if (appConfiguration.features.useAuthorization && clientConfigRepository.hasSinglePrimaryProvider) {
            AuthorizationFragment().apply { this.arguments = arguments }
        } else if (appConfiguration.accountState.startPageUrl.isNotEmpty()) {
            SimpleSignInFragment().apply { this.arguments = arguments }
        } else if (appConfiguration.features.usePianoAuth) {
            PianoAuthFragment().apply { this.arguments = arguments }
        } else if (appConfiguration.features.useFooter) {
            FooterView().apply { this.arguments = arguments }
        } else {
            RegistrationFragment().apply { this.arguments = arguments }
        }
    }

    override fun createTagPager(arguments: Bundle?): BaseFragment2 {
        return CollectionsPopupFragment().apply {
            this.arguments = arguments
        }
    }

    override fun createCategoryPager(arguments: Bundle?): BaseFragment2 {
        return OemChannelsFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * The choice depends only on hasPaymentOptions. The same arguments reach whichever fragment is
     * chosen.
     */
    override fun createSuggestedPager(arguments: Bundle?): BaseFragment2 {
        return if (appConfiguration.accountState.hasPaymentOptions) {
            PaymentOptionsFragment().apply {
                this.arguments = arguments
            }
        } else {
            PurchaseStatusFragment().apply {
                this.arguments = arguments
            }
        }
    }

    /**
     * A null id is still stored under "service_id" as a null entry, so the key is always present
     * in the bundle.
     */
    override fun createByIdSections(id: Long?): BaseFragment2 {
        return AccountsFragment().apply {
            this.arguments = bundleOf(
                Pair("service_id", id)
            )
        }
    }

    /**
     * Parameter names differ from the bundle keys. useCriteria goes to "haveIssues", sortByDate to
     * "onlyTitles", and smoothScroll to "showPopupOnMissingContent", so a reader of these keys
     * gets the values by position.
     */
    override fun createFilteredSections(filter: NewspaperFilter, useCriteria: Boolean, sortByDate: Boolean, smoothScroll: Boolean): BaseFragment2 {
        return PublicationsListFragment().apply {
            val bundle = bundleOf(Pair("filter", filter),
                Pair("haveIssues", useCriteria),
                Pair("onlyTitles", sortByDate),
                Pair("showPopupOnMissingContent", smoothScroll)
            )
            this.arguments = bundle
        }
    }

    override fun createDefaultSections(): BaseFragment2? {
        return AboutFragment()
    }

    /**
     * The forwarding overrides from here on build nothing themselves. Each result comes from the
     * method it calls, with its arguments passed through.
     */
    override fun createRegistrationPager(arguments: Bundle?): BaseFragment2 = createDownloadsPager(arguments)

    override fun createDefaultDialog(): BaseFragment2 = createSubscriptionIssueList()

    override fun createEditPersonalInfo(arguments: Bundle?): BaseFragment2 = createCategoryPager(arguments)

    override fun createEditPersonalDetails(arguments: Bundle?): BaseFragment2 = createTagPager(arguments)

    /**
     * Calls createSearchResultsPager with null, so the PurchaseFragment gets no arguments.
     */
    override fun createSavedPager(): BaseFragment2 = createSearchResultsPager(null)

    /**
     * The non-null assertion holds because createDefaultSections currently always returns a new
     * AboutFragment. If that method is changed to return null, this call will throw.
     */
    override fun createAboutFragment(): BaseFragment2 = createDefaultSections()!!
}
