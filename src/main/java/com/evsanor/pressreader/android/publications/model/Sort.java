/*
 * Sort orders that Gson maps from rate, alpha, date and order; getEntries returns the four
 * constants as a Kotlin EnumEntries list.
 */
package com.evsanor.pressreader.android.publications.model;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum Sort {
    @SerializedName("rate")
    Rate,
    @SerializedName("alpha")
    Alpha,
    @SerializedName("date")
    Date,
    @SerializedName("order")
    Order;

    @NotNull
    public static EnumEntries<Sort> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<Sort> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
