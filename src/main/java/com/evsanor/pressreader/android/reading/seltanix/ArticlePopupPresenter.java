/*
 * Shows and manages the gesture popup for an article or for a set of issue pages. showPopup
 * chooses the action configuration. An article without an issue gets actions for the article. An
 * issue that is not pinned goes straight to showPopupDirect. A pinned issue uses a
 * content-restrictions config read from a cache file or fetched from the server. createPopup then
 * builds a GestureController whose listener forwards its events to PopupCallbacks. The last
 * controller, the pending request in disposables and the progress dialog are shared state: each
 * showPopup resets them, and closePopup tears them down. callbacks must be set before any popup is
 * built, because building reads its mode.
 */
package com.evsanor.pressreader.android.reading.seltanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.StorageUtils;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock;
import com.evsanor.zubeteandroid.R;

import app.article.IssuePages;

import restrictions.RestrictionsMapFunction;

import app.consumers.MyLibraryItem;

import app.di4.AppContainer;

import app.navigation.BaseRouter;

import app.seltanix.article.ArticleSource2;
import app.seltanix.article.EmptyCollectionsState;
import app.seltanix.article.PresenterCancelListener;
import app.seltanix.article.ReadingErrorConsumer;
import app.seltanix.article.ReadingResultConsumer;

import app.search2.SearchQuery;


import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import issue.layout.Article;
import issue.layout.Issue;
import issue.layout.Page;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import files.FileUtils;

import observers.CallbackObserver;

import config.AppConfiguration;

import logging.Logger;

import io.reactivex.rxjava3.internal.operators.single.SingleMap;

import yl.ActionsConfig;
import app.gestures.GestureController;
import gesture.GestureControllerBuilder;
import gesture.GestureListener;

public final class ArticlePopupPresenter {

    /**
     * Holds the controller built last; each createPopup or showLibraryItem replaces it, and
     * closePopup closes it.
     */
    public GestureController gestureController;
    /**
     * Read when a controller is built (for its mode) and on every listener event, so it must be
     * set before showing anything.
     */
    public PopupCallbacks callbacks;
    public Context context;
    /**
     * Used only by showLibraryItem and by openArticle's issue bundle; article popups resolve their
     * service per article instead.
     */
    public Service service;
    /**
     * Read by openArticle when no article is given, and by showPopupDirect to gate radio.
     */
    public MyLibraryItem libraryItem;
    /**
     * Volatile so that a check-then-create in showPopup and the nulling in dismissProgress see the
     * latest dialog reference.
     */
    public volatile ProgressDialog progressDialog;
    public CompositeDisposable disposables = new CompositeDisposable();

    public interface PopupCallbacks {
        void onArticleHidden(Article article);

        void onArticleSelected(Article article);

        void onArticleViewClicked(Article article, View view);

        void onLinkClicked(SearchQuery searchQuery);

        void onSelectionChanged(String str);

        Object getSharedObject();

        ArticleSource2 getMode();
    }

    public ArticlePopupPresenter(Context context) {
        this.context = context;
    }

    /**
     * dispose, unlike the clear used in showPopup, leaves the container disposed, so anything
     * added to it afterwards is disposed at once.
     */
    public final void closePopup() {
        this.callbacks = null;
        this.disposables.dispose();
        GestureController controller = this.gestureController;
        if (controller != null) {
            controller.close();
        }
    }

