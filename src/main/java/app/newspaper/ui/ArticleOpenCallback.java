/*
 * Menu handler that closes the popup, stores the article-view setting and recreates the newspaper
 * screen. Before the recreate it picks an article to resume on: the top fragment's current article
 * if it lies on the current page, else the first article of that page. It saves that article's
 * title in the static pendingArticleId.
 */
package app.newspaper.ui;

import com.evsanor.pressreader.android.NewspaperView;

import app.consumers.MyLibraryItem;
import issue.layout.Article;
import issue.layout.Page;
import menu.MenuItem2;
import app.prefs.PreferenceUtils;
import app.config.UserSettings;
import app.ui.DropdownPopup;

import java.util.List;

public final class ArticleOpenCallback implements MenuItem2.SelectListener {

    public final DropdownPopup article;

    public final NewspaperView view;

    public ArticleOpenCallback(NewspaperView view, DropdownPopup article) {
        this.view = view;
        this.article = article;
    }

    @Override
    public final void onSelect(int menuId) {
        NewspaperView view = this.view;
        DropdownPopup article = this.article;
        String pendingArticleId = NewspaperView.pendingArticleId;

        view.dismissDialog(article);

        UserSettings settings = view.settings;
        boolean newView = settings.isLegacyArticleView();

        // The isLegacyArticleView() result is stored under new_article_view before recreate(), so
        // the value is already saved when the screen is rebuilt.
        PreferenceUtils.putBoolean(settings.prefs, "new_article_view", newView);

        Article resumeArticle = view.flowRouter.getTopFragment() != null ? view.flowRouter.getTopFragment().currentArticle : null;

        // The fragment's article is kept only if its bodyRect number equals the issue's zoomLevel,
        // which is also used as the page index below; e.g. bodyRect.number 3 with zoomLevel 5 is
        // dropped.
        if (resumeArticle == null || resumeArticle.bodyRect == null || resumeArticle.bodyRect.number != view.issue.zoomLevel) {
            resumeArticle = null;
        }

        if (resumeArticle == null) {
            MyLibraryItem issue = view.issue;
            Page page = issue.getLayout().getPage(issue.zoomLevel);
            List<Article> articleList = page.articles;

            // A null or empty article list leaves resumeArticle null, so pendingArticleId keeps
            // its previous value.
            if (articleList != null && !articleList.isEmpty()) {
                resumeArticle = articleList.get(0);
            }
        }

        if (resumeArticle != null) {
            // A static field is used because it lives on across the recreate below.
            NewspaperView.pendingArticleId = resumeArticle.getTitle();
        }

        view.recreate();
    }
}
