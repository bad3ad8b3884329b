/*
 * Display mode that Gson maps from the strings grid and list; getEntries returns both constants.
 */
package com.evsanor.pressreader.android.publications.model;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum Mode {
    @SerializedName("grid")
    Grid,
    @SerializedName("list")
    List;

    @NotNull
    public static EnumEntries<Mode> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<Mode> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
