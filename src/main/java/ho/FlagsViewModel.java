/*
 * Exposes one boolean LiveData derived from three feature-flag streams. The constructor sets the
 * value once. It then recomputes the value on the main thread whenever any of the streams emits.
 * All subscriptions are held in one CompositeDisposable and released in onCleared.
 */
package ho;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.account.ValueHolder;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Objects;

import mm.FeatureFlags;

import org.jetbrains.annotations.NotNull;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;



public final class FlagsViewModel extends ViewModel {
    @NotNull
    public final MutableLiveData<Boolean> flags = new MutableLiveData<>();
    @NotNull
    public final CompositeDisposable disposables = new CompositeDisposable();

    public FlagsViewModel() {
        // Setting the value here means observers get a value before any stream emits. Because
        // MutableLiveData.setValue must run on the main thread, this constructor has to run there
        // too.
        flags.setValue(isEnabled());
        FeatureFlags featureFlags = FeatureFlags.instance;
        Observable polyglotUpdates = featureFlags.polyglotMonitorFlag.observeOn(AndroidSchedulers.mainThread());
        // Each update recomputes the single derived value.
        disposables.add(polyglotUpdates.subscribe(value -> flags.setValue(isEnabled())));
        Observable rspUpdates = featureFlags.rspMonitorFlag.observeOn(AndroidSchedulers.mainThread());
        disposables.add(rspUpdates.subscribe(value -> flags.setValue(isEnabled())));
        Observable errorUpdates = featureFlags.errorState.observeOn(AndroidSchedulers.mainThread());
        disposables.add(errorUpdates.subscribe(value -> flags.setValue(isEnabled())));
        FeatureFlags current = FeatureFlags.instance;
        Boolean rspValue = current.rspMonitorFlag.getValue();
        boolean rspEnabled = rspValue == null ? Boolean.FALSE : rspValue;
        Boolean polyglotValue = current.polyglotMonitorFlag.getValue();
        boolean polyglotEnabled = polyglotValue == null ? Boolean.FALSE : polyglotValue;
        if (!rspEnabled && !polyglotEnabled) {
            Objects.requireNonNull(FeatureFlags.instance);
        }
    }

    /**
     * Each missing flag value counts as false, and the error comes from the ValueHolder when one
     * is present.
     */
    public final boolean isEnabled() {
        FeatureFlags featureFlags = FeatureFlags.instance;
        Boolean rspValue = featureFlags.rspMonitorFlag.getValue();
        boolean rspEnabled = rspValue == null ? Boolean.FALSE : rspValue;
        Boolean polyglotValue = featureFlags.polyglotMonitorFlag.getValue();
        boolean polyglotEnabled = polyglotValue == null ? Boolean.FALSE : polyglotValue;
        ValueHolder errorHolder = featureFlags.errorState.getValue();
        Throwable error = errorHolder != null ? (Throwable) errorHolder.value : null;
        // && binds tighter than ||, so the result is true when polyglot is on, or when rsp is off
        // and there is no error. For example: polyglot off with rsp on gives false; both off with
        // no error gives true; both off with an error gives false.
        return polyglotEnabled || !rspEnabled && error == null;
    }

    @Override
    public final void onCleared() {
        // Stops all three flag subscriptions so they no longer update the LiveData once the
        // ViewModel is cleared.
        disposables.dispose();
    }
}
