/*
 * Turns an item click into a call to ItemListDialog.handleItemClick and passes the real target
 * listener along, so the dialog decides how to forward the click; MenuPopup calls the target
 * directly.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public final class ForwardingItemClickListener implements AdapterView.OnItemClickListener {
    public final ItemListDialog popup;
    public final AdapterView.OnItemClickListener target;

    public ForwardingItemClickListener(ItemListDialog itemListDialog, AdapterView.OnItemClickListener onItemClickListener) {
        this.popup = itemListDialog;
        this.target = onItemClickListener;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.popup.handleItemClick(adapterView, view, position, id, this.target);
    }
}
