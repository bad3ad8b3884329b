/*
 * Declares a group that takes a list of FeedItem through addItems, plus getType and size2.
 */
package app.items;

import app.feed.rows.FeedItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ItemGroup {

    boolean addItems(@NotNull final List<? extends FeedItem> items);

    int getType();

    int size2();
}
