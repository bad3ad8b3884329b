package overscroll;

import me.everything.android.ui.overscroll.OverScrollBounceEffectDecoratorBase;

/**
 * Over-scroll bounce decorator of overscroll-decor whose listeners are plain fields, read at each
 * event: updateListener hears the offset, stateListener the state changes.
 */
public abstract class OverScrollDecorator {
    public final OverScrollBounceEffectDecoratorBase decor;
    public OverScrollListener updateListener;
    public OverScrollListener stateListener;

    protected OverScrollDecorator(OverScrollBounceEffectDecoratorBase decor) {
        this.decor = decor;
        decor.setOverScrollUpdateListener((d, state, offset) -> {
            if (updateListener != null) updateListener.onOffsetChanged(offset);
        });
        decor.setOverScrollStateListener((d, oldState, newState) -> {
            if (stateListener != null) stateListener.onStateChanged();
        });
    }
}
