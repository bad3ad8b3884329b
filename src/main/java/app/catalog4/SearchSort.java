package app.catalog4;

import org.jetbrains.annotations.NotNull;

/**
 * Constant order fixes each ordinal and the order of the entries list built from values().
 */
public enum SearchSort {
   Relevance,
   Date;

   private static final mr.a_2 $ENTRIES = mr.b_2.a(values());

   @NotNull
   public static mr.a_2<SearchSort> getEntries() {
      return $ENTRIES;
   }
}
