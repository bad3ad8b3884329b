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

import app.dialog2.FunctionConsumer;

import authorization.HandlerConsumer;
import authorization.LambdaConsumer;

/**
 * Exposes one boolean derived from the polyglot and rsp flags and the error state, recomputed on
 * each update.
 */
public final class FlagsViewModel extends ViewModel {
    @NotNull
    public final MutableLiveData<Boolean> flags = new MutableLiveData<>();
    @NotNull
    public final CompositeDisposable disposables = new CompositeDisposable();

    public FlagsViewModel() {
        // The value is set right away so observers do not wait for a first flag update.
        flags.k(isEnabled());
        FeatureFlags featureFlags = FeatureFlags.instance;
        Observable polyglotUpdates = featureFlags.polyglotMonitorFlag.o(AndroidSchedulers.mainThread());
        PolyglotFlagListener polyglotListener = new PolyglotFlagListener(this);
        disposables.b(polyglotUpdates.p(new FunctionConsumer(polyglotListener, 7)));
        Observable rspUpdates = featureFlags.rspMonitorFlag.o(AndroidSchedulers.mainThread());
        RspFlagListener rspListener = new RspFlagListener(this);
        disposables.b(rspUpdates.p(new LambdaConsumer(rspListener, 5)));
        Observable errorUpdates = featureFlags.errorState.o(AndroidSchedulers.mainThread());
        FlagErrorListener errorListener = new FlagErrorListener(this);
        disposables.b(errorUpdates.p(new HandlerConsumer(errorListener, 6)));
        FeatureFlags current = FeatureFlags.instance;
        Boolean rspValue = current.rspMonitorFlag.x();
        // A flag that has no value yet counts as false.
        boolean rspEnabled = rspValue == null ? Boolean.FALSE : rspValue;
        Boolean polyglotValue = current.polyglotMonitorFlag.x();
        boolean polyglotEnabled = polyglotValue == null ? Boolean.FALSE : polyglotValue;
        if (!rspEnabled && !polyglotEnabled) {
            Objects.requireNonNull(FeatureFlags.instance);
        }
    }

    public final boolean isEnabled() {
        FeatureFlags featureFlags = FeatureFlags.instance;
        Boolean rspValue = featureFlags.rspMonitorFlag.x();
        boolean rspEnabled = rspValue == null ? Boolean.FALSE : rspValue;
        Boolean polyglotValue = featureFlags.polyglotMonitorFlag.x();
        boolean polyglotEnabled = polyglotValue == null ? Boolean.FALSE : polyglotValue;
        ValueHolder errorHolder = featureFlags.errorState.x();
        Throwable error = errorHolder != null ? (Throwable) errorHolder.value : null;
        // True when polyglot is on, or when rsp is off and no error is held; && binds tighter than
        // ||.
        return polyglotEnabled || !rspEnabled && error == null;
    }

    @Override
    public final void onCleared() {
        // Stops the three flag subscriptions so they do not outlive the view model.
        disposables.d();
    }
}
