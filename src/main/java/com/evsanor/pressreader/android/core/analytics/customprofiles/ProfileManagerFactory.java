/*
 * Dagger provider that creates a new ProfileEventTracker from the injected Context on every get
 * call.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

public final class ProfileManagerFactory implements dagger.internal.Provider<ProfileEventTracker> {

    public final javax.inject.Provider<Context> contextProvider;

    public ProfileManagerFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ProfileEventTracker get() {
        // The Context is fetched from its provider on each call instead of being stored.
        Context context = contextProvider.get();
        return new ProfileEventTracker(context);
    }
}
