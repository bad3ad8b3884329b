package app.seltanix.article;

import yl.PopupListener;

/**
 * PopupListener subclass with no overrides, so it keeps every base behaviour.
 */
public final class EmptyCollectionsState extends PopupListener {
}
