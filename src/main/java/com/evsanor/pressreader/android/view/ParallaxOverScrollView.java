/*
 * Nested scroll view that adds vertical over-scroll through a decorator and reports both normal
 * scroll and over-scroll offsets to one ScrollListener. Every constructor calls
 * setupScrollEffects, which wraps the view in a VerticalOverScrollDecorator and attaches one
 * listener for state and offset updates. That listener keeps re-posting a what=1 message on
 * scrollHandler with a 300ms delay, so the message is delivered only after 300ms without further
 * updates. On detach the pending message is removed and the handler dropped.
 */
package com.evsanor.pressreader.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import adapters.ScrollViewAdapter;
import app.billing.PurchaseQuery;
import overscroll.OverScrollDecorator;
import overscroll.OverScrollListener;
import overscroll.VerticalOverScrollDecorator;

public class ParallaxOverScrollView extends NestedScrollView {
    public interface ScrollListener {
        void overScroll(float offset);

        void onScroll(int scrollY, int deltaY);
    }

    public static final int DEFAULT_STATE = 0;

    @SuppressLint("HandlerLeak")
    public ScrollHandler scrollHandler;
    public ScrollListener scrollListener;

    public ParallaxOverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The no-argument Handler binds to the calling thread's Looper, so the view must be built
        // on a thread that has one.
        scrollHandler = new ScrollHandler();
        setupScrollEffects();
    }

    public ParallaxOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollHandler = new ScrollHandler();
        setupScrollEffects();
    }

    public ParallaxOverScrollView(Context context) {
        super(context);
        scrollHandler = new ScrollHandler();
        setupScrollEffects();
    }

    public void setListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public final void setupScrollEffects() {
        OverScrollDecorator decorator = new VerticalOverScrollDecorator(new ScrollViewAdapter(this));
        decorator.updateListener = new OverScrollListener() {
            /**
             * Restarts the delayed idle message
             */
            @Override
            public void onStateChanged() {
                if (scrollHandler != null) {
                    // Remove-then-send keeps only one pending message: updates at 0ms and 200ms
                    // leave a single delivery at 500ms.
                    scrollHandler.removeMessages(1);
                    scrollHandler.sendEmptyMessageDelayed(1, 300);
                }
            }

            @Override
            public void onOffsetChanged(float overScroll) {
                // Offset changes only push back a message that is already pending; only a state
                // change starts a new one.
                if (scrollHandler != null && scrollHandler.hasMessages(1)) {
                    scrollHandler.removeMessages(1);
                    scrollHandler.sendEmptyMessageDelayed(1, 300);
                }

                if (scrollListener != null) {
                    // The offset is forwarded on every change, whether or not the handler still
                    // exists.
                    scrollListener.overScroll(overScroll);
                }
            }
        };
        // Wires the decorator's state changes to the same listener, which restarts the idle timer.
        decorator.stateListener = decorator.updateListener;
    }

    @Override
    public final void onDetachedFromWindow() {
        // The pending message is removed before the reference is dropped, so it cannot be
        // delivered after detach.
        if (scrollHandler != null) {
            scrollHandler.removeMessages(1);
            scrollHandler = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if(scrollListener != null) {
            // deltaY is positive when scrolling toward the bottom, e.g. oldt 120 and t 150 give
            // 30.
            scrollListener.onScroll(t, t - oldt);
        }
    }

    /**
     * Handler to check if user stopped scrolling in this view
     */
    protected class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only the idle message with what 1 passes this check.
            if (msg.what != 1) {
                return;
            }
        }
    }

}
