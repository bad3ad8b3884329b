/*
 * Section types that Gson maps from snake_case JSON keys through SerializedName. Several constants
 * have Java names unlike their keys, so matching against server data must use the annotated
 * strings. getEntries returns every constant as a Kotlin EnumEntries list.
 */
package com.evsanor.pressreader.android.publications.model;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum Type {
    @SerializedName("all")
    All,
    /**
     * The JSON key co_branding_banner maps here despite the differing Java name.
     */
    @SerializedName("co_branding_banner")
    DalraVanBanner,
    @SerializedName("recommended")
    Recommended,
    @SerializedName("filter")
    CommonFilterButtons,
    @SerializedName("categories")
    Categories,
    @SerializedName("category_buttons")
    CategoryButtons,
    /**
     * favorites maps to MyPublications and downloaded maps to MyDownloaded.
     */
    @SerializedName("favorites")
    MyPublications,
    @SerializedName("downloaded")
    MyDownloaded,
    @SerializedName("latest_issues")
    LatestIssues,
    @SerializedName("linked_services")
    LinkedServices,
    @SerializedName("recently_read")
    RecentlyRead,
    @SerializedName("top_magazines")
    TopMagazines,
    @SerializedName("top_newspapers")
    TopNewspapers,
    @SerializedName("books")
    Books,
    @SerializedName("hotspot")
    HotSpot;

    @NotNull
    public static EnumEntries<Type> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<Type> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
