/*
 * Defines what every reader implementation must provide: start and stop callbacks, plus a nested
 * factory interface that creates readers.
 */
package app.reader.api;

import org.jetbrains.annotations.NotNull;

public interface Reader2 {

    interface ReaderFactory {
        @NotNull
        Reader2 create();
    }

    void onStart();

    void onStop();
}
