/*
 * Pairs a toolbar action kind with the View that shows it. The one-argument constructor leaves
 * view null, and the field stays mutable so it can be set later.
 */
package app.events;

import android.view.View;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public final class ToolbarItem {
    public final ToolbarAction kind;
    public View view;

    public ToolbarItem(ToolbarAction kind) {
        this.kind = kind;
    }

    public ToolbarItem(ToolbarAction kind, View view) {
        this.view = view;
        this.kind = kind;
    }

    public enum ToolbarAction {
        Title,
        PageSlider,
        SetCurrentPage,
        PageMode,
        PageView,
        TextView,
        Radio,
        Font,
        FontIncrease,
        FontDecrease,
        More,
        Favorites,
        Share,
        Bookmarks,
        Translate;

        /**
         * Built once from values(), so getEntries always returns the same immutable list in
         * declaration order.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<ToolbarAction> getEntries() {
            return $ENTRIES;
        }
    }
}
