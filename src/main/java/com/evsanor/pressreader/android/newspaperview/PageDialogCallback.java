/*
 * Backs either an RxJava predicate or a menu select listener with the same two untyped fields, so
 * the casts succeed only for what the caller stored. The predicate passes once the render item is
 * ready or the weakly held object is gone.
 */
package com.evsanor.pressreader.android.newspaperview;

import com.evsanor.pressreader.android.reading.seltanix.dialog.CopyArticleDialog;

import issue.layout.Article;
import menu.MenuItem2;
import app.seltanix.article.ArticleMenuPopup;

import java.lang.ref.WeakReference;

public final class PageDialogCallback implements io.reactivex.rxjava3.functions.Predicate<Object>, MenuItem2.SelectListener {

    public final Object dialog;
    public final Object page;

    public PageDialogCallback(Object dialog, Object page) {
        this.dialog = dialog;
        this.page = page;
    }

    @Override
    public final boolean test(Object obj) {
        return ((DisplayBoxItem) dialog).isReady() || ((WeakReference) page).get() == null;
    }

    @Override
    public final void onSelect(int index) {
        ArticleMenuPopup popup = (ArticleMenuPopup) dialog;
        Article article = (Article) page;
        popup.dismiss();
        popup.dismiss();
        // Without a context, selection only dismisses the popup.
        if (popup.context != null) {
            new CopyArticleDialog(popup.context, article).show();
        }
    }
}