    public final void showPopup(Article article, int i, int i2, View view, boolean z) {
        // Clearing cancels a restrictions request still pending from an earlier call while keeping
        // the container usable, and the old progress dialog is dropped before the new popup
        // starts.
        this.disposables.clear();
        dismissProgress();
        if (article.issue == null) {
            GestureController popup = createPopup(article, ActionsConfig.forArticle(resolveService(article), article));
            popup.getConfig().compact = false;
            popup.attachTo(view);
            Page page = article.bodyRect;
            // open receives the article, no pages, i and i2, and the number of the article's
            // bodyRect page, or 0 when bodyRect is null.
            popup.open(article, null, i, i2, page == null ? 0 : page.number);
        } else if (article.issue.getLibraryItem() == null || !article.issue.getLibraryItem().isPinned) {
            showPopupDirect(article, view, i, i2, z);
        } else {
            // The cache file for a pinned issue is named by its issue key inside the restrictions
            // subdirectory.
            File file = new File(StorageUtils.getSubDirectory("restrictions"), article.issue.getIssueKey());
            MyLibraryItem pinnedItem = article.issue.getLibraryItem();
            Service resolveService = resolveService(article);
            ActionsConfig actionsConfig = null;
            try {
                if (file.exists()) {
                    // A read error or a Gson parse failure is logged and leaves actionsConfig
                    // null, so the code falls through to the network request below.
                    JsonElement element = new JsonParser().parse(FileUtils.readStream(new FileInputStream(file)).toString());
                    if (element != null) {
                        actionsConfig = ActionsConfig.fromJson(element.getAsJsonObject(), pinnedItem, resolveService);
                    }
                }
            } catch (IOException | RuntimeException e) {
                Logger.error(e);
            }
            // A cached config shows the popup at once, non-compact, and skips the request and the
            // progress dialog.
            if (actionsConfig != null) {
                showWithConfig(article, view, i, i2, actionsConfig, false);
                return;
            }
            // An already showing dialog is reused; cancelling it, including by a touch outside,
            // goes to PresenterCancelListener.
            if (this.progressDialog == null || !this.progressDialog.isShowing()) {
                this.progressDialog = AppContainer.peekInstance().getDataStore().showProgress(this.context, AppContainer.peekInstance().context.getResources().getString(R.string.dlg_processing), true, null);
                this.progressDialog.setCanceledOnTouchOutside(true);
                this.progressDialog.setOnCancelListener(new PresenterCancelListener(this));
            }
            String issueKey = article.issue.getIssueKey();
            MyLibraryItem requestItem = article.issue.getLibraryItem();
            Service requestService = resolveService(article);
            // Issues a GET to contentRestrictions/issues with issues set to the key. The response
            // is mapped by RestrictionsMapFunction using the same key, item and service, and is
            // observed on the main thread.
            RestRequest request = new RestRequest(requestService, "contentRestrictions/issues");
            request.addQueryParameter("issues", issueKey);
            Single single = request.get();
            RestrictionsMapFunction mapFunction = new RestrictionsMapFunction(issueKey, requestItem, requestService);
            Single mapped = new SingleMap<>(single, mapFunction).observeOn(AndroidSchedulers.mainThread());
            ReadingResultConsumer resultConsumer = new ReadingResultConsumer(this, article, view, i, i2);
            ReadingErrorConsumer errorConsumer = new ReadingErrorConsumer(this, article, view, i, i2, z);
            // Success goes to ReadingResultConsumer and errors go to ReadingErrorConsumer; both
            // receive the article, view, i and i2, and only the error path also gets z. Adding the
            // observer to disposables lets the next showPopup or closePopup cancel it.
            CallbackObserver observer = new CallbackObserver<>(resultConsumer, errorConsumer);
            mapped.subscribe(observer);
            this.disposables.add(observer);
        }
    }

    /**
     * Opens the controller on issue pages rather than on one article. It uses this presenter's
     * service, actions with no article and an EmptyCollectionsState listener. Translation and
     * speech are off, notes are shown, and open gets a null article and zeros.
     */
    public final void showLibraryItem(IssuePages issuePages, View view) {
        ActionsConfig forArticle = ActionsConfig.forArticle(this.service, null);
        EmptyCollectionsState listener = new EmptyCollectionsState();
        GestureControllerBuilder builder = new GestureControllerBuilder(BaseRouter.getActivity(this.context));
        builder.service = this.service;
        builder.config = forArticle;
        builder.source = this.callbacks.getMode();
        builder.listener = listener;
        this.gestureController = builder.build();
        this.gestureController.attachTo(view);
        this.gestureController.getConfig().translateEnabled = false;
        this.gestureController.getConfig().speechEnabled = false;
        this.gestureController.getConfig().showNotes = true;
        this.gestureController.open(null, issuePages, 0, 0, 0);
    }

