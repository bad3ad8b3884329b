package app.content2;

import androidx.annotation.NonNull;

import reactive.ValueStream;

/**
 * Source of a display label, readable on demand or as a stream of updates.
 */
public interface ContentSource {
    void refresh();

    void clear();

    String getLabel();

    @NonNull
    ValueStream<String> observeLabel();
}
