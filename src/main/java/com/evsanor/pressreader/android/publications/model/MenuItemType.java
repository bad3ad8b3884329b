/*
 * Menu item types that Gson reads from JSON. Each constant matches the string in its
 * SerializedName annotation rather than its Java name, for example sendFeedback for SEND_FEEDBACK.
 * getEntries returns all constants as a Kotlin EnumEntries list.
 */
package com.evsanor.pressreader.android.publications.model;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum MenuItemType {
    @SerializedName("home")
    HOME,
    @SerializedName("catalog")
    CATALOG,
    @SerializedName("library")
    LIBRARY,
    @SerializedName("bookmarks")
    BOOKMARKS,
    @SerializedName("order")
    ORDER,
    @SerializedName("account")
    ACCOUNT,
    @SerializedName("hotspot")
    HOTSPOT,
    @SerializedName("settings")
    SETTINGS,
    @SerializedName("about")
    ABOUT,
    @SerializedName("blog")
    BLOG,
    @SerializedName("help")
    HELP,
    @SerializedName("sendFeedback")
    SEND_FEEDBACK,
    @SerializedName("webView")
    WEBVIEW,
    @SerializedName("more")
    MORE,
    /**
     * The JSON key here is camelCase customerSupport, not the underscored constant name.
     */
    @SerializedName("customerSupport")
    CUSTOMER_SUPPORT;

    @NotNull
    public static EnumEntries<MenuItemType> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<MenuItemType> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
