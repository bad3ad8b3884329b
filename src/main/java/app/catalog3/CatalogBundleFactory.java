package app.catalog3;

import android.os.Bundle;

import app.comments.ui.CommentsFragment;
import app.viewer.BaseFragment;
import app.viewer.BaseFragment2;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import issue.layout.Article;
import app.dialog.OnboardingBannerDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the catalog's screens; every method returns a non-null fragment or dialog.
 */
public interface CatalogBundleFactory {
    @NotNull
    BaseFragment createAllSections();

    @NotNull
    BaseFragment2 createArchiveIssueList();

    @NotNull
    BaseFragment2 createByIdSections(Long l);

    /**
     * Builds the comments fragment for the given article, with the extra string and flag passed
     * through.
     */
    @NotNull
    CommentsFragment createCategoryPager(@NotNull Article article, String str, boolean z);

    @NotNull
    OnboardingBannerDialog createCountryPager(Bundle bundle);

    @NotNull
    BaseFragment2 createDailySections(Bundle bundle);

    @NotNull
    BaseFragment2 createDefaultIssueList();

    @NotNull
    BaseFragment2 createDefaultSections();

    @NotNull
    OnboardingBannerDialog createDownloadsPager(Bundle bundle);

    @NotNull
    BaseFragment2 createFavoritesSections();

    @NotNull
    BaseFragment2 createFilteredIssueList(Bundle bundle);

    /**
     * Takes the filter plus three flags, all passed unchanged to the created fragment.
     */
    @NotNull
    BaseFragment2 createFilteredSections(@NotNull NewspaperFilter newspaperFilter, boolean z, boolean z2, boolean z3);

    @NotNull
    OnboardingBannerDialog createHistoryPager();

    @NotNull
    BaseFragment createLocalSections(Bundle bundle);

    @NotNull
    BaseFragment2 createMonthlySections(Bundle bundle);

    @NotNull
    BaseFragment2 createNewSections(Bundle bundle);

    /**
     * The filter is required non-null.
     */
    @NotNull
    BaseFragment2 createNewspaperSections(@NotNull NewspaperFilter newspaperFilter, boolean z);

    @NotNull
    BaseFragment createOfflineSections();

    @NotNull
    BaseFragment createPopularSections(Bundle bundle);

    @NotNull
    OnboardingBannerDialog createProviderPager(Bundle bundle);

    @NotNull
    BaseFragment2 createPurchasedSections(Bundle bundle);

    @NotNull
    BaseFragment2 createRecentSections(Bundle bundle);

    @NotNull
    OnboardingBannerDialog createSavedPager();

    /**
     * The search text is required non-null.
     */
    @NotNull
    OnboardingBannerDialog createSearchPager(@NotNull String str);

    @NotNull
    BaseFragment2 createSearchResultsPager(Bundle bundle);

    @NotNull
    BaseFragment2 createShelfSections(Bundle bundle);

    @NotNull
    BaseFragment2 createSubscriptionIssueList();

    @NotNull
    BaseFragment2 createSubscriptionSections(Bundle bundle);

    @NotNull
    OnboardingBannerDialog createSuggestedPager(Bundle bundle);

    @NotNull
    OnboardingBannerDialog createTagPager(Bundle bundle);

    @NotNull
    BaseFragment2 createTagSections(Bundle bundle);

    @NotNull
    BaseFragment createTopSections();

    @NotNull
    BaseFragment2 createWeeklySections();

    @NotNull
    BaseFragment2 createYearlySections(Bundle bundle);
}
