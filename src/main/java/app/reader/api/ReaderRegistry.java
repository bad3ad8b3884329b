/*
 * Keeps one map, shared by the whole process, that looks up reader factories by string key.
 */
package app.reader.api;

import java.util.HashMap;

public final class ReaderRegistry {
    public static HashMap<String, Reader2.ReaderFactory> readers = new HashMap();
}
