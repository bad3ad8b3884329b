package app.di4;

import app.account.VersionChecker;

import app.auth.AuthDialog;

import app.auth2.AuthorizationPresenter;

import app.feed.ArticleFooter;

import app.feed.ArticleShare;

import app.feed.FeedSectionState;

import app.feed.IssueArticlesProvider;

import app.feed.UserCollectionSource;

import app.seltanix.article.ArticleMenuPopup;

import app.onboarding.TrialManager;

import app.preview.ArticlePreview;

import collections2.PagesCollectionSource;

import collections2.PublicationCollectionSource;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock;

import org.jetbrains.annotations.NotNull;

/**
 * Injection and display entry points for article views; also exposes every AppComponent accessor.
 */
public interface ArticleViewComponent extends AppComponent {
    /**
     * Arguments are marked NotNull on every method here, so callers must never pass null.
     */
    void injectArticleDetails(@NotNull ArticleDetailsView articleDetailsView);

    void injectCommentsThread(@NotNull BaseCommentsThreadView baseCommentsThreadView);

    void showAddComment(@NotNull AddCommentView addCommentView);

    /**
     * Method names here do not match their parameter types; go by the parameter type when choosing
     * which one to call.
     */
    void showAdBanner(@NotNull AuthDialog authDialog);

    void showArticleFooter(@NotNull ArticleFooter articleFooter);

    void showArticleHeader(@NotNull FeedSectionState feedSectionState);

    void showArticleList(@NotNull IssueArticlesProvider issueArticlesProvider);

    void showArticleNavigation(@NotNull UserCollectionSource userCollectionSource);

    void showArticleShare(@NotNull ArticleShare articleShare);

    void showArticleTools(@NotNull ArticleToolsBlock articleToolsBlock);

    void showLoginPrompt(@NotNull VersionChecker versionChecker);

    void showNotifications(@NotNull TrialManager trialManager);

    void showPageOverlay(@NotNull PagesCollectionSource pagesCollectionSource);

    void showPageThumbnails(@NotNull PublicationCollectionSource publicationCollectionSource);

    void showPromoBanner(@NotNull ArticlePreview articlePreview);

    void showRelatedArticles(@NotNull ArticleMenuPopup articleMenuPopup);

    void showSubscriptionPrompt(@NotNull AuthorizationPresenter authorizationPresenter);
}
