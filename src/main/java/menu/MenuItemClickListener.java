/*
 * Forwards a row click to the item's onSelected with the row's adapter position; MenuAdapter
 * installs it only when onSelected is non-null.
 */
package menu;

import android.view.View;

public final class MenuItemClickListener implements View.OnClickListener
{
    public final MenuItem2 item;
    public final int position;

    public MenuItemClickListener(MenuItem2 item, int position)
    {
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        item.onSelected.onSelect(position);
    }
}
