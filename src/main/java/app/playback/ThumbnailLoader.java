/*
 * Abstract base for a paged article viewer that loads thumbnails and publishes state through
 * BehaviorSubjects. The constructor reads its configuration from AppContainer, so the container
 * must be initialised first. requestThumbnail runs an ArticleThumbnailCallable on the io
 * scheduler, delivers the result on the main thread and pushes any bitmap to thumbnailRelay.
 * Subclasses supply paging, sections, refresh and lifecycle handling.
 */
package app.playback;

import android.graphics.Bitmap;

import app.di4.AppContainer;
import app.ui.ManageActionHandler;

import app.account.Optional;
import io.reactivex.rxjava3.disposables.Disposable;

import app.radio.ui.ItemFilter;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import events.ArticleEvent;

import model.Article;
import reader.PageSource;
import model.Section2;



import app.preview.ArticlePreviewLayoutManager;

import java.util.List;

public abstract class ThumbnailLoader {

    public ItemFilter componentFactory;
    public BehaviorSubject<PageSource> pageRelay;
    public BehaviorSubject<ArticleEvent> articleRelay;

    public BehaviorSubject<Bitmap> thumbnailRelay;
    public CompositeDisposable disposables;
    public ArticlePreviewLayoutManager configuration;

    public ThumbnailLoader() {
        // Default item filter, which accepts every article.
        this.componentFactory = CacheComponentFactory.primaryInstance;
        this.pageRelay = BehaviorSubject.create();
        this.articleRelay = BehaviorSubject.create();
        this.thumbnailRelay = BehaviorSubject.create();
        this.disposables = new CompositeDisposable();
        // Read once. ArticleThumbnailCallable uses its layoutFor lookup and its width.
        this.configuration = AppContainer.peekInstance().ratingHelper.get();
    }

    public final void requestThumbnail(ArticleEvent articleEvent) {
        Article article = articleEvent.item;
        CompositeDisposable compositeDisposable = this.disposables;
        ArticleThumbnailCallable callable = new ArticleThumbnailCallable(this, article);
        // The callable runs on an io thread, and the result is observed on the main thread, so
        // thumbnailRelay emits on the main thread.
        Single<Object> single = Single.fromCallable((java.util.concurrent.Callable<Object>) callable)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // A loaded thumbnail, if any, goes to the relay; an empty Optional is dropped.
        Disposable obs = single.subscribe(result -> {
            Object bitmap = ((Optional<?>) result).value;
            if (bitmap != null) {
                this.thumbnailRelay.onNext((Bitmap) bitmap);
            }
        }, ManageActionHandler.Companion.getINSTANCE());
        // The subscription is kept in disposables so it can be disposed together with other
        // pending loads.
        compositeDisposable.add(obs);
        // The article event is emitted at once, before the thumbnail load finishes.
        this.articleRelay.onNext(articleEvent);
    }

    public abstract int getCurrentPage();
    public abstract int getPageCount();
    public abstract List<Article> getPageItems(int pageIndex);
    public abstract List<Section2> getSections();
    public abstract String getTitle();
    public abstract boolean isDownloading();
    public abstract void onClose();
    public abstract void onDestroy();
    public abstract void onOpen();
    public abstract void onResume();
    public abstract void refresh();
    public abstract void setCurrentPage(int i);
    public abstract void showNext();
    public abstract void showPrevious();
}
