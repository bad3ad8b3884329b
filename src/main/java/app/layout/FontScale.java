/*
 * Three text scale levels, each carrying a float multiplier that getValue returns: 0.9 for SMALL,
 * 1.0 for MEDIUM and 1.3 for LARGE. The entries list is built once from values() at class
 * initialization, and Companion has no members.
 */
package app.layout;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FontScale {
    SMALL(0.9f),
    MEDIUM(1.0f),
    LARGE(1.3f);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = new Companion();
    private final float value;

    FontScale(float value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<FontScale> getEntries() {
        return $ENTRIES;
    }

    public final float getValue() {
        return value;
    }

    public static final class Companion {
    }
}
