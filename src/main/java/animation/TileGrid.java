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

    /** The delay factors of the tiles, one per view: the offsets. */
    public float[][] getTimings() {
        return offsets;
    }

    /**
     * Takes the rows of views; each tile is delayed by a quarter of the base time per row and per
     * column, so the tiles cascade from the top-left one. The base time is 300 ms.
     */
    public void init(View[][] views) {
        this.views = views;
        this.startTime = 300L;
        this.offsets = new float[views.length][];
        for (int row = 0; row < views.length; row++) {
            offsets[row] = new float[views[row].length];
            for (int column = 0; column < views[row].length; column++) {
                offsets[row][column] = startOffset + (row + column) * 0.25f;
            }
        }
    }
}
