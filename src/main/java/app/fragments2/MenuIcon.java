/*
 * Immutable value pair of two int icon references, one for the normal state and one for the
 * selected state. equals, hashCode and toString all depend on both fields, so equal icons hash
 * alike.
 */
package app.fragments2;

import org.jetbrains.annotations.NotNull;

public final class MenuIcon {
    public final int icon;
    public final int iconSelected;

    public MenuIcon(int icon, int iconSelected) {
        this.icon = icon;
        this.iconSelected = iconSelected;
    }

    @NotNull
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MenuIcon(icon=");
        sb.append(this.icon);
        sb.append(", iconSelected=");
        sb.append(this.iconSelected);
        sb.append(')');
        return sb.toString();
    }

    /**
     * The same reference returns true at once. null or a non-MenuIcon fails instanceof and returns
     * false, and otherwise both ints must match.
     */
    public final boolean equals(Object o) {
        if(this != o) {
            if(!(o instanceof MenuIcon)) {
                return false;
            }

            MenuIcon other = (MenuIcon)o;
            if(this.icon != other.icon) {
                return false;
            }

            if(this.iconSelected != other.iconSelected) {
                return false;
            }
        }

        return true;
    }

    public final int hashCode() {
        // For example, icon 2 and iconSelected 5 give 2*31+5 = 67. Large resource ids overflow and
        // wrap, which still hashes consistently.
        return this.icon * 31 + this.iconSelected;
    }
}
