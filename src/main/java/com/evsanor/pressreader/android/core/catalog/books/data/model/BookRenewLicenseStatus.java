/*
 * Lists the outcomes of a book license renewal, which Gson maps from the serialized strings, and
 * exposes them as a Kotlin EnumEntries list built once from values() in the static initializer.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BookRenewLicenseStatus {
    @SerializedName("Unchanged")
    UNCHANGED,

    @SerializedName("Renewed")
    RENEWED,

    @SerializedName("GracePeriodAdded")
    GRACE_PERIOD_ADDED,

    @SerializedName("PurchaseRequired")
    PURCHASE_REQUIRED;

    @NotNull
    public static EnumEntries<BookRenewLicenseStatus> getEntries() {
        return entries;
    }

    private static final EnumEntries entries;

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
