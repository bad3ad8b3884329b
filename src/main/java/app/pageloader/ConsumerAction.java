/*
 * RxJava Consumer whose behaviour is set by the type code. Two shared instances are built once:
 * code 0 logs a Throwable, and code 1 takes ArticleEvent values.
 */
package app.pageloader;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import events.ArticleEvent;

import io.reactivex.rxjava3.functions.Consumer;

import logging.Logger;

public final class ConsumerAction implements Consumer {
    public static final ConsumerAction LOG_ERROR = new ConsumerAction(0);
    public static final ConsumerAction NOOP_DRAWABLE = new ConsumerAction(1);
    public final int type;

    public ConsumerAction(int i) {
        this.type = i;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                // Fits an onError handler: the value must be a Throwable, or the cast throws
                // ClassCastException.
                Logger.error((Throwable) obj);
                return;
            default:
                {
                    // Only reads the event and the shared drawable; nothing else happens.
                    ArticleEvent event = (ArticleEvent) obj;
                    ColorDrawable drawable = ArticleDetailsView.PLACEHOLDER_DRAWABLE;
                    return;
                }
        }
    }
}
