/*
 * Enumerates completion states, each tied to an integer code from -1 to 2, and maps a code back to
 * its state. Lookup.fromValue scans the constants in order and returns UNKNOWN for any code with
 * no match, so it never returns null.
 */
package app.completion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CompletionStatus {
    UNKNOWN(-1),
    NOT_COMPLETED(0),
    COMPLETED(1),
    CANCELLED_OR_ABORTED(2);

    /**
     * The entries list is built once from values() and then served by getEntries.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Lookup Companion = new Lookup();
    private final int value;

    CompletionStatus(int value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<CompletionStatus> getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }

    public static final class Lookup {
        @NotNull
        public final CompletionStatus fromValue(int valueToFind) {
            for (CompletionStatus e : CompletionStatus.values()) {
                // For example, 1 returns COMPLETED, while 7 matches nothing and returns UNKNOWN.
                if (e.value == valueToFind) {
                    return e;
                }
            }
            return CompletionStatus.UNKNOWN;
        }
    }
}
