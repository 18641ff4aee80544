/**
 * Lays a list's items out in equal cells, row by row.
 */
final class SymbolGrid {
    private final int rows;
    private final int cols;

    SymbolGrid(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
    }

    /** A cell is as wide as the list over the columns and as high as the tallest item needs, at most a row's share. */
    final void layout(SymbolList list) {
        int width = list.getWidth() / cols;
        // measure's height over rows is the tallest item. With height 320, 4 rows and a tallest
        // item of 30, this gives min(80, 30) = 30.
        int height = Math.min(list.getHeight() / rows, measure(list).getHeight() / rows);
        for (int i = 0; i < list.getCount(); i++) {
            SceneItem item = list.getItem(i);
            // Rows and columns must be positive, and items past rows times cols continue below.
            item.setX(list.getX() + i % cols * width);
            item.setY(list.getY() + i / cols * height);
            item.setWidth(width);
            item.setHeight(height);
        }
    }

    /** Size of the cells that fit the largest item. */
    final Size measure(SymbolList list) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < list.getCount(); i++) {
            Size size = list.getItem(i).getPreferredSize();
            width = Math.max(width, size.getWidth());
            height = Math.max(height, size.getHeight());
        }
        return new Size(width * cols, height * rows);
    }
}
