/*
 * Callable that reads a named app-private file and parses its whole text as JSON, so
 * CollectionCache can defer the cache read until subscription.
 */
package app.comments2;

import app.di4.AppContainer;
import com.google.gson.JsonParser;
import files.FileUtils;

import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

public final class CacheFileReader implements Callable {
    public final String fileName;

    public CacheFileReader(String str) {
        this.fileName = str;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws java.io.IOException {
        // openFileInput throws FileNotFoundException when the file is absent, and malformed text
        // fails in the Gson parser.
        return new JsonParser().parse(FileUtils.readAll(AppContainer.peekInstance().context.openFileInput(this.fileName)).toString());
    }
}
