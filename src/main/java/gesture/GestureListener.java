package gesture;

import android.view.View;

import app.search2.SearchQuery;

import issue.layout.Article;

import yl.PopupListener;

/**
 * Listener of an article popup: besides the page popup's choices it is told what the user does
 * with the article shown.
 */
public abstract class GestureListener extends PopupListener {

    public abstract void onArticleSelected(Article article);

    public abstract void onTextAction(String action, String text);

    public abstract void onArticleHidden(Article article);

    public abstract void onSelectionChanged(String text, int length);

    public abstract void onLinkClicked(SearchQuery searchQuery);

    public abstract void onShare(Article article);

    public abstract void onOpenArticle();

    public abstract void onArticleViewClicked(Article article, View view);
}
