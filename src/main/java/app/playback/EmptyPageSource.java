/*
 * PageSource implementation that declares no members of its own.
 */
package app.playback;

import reader.PageSource;

public final class EmptyPageSource implements PageSource {
}
