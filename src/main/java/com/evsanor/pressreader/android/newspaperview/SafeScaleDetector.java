/*
 * Wraps the platform scale gesture detector so an IllegalArgumentException thrown while handling a
 * touch event is logged and reported as unconsumed (false) rather than propagating.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import logging.Logger;

public final class SafeScaleDetector extends ScaleGestureDetector {

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.log(e);
            return false;
        }
    }

    public SafeScaleDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }

}
