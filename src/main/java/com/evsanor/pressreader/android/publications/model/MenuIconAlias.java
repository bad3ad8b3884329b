/*
 * Menu icon aliases, each holding a fixed string key that getValue returns. getEntries exposes the
 * constants as a Kotlin EnumEntries list built once from values().
 */
package com.evsanor.pressreader.android.publications.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum MenuIconAlias {
    HOME("home"),
    FOR_YOU("forYou"),
    CATALOG("catalog"),
    PRINT_EDITION("printEditions"),
    LIBRARY("library"),
    ACCOUNT("account"),
    WEATHER1("weather"),
    WEATHER2("weather2"),
    SETTINGS("settings"),
    ABOUT("about"),
    SUBSCRIPTIONS("subscriptions"),
    SEND_FEEDBACK("feedback"),
    WEBVIEW("webView"),
    VIDEO("video"),
    MORE("more"),
    CUSTOMER_SUPPORT("customerSupport"),
    SPORTS("sports"),
    FINANCIAL("financial"),
    OBITUARIES("obituaries"),
    PODCASTS("podcasts"),
    PUZZLES("puzzles");

  /**
   * This is the key string, not the constant name. For example, PRINT_EDITION maps to
   * printEditions and SEND_FEEDBACK maps to feedback.
   */
  @NotNull
  private final String value;

  MenuIconAlias(@NotNull String value) {
    this.value = value;
  }

  @NotNull
  public final String getValue() {
    return this.value;
  }

  @NotNull
  public static EnumEntries<MenuIconAlias> getEntries() {
    return $ENTRIES;
  }

  @NotNull
  private static final EnumEntries<MenuIconAlias> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