    public final GestureController createPopup(final Article article, ActionsConfig actionsConfig) {
        if (actionsConfig != null) {
            // The AND can only switch tools off: a config with tools true becomes false when
            // isArticleToolsEnabled is false, and a false config stays false.
            actionsConfig.articleTools &= isArticleToolsEnabled();
        }
        GestureListener listener = new GestureListener() {
            @Override
            public final void onArticleSelected(Article article) {
                ArticlePopupPresenter.this.callbacks.onArticleSelected(article);
            }

            @Override
            public final void onTextAction(String str, String str2) {
            }

            @Override
            public final void onArticleHidden(Article article) {
                ArticlePopupPresenter.this.callbacks.onArticleHidden(article);
            }

            @Override
            public final void onSelectionChanged(String str, int i) {
                ArticlePopupPresenter.this.callbacks.onSelectionChanged(str);
            }

            @Override
            public final void onLinkClicked(SearchQuery searchQuery) {
                ArticlePopupPresenter.this.callbacks.onLinkClicked(searchQuery);
            }

            @Override
            public final void onShare(Article article) {
                // Shares with no extra string, passing true only when the callbacks report the
                // TextView mode.
                ArticlePopupPresenter.this.shareArticle(article, null, ArticlePopupPresenter.this.callbacks.getMode() == ArticleSource2.TextView);
            }

            @Override
            public final void onOpenArticle() {
                // Opens the article captured when this popup was created, since this event carries
                // no argument.
                ArticlePopupPresenter.this.openArticle(article);
            }

            @Override
            public final void onArticleViewClicked(Article article, View view) {
                ArticlePopupPresenter.this.callbacks.onArticleViewClicked(article, view);
            }
        };
        GestureControllerBuilder builder = new GestureControllerBuilder(BaseRouter.getActivity(this.context));
        builder.service = resolveService(article);
        builder.issue = article.issue;
        builder.config = actionsConfig;
        builder.source = this.callbacks.getMode();
        builder.listener = listener;
        // Storing the controller lets closePopup close it later.
        this.gestureController = builder.build();
        return this.gestureController;
    }

    /**
     * The config comes from the restrictions cache or from the server result, and z becomes the
     * compact flag.
     */
    public final void showWithConfig(Article article, View view, int i, int i2, ActionsConfig actionsConfig, boolean z) {
        GestureController createPopup = createPopup(article, actionsConfig);
        createPopup.getConfig().translateEnabled = false;
        createPopup.getConfig().speechEnabled = AppContainer.peekInstance().getAppConfiguration().readerSettings.speechEnabled;
        createPopup.getConfig().compact = z;
        // Radio needs both the restriction config and the reader settings to allow it; for
        // example, true and false gives false.
        createPopup.getConfig().radioEnabled = actionsConfig.radioEnabled && AppContainer.peekInstance().getAppConfiguration().readerSettings.radioEnabled;
        createPopup.attachTo(view);
        Page page = article.bodyRect;
        createPopup.open(article, null, i, i2, page == null ? 0 : page.number);
    }

    /**
     * No config is passed to createPopup, so the controller's own config is adjusted here field by
     * field.
     */
    public final void showPopupDirect(Article article, View view, int i, int i2, boolean z) {
        AppConfiguration appConfiguration = AppContainer.peekInstance().getAppConfiguration();
        GestureController createPopup = createPopup(article, null);
        createPopup.getConfig().articleTools &= isArticleToolsEnabled();
        createPopup.getConfig().translateEnabled = false;
        createPopup.getConfig().speechEnabled = appConfiguration.readerSettings.speechEnabled;
        createPopup.getConfig().compact = false;
        ActionsConfig config = createPopup.getConfig();
        MyLibraryItem myLibraryItem = this.libraryItem;
        // Radio is allowed when this presenter has no library item or its item supports radio, and
        // when the reader settings allow it. For example, a null item with the setting on gives
        // true.
        boolean radioEnabled = (myLibraryItem == null || myLibraryItem.isRadioSupported()) && appConfiguration.readerSettings.radioEnabled;
        config.radioEnabled = radioEnabled;
        // When z is false, radio also needs listen visibility for the article and radio support
        // from the issue's own library item, and share, comments and notes are hidden. When z is
        // true, those fields keep the values set above.
        if (!z) {
            ActionsConfig radioConfig = createPopup.getConfig();
            boolean wasRadioEnabled = radioConfig.radioEnabled;
            ActionsConfig toolsConfig = createPopup.getConfig();
            radioConfig.radioEnabled = wasRadioEnabled & (ArticleToolsBlock.Companion.isListenVisible(article, toolsConfig, appConfiguration));
            // In showPopup this path runs only for an article whose issue is non-null.
            if (article.issue.getLibraryItem() != null) {
                createPopup.getConfig().radioEnabled &= article.issue.getLibraryItem().isRadioSupported();
            }
            createPopup.getConfig().showShare = false;
            createPopup.getConfig().showComments = false;
            createPopup.getConfig().showNotes = false;
        }
        createPopup.attachTo(view);
        Page page = article.bodyRect;
        createPopup.open(article, null, i, i2, page == null ? 0 : page.number);
    }

