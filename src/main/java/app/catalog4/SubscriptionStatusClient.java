/*
 * Gets the subscription state of a service. fetchSubscriptionStatus sends the
 * "get-subscription-status" XML command and parses account status and bundles into a
 * SubscriptionState. It then stores that state on the service and posts an event. The other
 * methods wrap subscription lookups as Rx types, and hasActiveSubscription reduces the first
 * emitted state to a Boolean.
 */
package app.catalog4;

import com.google.gson.annotations.Expose;
import com.evsanor.pressreader.android.core.Service;

import java.util.Objects;

import app.account.ObserverAdapter;
import app.account.SubscriptionState;
import app.document.DocumentTask;
import app.events.UserSubscriptionLoadedEvent;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import issue.layout.AccountStatusListener;
import on.EventBus;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.internal.operators.observable.ObservableSwitchIfEmpty;
import io.reactivex.rxjava3.internal.operators.observable.ObservableElementAtSingle;
import io.reactivex.rxjava3.internal.operators.observable.ObservableJust;
import io.reactivex.rxjava3.internal.operators.observable.ObservableSubscribeOn;
import logging.Logger;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;

public final class SubscriptionStatusClient {

    /**
     * The Gson target for an external subscription id and its provider, filled by
     * SubscriptionParser.
     */
    public static final class SubscriptionData {
        @Expose
        public String externalId;
        @Expose
        public String provider;
    }

    public static SubscriptionState fetchSubscriptionStatus(Service service) {
        SubscriptionState status =  new SubscriptionState();
        ServerRequest request = new ServerRequest("get-subscription-status", false);
        try {
            // Both listeners are bound before the request is sent: account-status goes to
            // AccountStatusListener in mode 1, and each bundle element goes to BundleInfoListener.
            request.responseElement.getChild("account-status").setStartElementListener(new AccountStatusListener(status, 1));
            request.responseElement.getChild("bundles").getChild("bundle").setStartElementListener(new BundleInfoListener(status));
            // Unlike the other XML callers shown, this one passes the explicit values 3000 and
            // 30000 instead of the default timeout.
            request.sendRequest(service, null, 3000, 30000);
            // The state is stored and the event posted only after a send that did not throw.
            service.eligibilityState = status;
            EventBus.DEFAULT.post(new UserSubscriptionLoadedEvent(service, status));
        } catch (Throwable e) {
            Logger.log(e);
            // Any failure, including a parse error, is logged and null is returned; the service
            // keeps its previous eligibilityState.
            status =  null;
        }
        return status;
    }

    /**
     * Wraps ObserverAdapter for the service in an Observable that subscribes on the computation
     * scheduler.
     */
    public static Observable<SubscriptionState> subscriptionStatusObservable(Service service) {
        ObserverAdapter adapter = new ObserverAdapter(service);
        ObservableCreate source = new ObservableCreate<>(adapter);
        Scheduler scheduler = Schedulers.computation();
        Objects.requireNonNull(scheduler, "scheduler is null");
        return new ObservableSubscribeOn<>(source, scheduler);
    }

    public static Single<SubscriptionState> observeSubscriptionStatus(Service service) {

        // The DocumentTask in mode 1 runs on the subscribing thread; observeOn only moves the
        // delivery of its result to the computation scheduler.
        Single<SubscriptionState> status = Single.fromCallable((java.util.concurrent.Callable) new DocumentTask(service, 1));
        return status.observeOn(Schedulers.computation());

    }

    /**
     * An empty source is replaced by a new blank SubscriptionState, so element 0 exists even then.
     * Only the first state is taken, and ActiveSubscriptionMapper turns it into the Boolean; an
     * error from the source still reaches the caller.
     */
    public static Single<Boolean> hasActiveSubscription(Service service) {
        Observable<SubscriptionState> subscription = subscriptionStatusObservable(service);
        SubscriptionState state =  new SubscriptionState();
        ObservableJust fallback = new ObservableJust<>(state);
        ObservableSwitchIfEmpty update = new ObservableSwitchIfEmpty<>(subscription, fallback);
        ObservableElementAtSingle first = new ObservableElementAtSingle<>(update, 0L, null);

        ActiveSubscriptionMapper subscription1 = ActiveSubscriptionMapper.INSTANCE;
        Single<Boolean> filtered = new SingleMap(first, subscription1);
        return filtered;
    }
}
