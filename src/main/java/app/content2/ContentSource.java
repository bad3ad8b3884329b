/*
 * Contract for a content source that can be refreshed and cleared, with a label readable directly
 * or observed as a stream.
 */
package app.content2;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;

public interface ContentSource {
    void refresh();

    void clear();

    String getLabel();

    @NonNull
    Observable<String> observeLabel();
}
