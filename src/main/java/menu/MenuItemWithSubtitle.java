package menu;

/**
 * A menu row with a second line of text under its title (hidden when empty).
 */
public class MenuItemWithSubtitle extends MenuItem2
{
    public String subtitleText;

    public MenuItemWithSubtitle(int iconRes, String title, String subtitleText, SelectListener onSelected)
    {
        super(0, iconRes, title, null, onSelected);
        this.subtitleText = subtitleText;
    }
}
