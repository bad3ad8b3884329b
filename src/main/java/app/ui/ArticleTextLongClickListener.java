/*
 * On a long press, starts a fresh text selection at the anchor TextView and opens a MenuPopup of
 * copy, select-all and, when sharing is enabled, share entries beside it. The popup's item clicks
 * go to an ArticleTextMenuListener and its dismissal to an ArticleTextDismissListener, both bound
 * to the same ArticleText, so the selection is cleared once the menu closes.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.di4.AppContainer;

import com.evsanor.pressreader.android.view.ArticleText;
import com.evsanor.pressreader.android.view.ArticleTextMenuListener;
import com.evsanor.zubeteandroid.R;

public final class ArticleTextLongClickListener implements View.OnLongClickListener {
    public final ArticleText function;
    public final TextView textView;

    public ArticleTextLongClickListener(ArticleText articleText, TextView textView) {
        this.function = articleText;
        this.textView = textView;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        ArticleText articleText = this.function;
        TextView anchor = this.textView;
        int style = ArticleText.DEFAULT_STYLE;
        // Any earlier selection is cleared before the new one starts at the pressed view.
        articleText.clearSelection();
        articleText.startSelection(anchor);
        // Copy and select-all sit at indexes 0 and 1 in both arrays, so turning sharing off only
        // removes the last entry and leaves the other positions unchanged.
        String[] items = {articleText.resolveString(R.string.menu_copy), articleText.resolveString(R.string.select_all), articleText.resolveString(R.string.btn_share)};
        // Sharing can be turned off by configuration.
        if (!AppContainer.peekInstance().getConfig().sharing.enabled) {
            items = new String[]{articleText.resolveString(R.string.menu_copy), articleText.resolveString(R.string.select_all)};
        }
        MenuPopup menuPopup = new MenuPopup(anchor.getContext(), items);
        menuPopup.setItemClickListener(new ArticleTextMenuListener(articleText, menuPopup));
        menuPopup.setOnDismissListener(new ArticleTextDismissListener(articleText));
        menuPopup.showAnchoredTo(anchor);
        // Returning true consumes the long click, so no other handler runs.
        return true;
    }
}
