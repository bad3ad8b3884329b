/*
 * Builds the reader's article popup for one issue from fields set after construction. build makes
 * a PopupDialog from the issue's library item and the service, copies each action switch of config
 * onto the popup's own config, and routes the popup's article callbacks to listener. A
 * GestureListener gets the fuller calls, while a plain PopupListener hears only when an article's
 * text view is asked for. Set the fields before calling build, since config is copied and listener
 * captured at that moment.
 */
package gesture;

import android.app.Activity;

import app.consumers.MyLibraryItem;
import app.gestures.ActionsCallback;
import app.gestures.GestureController;
import app.popup.PopupDialog;
import app.seltanix.article.ArticleSource2;

import com.evsanor.pressreader.android.core.Service;

import issue.layout.Article;
import issue.layout.Issue;

import yl.ActionsConfig;
import yl.PopupListener;

/**
 * Builds the article popup of the reader (a PopupDialog) for an issue and service, with the given
 * actions; the popup's article actions are handed on to the listener.
 */
public final class GestureControllerBuilder {

    public final Activity activity;
    /**
     * issue, config and listener may stay null: build then passes a null library item, skips
     * copying the switches, or sets no callbacks.
     */
    public Service service;
    public Issue issue;
    public ActionsConfig config;
    public ArticleSource2 source;
    public PopupListener listener;

    public GestureControllerBuilder(Activity activity) {
        this.activity = activity;
    }

    public GestureController build() {
        MyLibraryItem item = issue != null ? issue.getLibraryItem() : null;
        PopupDialog popup = new PopupDialog(activity, item, service);
        if (config != null) {
            ActionsConfig target = popup.getConfig();
            target.shareEnabled = config.shareEnabled;
            target.bookmarkEnabled = config.bookmarkEnabled;
            target.listenEnabled = config.listenEnabled;
            target.noteEnabled = config.noteEnabled;
            target.highlightEnabled = config.highlightEnabled;
            target.moreEnabled = config.moreEnabled;
            target.compact = config.compact;
            target.translateEnabled = config.translateEnabled;
            target.speechEnabled = config.speechEnabled;
            target.radioEnabled = config.radioEnabled;
            target.articleTools = config.articleTools;
            target.showShare = config.showShare;
            target.showComments = config.showComments;
            target.showNotes = config.showNotes;
        }
        // Captured once so the callbacks keep the listener present at build time, even if the
        // field is reassigned later.
        final PopupListener popupListener = listener;
        if (popupListener != null) {
            popup.setActionsCallback(new ActionsCallback() {
                @Override
                public void listen(Article article) {
                }

                @Override
                public void textView(Article article) {
                    // A GestureListener gets onOpenArticle without the article; any other listener
                    // gets onArticleOpen with the article and 0.
                    if (popupListener instanceof GestureListener) {
                        ((GestureListener) popupListener).onOpenArticle();
                    } else {
                        popupListener.onArticleOpen(article, 0);
                    }
                }

                @Override
                public void pageView(Article article) {
                    // Only a GestureListener hears of page-view choices, and never with a null
                    // article.
                    if (popupListener instanceof GestureListener && article != null) {
                        ((GestureListener) popupListener).onArticleSelected(article);
                    }
                }

                @Override
                public void pagesUpdated() {
                }

                @Override
                public void onResults(String type, String data) {
                    // Text-action results reach only a GestureListener; other listeners do not
                    // receive them.
                    if (popupListener instanceof GestureListener) {
                        ((GestureListener) popupListener).onTextAction(type, data);
                    }
                }

                @Override
                public void close() {
                }
            });
        }
        return popup;
    }
}
