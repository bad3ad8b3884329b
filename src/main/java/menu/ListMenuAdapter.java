/*
 * MenuAdapter that takes a list of any MenuItem2 subtype through an unchecked cast.
 */
package menu;

import android.content.Context;

import java.util.List;

public final class ListMenuAdapter extends MenuAdapter
{
    public ListMenuAdapter(Context context, List<? extends MenuItem2> items)
    {
        super(context, (List<MenuItem2>) items);
    }
}
