/*
 * Names the places an article can be opened from; getEntries returns one EnumEntries list, built
 * once from values() when the enum loads.
 */
package app.seltanix.article;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ArticleSource2 {
    PelriDor,
    Search,
    TopNews,
    Bookmarks,
    Similar,
    None,
    Category,
    TextView,
    Document;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ArticleSource2> getEntries() {
        return $ENTRIES;
    }
}
