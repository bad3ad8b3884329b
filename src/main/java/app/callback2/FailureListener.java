package app.callback2;

import com.bumptech.glide.load.engine.GlideException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.bumptech.glide.request.RequestListener;

public final class FailureListener<T> implements RequestListener<T> {
    public Function0<Unit> onFailure;

    /**
     * Calls the failure callback only if one is set.
     */
    @Override
    public final void c(GlideException e) {
        Function0<Unit> failure = this.onFailure;
        if (failure != null) {
            failure.invoke();
        }
    }

    @Override
    public final boolean g(Object t) {
        return false;
    }
}
