package app.imageloader;

import com.evsanor.pressreader.android.core.TaskExecutor;

/**
 * Started by a new TileGrid on the shared executor: copies every tile of the page from the zoom
 * archive into the tile cache, row by row, and stops once the grid is destroyed.
 */
public final class ViewportObserver extends TaskExecutor.CancellableTask {

    public final TileGrid grid;

    public ViewportObserver(TileGrid grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        for (int row = 0; row < grid.rows; row++) {
            for (int col = 0; col < grid.cols; col++) {
                if (grid.destroyed || isCancelled()) {
                    return;
                }
                TileGrid.Tile.saveToFile(grid.tiles[row][col]);
            }
        }
    }
}
