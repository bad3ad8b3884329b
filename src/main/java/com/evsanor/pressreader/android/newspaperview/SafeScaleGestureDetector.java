package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import logging.Logger;

/**
 * Custom {@link ScaleGestureDetector} that can not fail with {@link java.lang.IllegalArgumentException}:
 * the exception is logged and the event is reported as not handled.
 */
public final class SafeScaleGestureDetector extends ScaleGestureDetector {

	public SafeScaleGestureDetector(final Context context, final OnScaleGestureListener listener) {
		super(context, listener);
	}

	/**
	 * Any IllegalArgumentException from the framework detector is logged and swallowed, so one bad
	 * event cannot crash the view.
	 */
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
            Logger.logError(e);
		}
		return false;
	}
}
