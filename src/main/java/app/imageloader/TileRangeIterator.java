/*
 * Walks a TileRange row by row, returning the grid's tiles from colStart up to colEnd in each row
 * and moving the range's own cursor as it goes.
 */
package app.imageloader;

import java.util.Iterator;

public final class TileRangeIterator implements Iterator {
    private final TileGrid.TileRange range;
    private final TileGrid grid;

    public TileRangeIterator(TileGrid.TileRange range) {
        this.range = range;
        this.grid = range.grid();
    }

    @Override
    public final boolean hasNext() {
        // False at once when either window is empty; the row test ends the walk after the last
        // row.
        return this.range.rowIndex < this.range.rowEnd &&
                this.range.colIndex < this.range.colEnd;
    }

    @Override
    public final Object next() {
        TileGrid grid = this.grid;
        TileGrid.TileRange range = this.range;
        TileGrid.Tile next = grid.tiles[range.rowIndex][range.colIndex];
        range.colIndex += 1;
        // After each row's last column the cursor wraps to colStart of the next row; columns 1 to
        // 3 over rows 0 to 2 yield (0,1), (0,2), (1,1), (1,2).
        if (range.colIndex == range.colEnd) {
            range.colIndex = range.colStart;
            range.rowIndex += 1;
        }
        return next;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
