/*
 * Serves two roles, chosen by how the object is used. As a menu select listener, type 0 closes the
 * newspaper view's menu and opens a translation dialog, and any other type closes an article popup
 * and tells that popup's listener. As an RxJava Predicate, it treats its target as a Kotlin
 * function.
 */
package app.newspaper.ui;

import app.seltanix.article.ArticleMenuPopup;
import com.evsanor.pressreader.android.NewspaperView;
import kotlin.jvm.functions.Function1;
import menu.MenuItem2;
import translation.TranslationDialog;

public final class DialogActionListener implements MenuItem2.SelectListener, io.reactivex.rxjava3.functions.Predicate {
    public final int type;
    public final Object target;

    public DialogActionListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // menu.MenuItem2.SelectListener
    public final void onSelect(int i) {
        switch (this.type) {
            case 0:
                NewspaperView newspaperView = (NewspaperView) this.target;
                // The menu dialog is dismissed first, then a translation dialog opens for the same
                // view.
                newspaperView.dismissDialog(newspaperView.menuState);
                new TranslationDialog(newspaperView).show();
                return;
            default:
                ArticleMenuPopup articleMenuPopup = (ArticleMenuPopup) this.target;
                articleMenuPopup.dismiss();
                // The popup's listener is told only after the popup has been dismissed.
                articleMenuPopup.listener.onDismissed();
                return;
        }
    }

    @Override // io.reactivex.rxjava3.functions.Predicate
    public final boolean test(Object obj) {
        // test ignores type and always casts target to Function1, so it works only when target is
        // a function; a null or non-Boolean result fails on unboxing.
        return (Boolean) ((Function1) this.target).invoke(obj);
    }
}
