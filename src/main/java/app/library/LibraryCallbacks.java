/*
 * Declares close and access to the My Library group item.
 */
package app.library;

import app.books.flow.LibraryGroupItem;

public interface LibraryCallbacks {
    void close();

    LibraryGroupItem getMyLibraryGroupItem();
}
