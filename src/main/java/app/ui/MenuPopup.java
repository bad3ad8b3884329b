/*
 * An ItemListDialog built from plain string items. Every item click goes straight to the supplied
 * listener, unchanged, with the same adapter view, view, position and id.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public final class MenuPopup extends ItemListDialog {
    public MenuPopup(Context context, String[] items) {
        super(context, items);
    }

    @Override // app.ui.ItemListDialog
    public final void handleItemClick(AdapterView<?> adapterView, View view, int position, long id, AdapterView.OnItemClickListener onItemClickListener) {
        onItemClickListener.onItemClick(adapterView, view, position, id);
    }
}
