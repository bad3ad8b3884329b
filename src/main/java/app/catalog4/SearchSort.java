/*
 * Two search sort orders. $ENTRIES builds the Kotlin EnumEntries view from values() once, and
 * getEntries returns it.
 */
package app.catalog4;

import org.jetbrains.annotations.NotNull;

public enum SearchSort {
   Relevance,
   Date;

   private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

   @NotNull
   public static kotlin.enums.EnumEntries<SearchSort> getEntries() {
      return $ENTRIES;
   }
}
