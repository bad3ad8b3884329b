/*
 * Lifecycle callback registered by each IdleTimeoutActivity; it records the class of every resumed
 * activity in the shared static lastActivityClass and unregisters itself once its own owner is
 * destroyed.
 */
package app.newspaper.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public final IdleTimeoutActivity owner;

    public ActivityTracker(IdleTimeoutActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Runs for every activity of the application, not only the owner, because the callback is
        // registered on the Application.
        IdleTimeoutActivity.lastActivityClass = activity.getClass();
    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Each IdleTimeoutActivity registers a new tracker in onCreate, so without this the
        // Application would keep holding every destroyed owner.
        if (activity == owner) {
            owner.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
