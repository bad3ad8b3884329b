package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

import com.google.android.gms.internal.gtm.zzbx;

import java.util.ArrayList;

import app.di4.AppContainer;

public final class GoogleAnalyticsTracker implements ProductEvent {

    public final c7.f_2 tracker;

    /**
     * The tracker is built under a lock on the shared analytics object, so concurrent construction
     * cannot interleave.
     */
    public GoogleAnalyticsTracker(AnalyticProfile profile) {
        Context context = AppContainer.peekInstance().context;
        ArrayList configs = c7.a_2.h;
        c7.g_2 tracker0 = zzbx.zzg(context).zzc();
        String str = profile.trackerID;
        c7.f_2 tracker = null;
        synchronized (tracker0) {
            tracker = new c7.f_2(tracker0.d, str);
            tracker.zzW();
        }
        this.tracker = tracker;
    }

    @Override
    public void track(String value) {
        try {
            // Sends value as the screen name "&cd"; any failure is logged and never reaches the
            // caller.
            if (tracker != null) {
                tracker.b("&cd", value);
                c7.c_2<c7.d_2> builder = new c7.d_2();
                tracker.a(builder.a());
            }
        } catch (Throwable e) {
            timber.log.Timber.e(e);
        }
    }
}
