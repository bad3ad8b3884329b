/*
 * Shows a floating hotspot button, tinted by the status held in the app's HotspotManager, or hides
 * it when hotspots cannot be used. Every constructor runs setup, which wires the click handler, a
 * network subscription, the status listener and activity lifecycle callbacks. While attached, the
 * button keeps at most one status subscription. It drops that subscription when its own activity
 * pauses and renews it on resume. Detaching disposes everything and unregisters the callbacks.
 * updateIcon maps the status value to a tint colour.
 */
package com.evsanor.pressreader.android.core.mirovik.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evsanor.zubeteandroid.R;

import config.AppConfiguration;

import app.di4.AppContainer;

import app.dialog.UpdateConsumer;

import app.mirovik.HotspotManager;

import app.click.ClickDispatcher;
import app.click.HotSpotPairConsumer;

import app.navigation.BaseRouter;

import app.account.NetworkUtils;

import app.state.StateHolder;

public class HotSpotFloatingButton extends FloatingActionButton {

    public static final int DEFAULT_FLAG = 0;

    /**
     * setup registers these callbacks, and onAttachedToWindow unregisters them and registers them
     * again, so the application holds one registration of them.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Holds the network subscription made in setup and is disposed when the button is detached.
     */
    public final io.reactivex.rxjava3.disposables.CompositeDisposable subscriptions = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Kept apart from the composite so that pause and resume can drop and renew it while the
     * button stays attached.
     */
    private io.reactivex.rxjava3.disposables.Disposable statusSubscription;

    /**
     * Created in setup before any attach, so observeStatus always receives a non-null listener.
     */
    public HotSpotPairConsumer updateListener;

    public HotSpotFloatingButton(Context context) {
        super(context);
        setup(context);
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }


    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshIcon();
        Application app = (Application) getContext().getApplicationContext();
        // Unregistering first keeps setup's registration, or an earlier attach, from leaving a
        // second copy of the callbacks.
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Subscribes only when no live status subscription exists; onActivityResumed uses the same
        // check, which keeps the subscription from being doubled.
        subscribeStatus();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Both the composite and the separate status subscription must be disposed, and the
        // download manager is told to drop its own subscriptions too.
        subscriptions.dispose();
        if (statusSubscription != null) {
            statusSubscription.dispose();
        }
        AppContainer.instance().getDownloadManager().disposeSubscriptions();
        ((Application) getContext().getApplicationContext())
                .unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        super.onDetachedFromWindow();
    }

    /**
     * Subscribes only when there is no subscription or the last one was disposed. For example,
     * after a pause has disposed it, the next resume creates a new one.
     */
    private void subscribeStatus() {
        if (statusSubscription == null || statusSubscription.isDisposed()) {
            statusSubscription = AppContainer.instance().getDownloadManager().observeStatus(updateListener);
        }
    }

    public final void setup(final Context context) {
        this.setOnClickListener(new ClickDispatcher(this, 0));

        subscriptions.add(NetworkUtils.observeNetwork(new UpdateConsumer(this, 1)));
        this.updateListener = new HotSpotPairConsumer(this);
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the activity that hosts this button, as found by BaseRouter, is acted on;
                // events from other activities are ignored.
                if (activity == BaseRouter.getActivity(getContext())) {
                    subscribeStatus();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == BaseRouter.getActivity(getContext())) {
                    io.reactivex.rxjava3.disposables.Disposable disposable = statusSubscription;
                    // The manager's disposeSubscriptions runs only when a live subscription was
                    // actually disposed here.
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                        AppContainer.instance().getDownloadManager().disposeSubscriptions();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };

        ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Shown only when hotspots are neither blocked nor restricted, a state is given, its status is
     * non-zero and the network check passes; otherwise the button is hidden. Statuses 4 and 5 get
     * the restricted colour, 1 the active colour and any other value the inactive one, so status 2
     * is tinted as inactive. The Boolean half of the pair is not read.
     */
    public final void updateIcon(Pair<StateHolder, Boolean> newState) {
        AppConfiguration.ServiceSettings serviceSettings = AppContainer.instance().getAppConfiguration().serviceSettings;
        boolean isMirovikAllowed = !serviceSettings.hotspotsBlocked && !serviceSettings.hotspotsRestricted;

        if (isMirovikAllowed &&
                newState != null &&
                newState.first.status != 0 &&
                NetworkUtils.isNetworkStateChanged()) {
            HotspotManager dlManager = AppContainer.instance().getDownloadManager();
            StateHolder state = newState.first;
            // tint the icon according to the hotspot status
            int color = dlManager.context.getResources().getColor(R.color.hotspot_inactive);
            int status = state.status;
            if (status != 4 && status != 5) {
                if (status == 1) {
                    color = dlManager.context.getResources().getColor(R.color.hotspot_active);
                }
            } else {
                color = dlManager.context.getResources().getColor(R.color.hotspot_restricted);
            }
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            Drawable drawable = dlManager.context.getResources().getDrawable(R.drawable.i_hotspot).mutate();
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);
            setImageDrawable(drawable);
            // Passing null means no listener is told when the show or hide animation ends.
            show(null);
        } else {
            hide(null);
        }
    }

    public final void refreshIcon() {
        // Reads the manager's current status and pairs it with false, reusing the same display
        // rules as a live status update.
        StateHolder state = AppContainer.instance().getDownloadManager().currentStatus;
        updateIcon(new Pair<>(state, false));
    }


}