    public final boolean isArticleToolsEnabled() {
        // Returns false when the articleTools feature is off. Otherwise it returns true under an
        // active premium, and the current value of the translation-enabled relay when premium is
        // not active.
        return !AppContainer.peekInstance().getAppConfiguration().features.articleTools ? false : AppContainer.peekInstance().getAppConfiguration().premium.active ? true : AppContainer.peekInstance().sessionDispatcher.getTranslationEnabledRelay().getValue().booleanValue();
    }

    /**
     * Builds the route bundle in one of three ways. With an article, it builds a shared-object
     * bundle keyed by the article id. With no article but a library item, it builds an issue
     * bundle. With neither, the route still opens with an empty bundle.
     */
    public final void openArticle(Article article) {
        Bundle bundle = new Bundle();
        MyLibraryItem myLibraryItem = this.libraryItem;
        if (article != null) {
            Object sharedObject = this.callbacks.getSharedObject();
            if (sharedObject != null) {
                StringBuilder sb = new StringBuilder("shared object: ");
                sb.append(sharedObject);
                Log.v("ArticlePopupPresenter", sb.toString());
                // The callbacks' shared object is preferred, and the article itself is the
                // fallback when that object is null.
                bundle = getNavigator().createSharedObjectBundle(article.getArticleId(), sharedObject);
            } else {
                Log.v("ArticlePopupPresenter", "shared article: " + article);
                bundle = getNavigator().createSharedObjectBundle(article.getArticleId(), article);
            }
        } else if (myLibraryItem != null) {
            StringBuilder sb2 = new StringBuilder("libraryItem: ");
            sb2.append(myLibraryItem);
            Log.v("ArticlePopupPresenter", sb2.toString());
            Activity activity = BaseRouter.getActivity(this.context);
            if (activity != null) {
                // The issue is saved as recent only when the context resolves to an activity.
                AppContainer.peekInstance().storage.saveRecentIssue(activity, Publication.fromCatalogEntry(myLibraryItem));
            }
            Issue metadata = myLibraryItem.getMetadata();
            bundle = getNavigator().createIssueBundle(metadata.getCid(), metadata.getIssueId(), metadata.getDateString(), this.service.getName(), false);
            // The item's zoomLevel is carried under issue_page.
            bundle.putInt("issue_page", myLibraryItem.zoomLevel);
        }
        getNavigator().openRoute(BaseRouter.getRouterFragment(this.context), bundle, -1);
    }

    public final void shareArticle(Article article, String str, boolean z) {
        AppContainer.peekInstance().storage.recordArticleView(BaseRouter.getActivity(this.context), article);
        // Records an article view, then opens comments with the given string and flag; a slug
        // reported back from comments is forwarded as a selection change.
        getNavigator().openComments(this.context, article, str, z, slug -> this.callbacks.onSelectionChanged(slug));
    }

    public final BaseRouter getNavigator() {
        // The router is re-read from the app container on each call.
        return AppContainer.peekInstance().getFavoritesStore();
    }

    public final Service resolveService(Article article) {
        ServiceManager serviceManager = AppContainer.peekInstance().getServiceManager();
        String str = null;
        // A missing issue or library item leaves the name null, which is passed to
        // findServiceOrDefault as is.
        if (article.issue != null && article.issue.getLibraryItem() != null) {
            str = article.issue.getLibraryItem().getServiceName();
        }
        return serviceManager.findServiceOrDefault(str);
    }

    public final void dismissProgress() {
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // The field is nulled whether or not the dialog was showing, so the next pinned
            // request creates a fresh dialog.
            this.progressDialog = null;
        }
    }
}
