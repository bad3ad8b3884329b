package events;

/** Posted on the event bus whenever the user's collections were changed. */
public final class CollectionsChanged {
}
