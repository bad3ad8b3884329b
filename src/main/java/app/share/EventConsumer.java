/*
 * Two shared instances cover the two kinds, so callers need not create their own.
 */
package app.share;

import app.events.FeedUpdateEvent;

import app.feed.adapter.PublicationCell2;

import logging.Logger;

/**
 * Kind 0 logs the received Throwable; any other kind accepts FeedUpdateEvent values and does nothing
 * with them.
 */
public final class EventConsumer implements io.reactivex.rxjava3.functions.Consumer {
    /**
     * ShareUtils passes this instance as the error callback for the page-set fetch and for the
     * comment-link request, so those failures are only logged.
     */
    public static final EventConsumer ERROR_LOGGER = new EventConsumer(0);
    public static final EventConsumer EVENT_IGNORER = new EventConsumer(1);
    public final int kind;

    @Override
    public final void accept(Object obj1) {
        switch (kind) {
            case 0:
                Logger.error((Throwable) obj1);
                break;
            default: {
                FeedUpdateEvent event = (FeedUpdateEvent) obj1;
                int unused = PublicationCell2.viewType;
                break;
            }
        }
    }

    public EventConsumer(int i) {
        this.kind = i;
    }
}
