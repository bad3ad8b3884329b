package app.seltanix.article;

import yl.ActionHandler;

/**
 * ActionHandler subclass with no overrides, so it keeps every base behaviour.
 */
public final class EmptyCollectionsState extends ActionHandler {
}
