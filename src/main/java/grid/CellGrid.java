package grid;

import java.util.ArrayList;
import java.util.List;

/** A page cut into rows of cells; each row has its own number of columns. */
public final class CellGrid {
    public final List<List<Cell>> rows = new ArrayList<>();

    /** The index of the last row (-1 when the grid is empty). */
    public int getLastRow() {
        return rows.size() - 1;
    }

    /** The index of the last column of a row (-1 when the row is empty). */
    public int getLastColumn(int row) {
        return rows.get(row).size() - 1;
    }

    /** The cell at row and column, or null outside the grid. */
    public Cell getCell(int row, int column) {
        if (row < 0 || row >= rows.size() || column < 0 || column >= rows.get(row).size()) {
            return null;
        }
        return rows.get(row).get(column);
    }
}
