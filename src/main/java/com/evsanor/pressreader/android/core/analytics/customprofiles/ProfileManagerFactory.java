package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

public final class ProfileManagerFactory implements sp.d_2 {

    public final er.a_2<Context> contextProvider;

    public ProfileManagerFactory(er.a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Each get() builds a new ProfileEventTracker from the current provider Context; no instance
     * is shared.
     */
    @Override
    public Object get() {
        Context context = contextProvider.get();
        return new ProfileEventTracker(context);
    }
}
