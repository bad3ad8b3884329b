package app.onboarding;

import android.app.Activity;
import android.content.Context;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.zubeteandroid.R;

import on.EventBus;
import app.catalog4.TrialEligibilityService;
import app.di4.AppContainer;
import app.di4.ComponentHolder;
import app.events.BillingStateEvent;
import app.events.ManualSignInEvent;
import app.inject.ProfileRepository;
import app.inject.SubscriptionRepository;
import app.navigation.BaseRouter;
import app.newspaper.ui.NewspaperActionConsumer;
import app.newspaper.ui.ServiceLocator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import progress.ProgressTransformer;
import androidx.appcompat.view.ContextThemeWrapper;

import java.util.Objects;

public final class TrialManager {

    /**
     * Injects the dependencies and subscribes to sign-in and billing events.
     * @param activity the {@link Activity} the trial dialogs are shown for.
     */
    public TrialManager(Activity activity) {
        // Injection needs the container; the fields below are filled by inject before the
        // subscriptions use them.
        Objects.requireNonNull(AppContainer.getInstance());
        ComponentHolder.component.inject(this);

        this.activity = activity;
        this.router = AppContainer.getInstance().getRouter();
        // One live manager answers the events: an earlier one (another link's screen) stops.
        if (live != null) {
            live.clearDisposables();
        }
        live = this;

        // Both event streams deliver on the main thread because their consumers may show dialogs.
        disposables.add(EventBus.bus.observe(ManualSignInEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TrialResponseConsumer(this, 0)));

        disposables.add(EventBus.bus.observe(BillingStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TrialErrorConsumer(this, 0)));
    }

    /**
     * Fetch runs on io and results return on the main thread; the subscription is kept in
     * disposables so dismissing or cancelling stops it.
     */
    public final void requestTrialEligibility(boolean skipConfirmation) {
        final Service service = ServiceLocator.getService();
        disposables.add(trialService.fetchEligibility()
                .flatMap(new TrialEligibilityMapper(this, service))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ProgressTransformer<>(createThemedContext()))
                .subscribe(new EligibilityConsumer(this, skipConfirmation),
                        new NewspaperActionConsumer(this, 1)));
    }

    /**
     * Requests the trial eligibility when a service exists that is not a device account.
     * Otherwise, {@link BaseRouter#openIssuesResult} is called.
     */
    public final TrialManager startTrial() {
        Service service = ServiceLocator.getService();
        // With no service or only a device account there is nothing to check, so the issues screen
        // opens directly.
        if (service == null || service.isDeviceAccount()) {
            router.openIssuesResult(BaseRouter.getRouterFragment(activity), null, true);
        } else {
            requestTrialEligibility(true);
        }

        return this;
    }

    /**
     * Clears all active disposables of {@link TrialManager} cancelling/disposing
     * all resources.
     */
    public final void clearDisposables() {
        // Clear, not dispose: the container stays usable, so later requests and the event
        // subscriptions added afterwards still run.
        disposables.clear();
    }

    public final Context createThemedContext() {
        return new ContextThemeWrapper(activity, R.style.Theme_Pressreader);
    }

    /** The manager that answers sign-in and billing events; null once its screen has gone. */
    public static TrialManager live;

    public final Activity activity;
    public ProfileRepository promoRepository;
    public TrialEligibilityService trialService;
    public SubscriptionRepository eligibilityRepository;
    public BaseRouter router;
    public CompositeDisposable disposables = new CompositeDisposable();
}
