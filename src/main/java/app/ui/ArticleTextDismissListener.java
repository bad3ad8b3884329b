/*
 * Clears the selection of one ArticleText when the dialog it listens to is dismissed. The
 * long-click menu attaches it to its popup, so closing the menu also drops the highlight.
 */
package app.ui;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.view.ArticleText;

public final class ArticleTextDismissListener implements DialogInterface.OnDismissListener {
    public final ArticleText function;

    public ArticleTextDismissListener(ArticleText articleText) {
        this.function = articleText;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int style = ArticleText.DEFAULT_STYLE;
        this.function.clearSelection();
    }
}
