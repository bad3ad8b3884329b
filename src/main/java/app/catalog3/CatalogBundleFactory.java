/*
 * Declares the factory the routers call to obtain screens. Each method returns a BaseFragment2,
 * except createHistoryPager, which returns a DialogFragment, and createProviderPager, which
 * returns a CommentsFragment. Most methods take their inputs as a Bundle, while a few take typed
 * values or nothing, and the implementing class decides how those arguments reach the screen. Only
 * createOnboardingFinishedFragment has a body, so implementations inherit it unless they override
 * it.
 */
package app.catalog3;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.comments.ui.CommentsFragment;
import app.onboarding.OnboardingFinishedFragment;
import app.viewer.BaseFragment2;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import issue.layout.Article;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the app's screens for the routers; every method returns a non-null fragment or dialog.
 */
public interface CatalogBundleFactory {

    BaseFragment2 createSubscriptionSections(Bundle bundle);

    BaseFragment2 createLocalSections(Bundle bundle);

    BaseFragment2 createRecentSections(Bundle bundle);

    BaseFragment2 createNewSections(Bundle bundle);

    BaseFragment2 createPopularSections(Bundle bundle);

    BaseFragment2 createTopSections();

    BaseFragment2 createAllSections();

    BaseFragment2 createWeeklySections();

    BaseFragment2 createMonthlySections(Bundle bundle);

    BaseFragment2 createYearlySections(Bundle bundle);

    BaseFragment2 createShelfSections(Bundle bundle);

    /**
     * Takes a typed NewspaperFilter, which must not be null, instead of a Bundle; onlyTitles is
     * passed through as given.
     */
    BaseFragment2 createNewspaperSections(@NotNull NewspaperFilter newspaperFilter, boolean onlyTitles);

    BaseFragment2 createTagSections(Bundle bundle);

    BaseFragment2 createOfflineSections();

    BaseFragment2 createFavoritesSections();

    BaseFragment2 createSubscriptionIssueList();

    BaseFragment2 createArchiveIssueList();

    BaseFragment2 createDefaultIssueList();

    BaseFragment2 createFilteredIssueList(Bundle bundle);

    BaseFragment2 createSearchPager(@NotNull String bannerScreen);

    BaseFragment2 createSearchResultsPager(Bundle bundle);

    BaseFragment2 createPurchasedSections(Bundle bundle);

    BaseFragment2 createSectionsForBundle(Bundle bundle);

    BaseFragment2 createIssueListForBundle(Bundle bundle);

    DialogFragment createHistoryPager();

    BaseFragment2 createHotspotMapPager();

    /**
     * Needs a non-null Article, while caption carries no null annotation; newspaperMode is a plain
     * flag handed to the implementation.
     */
    CommentsFragment createProviderPager(@NotNull Article article, String caption, boolean newspaperMode);

    BaseFragment2 createDownloadsPager(Bundle bundle);

    BaseFragment2 createTagPager(Bundle bundle);

    BaseFragment2 createCategoryPager(Bundle bundle);

    BaseFragment2 createSuggestedPager(Bundle bundle);

    /**
     * The id is a boxed Long, so the signature lets callers pass null.
     */
    BaseFragment2 createByIdSections(Long id);

    /**
     * Three separate flags choose criteria use, date sorting and smooth scrolling, alongside a
     * required filter.
     */
    BaseFragment2 createFilteredSections(@NotNull NewspaperFilter newspaperFilter, boolean useCriteria, boolean sortByDate, boolean smoothScroll);

    BaseFragment2 createDefaultSections();

    /** The registration dialog. */
    BaseFragment2 createRegistrationPager(Bundle bundle);

    /** The notifications opt-in dialog. */
    BaseFragment2 createDefaultDialog();

    BaseFragment2 createEditPersonalInfo(Bundle bundle);

    BaseFragment2 createEditPersonalDetails(Bundle bundle);

    /** The premium landing screen. */
    BaseFragment2 createSavedPager();

    BaseFragment2 createAboutFragment();

    /** The banner telling the user onboarding is finished, on the screen named screenName. */
    default BaseFragment2 createOnboardingFinishedFragment(@NotNull String screenName) {
        // A new Bundle is built on each call with the screen name under the "screen_name" key, so
        // whatever reads these arguments must use that same key.
        Bundle args = new Bundle();
        args.putString("screen_name", screenName);
        return new OnboardingFinishedFragment(args);
    }
}
