/*
 * Mutable description of one menu row, read by MenuAdapter: type 1 makes a header, type 2 a
 * divider, and any other value a standard row.
 */
package menu;

import android.view.View;

public class MenuItem2
{
    public int type;
    public int iconRes;
    public int layoutId;
    public Object tag;
    public String title;
    public String subtitle;
    public String contentDescription;
    public boolean activated = false;
    public boolean enabled = true;
    public boolean checkable = false;
    public boolean requiresNetwork;
    /**
     * Applied by MenuAdapter only when positive.
     */
    public int backgroundResId;
    public int tintColor;

    public SelectListener onSelected;
    public MenuAction action;
    public ClickListener clickListener;

    public MenuItem2()
    {
    }

    public MenuItem2(int iconRes, String title, MenuAction action)
    {
        // Action rows get type 0, no subtitle and no onSelected listener.
        this(0, iconRes, title, null, null);
        this.action = action;
    }

    public MenuItem2(int type, int iconRes, String title, String subtitle, SelectListener onSelected)
    {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.onSelected = onSelected;
    }

    public MenuItem2(int iconRes, String title, String subtitle, boolean activated, SelectListener onSelected)
    {
        this(0, iconRes, title, subtitle, onSelected);
        this.activated = activated;
    }

    public interface ClickListener
    {
        /**
         * Receives the row view and binds it in place of MenuAdapter's standard binding.
         */
        void onClick(View view);
    }

    public interface SelectListener
    {
        /**
         * Receives the adapter position of the clicked row.
         */
        void onSelect(int touchPosition);
    }
}
