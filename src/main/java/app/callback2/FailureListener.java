/*
 * Glide request listener that runs an optional callback when an image load fails and otherwise
 * leaves the request alone.
 */
package app.callback2;

import com.bumptech.glide.load.engine.GlideException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public final class FailureListener<T> implements RequestListener<T> {
    /**
     * Optional. When it is null, a failed load runs nothing.
     */
    public Function0<Unit> onFailure;

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        Function0<Unit> failure = this.onFailure;
        if (failure != null) {
            failure.invoke();
        }
        // Returning false lets Glide carry on with its own failure handling, such as setting the
        // error placeholder on the target.
        return false;
    }

    @Override
    public final boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
