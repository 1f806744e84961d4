package valvonix;

/**
 * A scroller laid out as a grid of cellSize cells, columns x rows; it scrolls by rows when
 * vertical and by columns when not. A tap's hitIndex is the cell's, row * columns + column.
 */
public class LangLa_ItemGrid extends LangLa_Scroller {
    public int cellSize;
    public int columns;
    public int rows;

    public LangLa_ItemGrid(byte vertical, int x, int y, int w, int h, int cellSize, int columns, int rows) {
        super(vertical, x, y, w, h, cellSize, vertical == 1 ? rows : columns);
        this.cellSize = cellSize;
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public void onRelease(int x, int y) {
        super.onRelease(x, y);
        if (hitIndex >= 0) {
            // The scroller gives the row (vertical) or the column; the other comes from the tap (the
            // area's far edge belongs to the last cell).
            int across = Math.min((vertical == 1 ? x : y) / cellSize, (vertical == 1 ? columns : rows) - 1);
            hitIndex = vertical == 1 ? hitIndex * columns + across : across * columns + hitIndex;
        }
    }
}
