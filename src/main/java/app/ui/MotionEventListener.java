/*
 * Callback that receives a single MotionEvent.
 */
package app.ui;

import android.view.MotionEvent;

public interface MotionEventListener {
    void onMotionEvent(MotionEvent e);
}
