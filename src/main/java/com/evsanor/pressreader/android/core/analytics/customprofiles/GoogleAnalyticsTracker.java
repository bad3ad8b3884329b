/*
 * Reports each tracked value to Google Analytics as a screen view. It uses a tracker created from
 * the profile's tracker id, with the app context obtained from AppContainer.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.di4.AppContainer;

public final class GoogleAnalyticsTracker implements ProductEvent {

    public final Tracker tracker;

    /**
     * The tracker comes from the shared analytics instance, one per tracking id of the profile.
     */
    public GoogleAnalyticsTracker(AnalyticProfile profile) {
        Context context = AppContainer.peekInstance().context;
        this.tracker = GoogleAnalytics.getInstance(context).newTracker(profile.trackerID);
    }

    @Override
    public void track(String value) {
        try {
            if (tracker != null) {
                // "&cd" is the screen name field. Because it is set on the tracker itself, it
                // stays in place for later hits from this tracker until it is overwritten.
                tracker.set("&cd", value);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Throwable e) {
            // Any Throwable, including errors from the analytics library, is logged and not
            // rethrown.
            timber.log.Timber.e(e);
        }
    }
}
