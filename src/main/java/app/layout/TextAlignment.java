/*
 * Two text alignment choices; getEntries returns a list of them built once when the class
 * initializes.
 */
package app.layout;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TextAlignment {
    LEFT,
    JUSTIFY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<TextAlignment> getEntries() {
        return $ENTRIES;
    }
}
