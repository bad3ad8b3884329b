package overscroll;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/** Bounces a vertically scrolling view at its top and bottom. */
public class VerticalOverScrollDecorator extends OverScrollDecorator {
    public VerticalOverScrollDecorator(IOverScrollDecoratorAdapter adapter) {
        super(new VerticalOverScrollBounceEffectDecorator(adapter));
    }
}
