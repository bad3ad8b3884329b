/*
 * Maps clicked menu rows to text actions on an ArticleTextMenuListener. Row 0 copies the selection
 * and row 1 selects all; any other position, such as a share row at 2, is ignored here.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.view.ArticleTextMenuListener;

import java.util.Objects;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final ArticleTextMenuListener form;

    public MenuItemClickListener(ArticleTextMenuListener menuListener) {
        this.form = menuListener;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ArticleTextMenuListener menuListener = this.form;
        // Throws NullPointerException at once if the listener was built with null, before any
        // position is checked.
        Objects.requireNonNull(menuListener);
        if (position == 0) {
            menuListener.copySelection();
        } else if (position == 1) {
            menuListener.selectAll();
        }
    }
}
