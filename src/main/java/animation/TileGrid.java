package animation;

import android.view.View;

/**
 * Shared state for a tile grid animation; start and end scale are both 0.6.
 */
public abstract class TileGrid {
    public View[][] views;
    public float[][] offsets;
    public long startTime;

    public final float startOffset = 0;
    public final float startScale = 0.6f;
    public final float endOffset = 0;
    public final float endScale = 0.6f;

}
