package app.rx;

import android.app.Activity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.CompletableTransformer;

/**
 * Delivers a Completable's result on the main thread, for the screen of the given activity.
 */
public final class ActivityTransformer<T> implements CompletableTransformer {

    public final Activity activity;

    public ActivityTransformer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public CompletableSource apply(Completable upstream) {
        return upstream.observeOn(AndroidSchedulers.mainThread());
    }
}
