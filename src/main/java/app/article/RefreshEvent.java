/*
 * Empty marker event, posted on the event bus after a configuration loads.
 */
package app.article;

public final class RefreshEvent {
}
