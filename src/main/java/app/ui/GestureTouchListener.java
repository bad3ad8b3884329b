/*
 * A touch listener that spots a pinch by recording the distance between the first two pointers
 * when the second finger goes down. It calls onPinchZoom once that distance has changed by more
 * than 100 px. Every other event goes to a GestureDetector, whose listener turns mostly horizontal
 * flings into onSwipeLeft or onSwipeRight and passes single and double taps on. Subclasses
 * override these hooks; onSingleTap and onPinchZoom throw NullPointerException unless they are
 * overridden.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import logging.Logger;

public class GestureTouchListener implements View.OnTouchListener {
    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSingleTap(MotionEvent e) {
        throw null;
    }

    public void onDoubleTapped() {
    }

    public void onPinchZoom() {
        throw null;
    }

    public final GestureDetector gestureDetector;
    public final PointerState pointerState;

    /**
     * Pinch state kept between onTouch calls; startDistance becomes -1 after a pinch fires or on
     * ACTION_UP, which marks that no baseline is set.
     */
    public final class PointerState {
        public int startDistance;
        public boolean pinchActive;
        public int pointerCount;

        /**
         * Distance in pixels between pointers 0 and 1, truncated to int, and it needs at least two
         * pointers; for example, offsets of 30 and 40 give 50.
         */
        public final int distanceBetween(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (int) Math.sqrt(x * x + y * y);
        }
    }

    public GestureTouchListener() {
        gestureDetector = new GestureDetector(new GestureListener());
        pointerState = new PointerState();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean consumed = false;
        final PointerState ps = pointerState;
        // Recorded on every event so that the move branch can check that a second finger is still
        // down.
        ps.pointerCount = event.getPointerCount();
        // 261: second pointer down
        if (event.getAction() == 261) {
            // Since the raw action is compared, this matches only when the finger at pointer index
            // 1 goes down, and it sets the baseline for the pinch.
            if (ps.pointerCount > 1) {
                ps.pinchActive = true;
                ps.startDistance = ps.distanceBetween(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the last finger lifting clears the pinch; while one finger remains, the move
            // branch is held back by the pointer count check.
            ps.pinchActive = false;
            ps.startDistance = -1;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (ps.pinchActive && ps.pointerCount > 1) {
                if (ps.startDistance != -1) {
                    // Fires once per pinch when the spread changes by more than 100 px in either
                    // direction, for example a baseline of 300 and a current 180 give 120. The
                    // state is then reset, so later moves do nothing until a second finger goes
                    // down again.
                    if (Math.abs(ps.startDistance - ps.distanceBetween(event)) > 100) {
                        ps.pinchActive = false;
                        ps.startDistance = -1;
                        consumed = true;
                        onPinchZoom();
                    }
                }
            }
        }
        // A move that fired a pinch is not passed to the detector, so it cannot also count as a
        // fling or a tap.
        if (!consumed) {
            this.gestureDetector.onTouchEvent(event);
        }
        // Always returns false, so the view's own touch handling still runs for each event.
        return false;
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Any exception while reading the two events is logged, and the fling is reported as
            // unhandled.
            try {
                float deltaY = e2.getY() - e1.getY();
                float deltaX = e2.getX() - e1.getX();
                // A swipe must be mostly horizontal, longer than 100 px, and faster than 100 px/s
                // horizontally; for example, dx -150, dy 40 and vx -800 call onSwipeLeft.
                boolean horizontal = Math.abs(deltaX) > Math.abs(deltaY);
                boolean enoughLength = Math.abs(deltaX) > 100;
                boolean enoughSpeed = Math.abs(velocityX) > 100;

                if (horizontal && enoughLength && enoughSpeed) {
                    if (deltaX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return false;
                }
            } catch (Exception e) {
                Logger.log(e);
            }

            return false;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            onSingleTap(e);
            return super.onSingleTapUp(e);
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            onDoubleTapped();
            return false;
        }
    }
}
