/*
 * Extends the app-wide component with member-injection entry points for a fixed set of views,
 * dialogs, presenters and collection sources. Because these objects are created outside the
 * component, they receive their dependencies after construction through the overload that matches
 * their exact type. A maintainer adding a new injectable class needs a new overload here, because
 * a supertype overload is chosen by static type.
 */
package app.di4;

import app.account.VersionChecker;
import app.auth.AuthDialog;
import app.auth2.AuthorizationPresenter;
import app.feed.UserCollectionSource;
import app.seltanix.article.ArticleMenuPopup;
import app.onboarding.TrialManager;
import collections2.PagesCollectionSource;
import collections2.PublicationCollectionSource;
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock;

import org.jetbrains.annotations.NotNull;

/**
 * The core component's field injection into the views and helpers that ask for it through
 * ComponentHolder.component.inject(this).
 */
public interface ArticleViewComponent extends AppComponent {
    /**
     * Overloads resolve by compile-time type, so a subclass passed as its declared type gets only
     * the members of that type.
     */
    void inject(@NotNull ArticleDetailsView articleDetailsView);

    void inject(@NotNull BaseCommentsThreadView baseCommentsThreadView);

    void inject(@NotNull AddCommentView addCommentView);

    void inject(@NotNull AuthDialog authDialog);

    void inject(@NotNull UserCollectionSource userCollectionSource);

    void inject(@NotNull ArticleToolsBlock articleToolsBlock);

    void inject(@NotNull VersionChecker versionChecker);

    void inject(@NotNull TrialManager trialManager);

    void inject(@NotNull PagesCollectionSource pagesCollectionSource);

    void inject(@NotNull PublicationCollectionSource publicationCollectionSource);

    void inject(@NotNull ArticleMenuPopup articleMenuPopup);

    /**
     * NotNull marks the argument as required, so callers must not pass null to any of these
     * overloads.
     */
    void inject(@NotNull AuthorizationPresenter authorizationPresenter);
}
