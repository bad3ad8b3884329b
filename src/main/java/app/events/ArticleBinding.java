/*
 * Event object carrying a library item with an integer id and a payload, published and received
 * through the global EventBus.
 */
package app.events;

import app.consumers.MyLibraryItem;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableHide;

import on.EventBus;

public final class ArticleBinding {
    public boolean visible = true;
    public final MyLibraryItem article;
    public final int itemId;
    public final Object payload;

    public ArticleBinding(MyLibraryItem article, int i, Object obj) {
        this.article = article;
        this.itemId = i;
        this.payload = obj;
    }

    /**
     * Listens for ArticleBinding events on EventBus.instance and wraps them in ObservableHide,
     * which hides the source's concrete type from subscribers.
     */
    public static Observable<ArticleBinding> observable() {
        Observable source = EventBus.instance.listen(ArticleBinding.class);
        return new ObservableHide<>(source);
    }

    /**
     * Takes itemId from the item's state flags and payload from its progress value, so both
     * reflect the item as it is at construction.
     */
    public ArticleBinding(MyLibraryItem myLibraryItem) {
        this.article = myLibraryItem;
        this.itemId = myLibraryItem.getStateFlags();
        this.payload = myLibraryItem.getProgressValue();
    }
}
