package com.evsanor.pressreader.android.newspaperview;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Redraws the referenced view on each animation frame without keeping it alive; once the view is
 * gone the animation is cancelled.
 */
public final class WeakUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final WeakReference<?> ref;

    public WeakUpdateListener(WeakReference<?> ref) {
        this.ref = ref;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final Object target = ref.get();
        if (target instanceof View) {
            ((View) target).invalidate();
        } else if (target == null) {
            animation.cancel();
        }
    }
}
