/*
 * Enum of three home tabs; getEntries returns a single Kotlin EnumEntries list, built once from
 * values(), in declaration order.
 */
package tabs;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum HomeTab {
    featured,
    newreleases,
    justadded;

    private static final EnumEntries<HomeTab> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<HomeTab> getEntries() {
        return $ENTRIES;
    }
}
