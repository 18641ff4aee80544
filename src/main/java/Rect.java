/**
 * Rectangle given by its x-y position and a size.
 */
public final class Rect {
    private int x;
    private int y;
    private Size size;

    /** Creates a new instance of Rect. */
    public Rect() {
        // Position starts at 0, 0 with a default size.
        size = new Size();
    }

    /** Creates a new instance of Rect using a size object for the rect dimensions. */
    public Rect(int x, int y, Size size) {
        this.x = x;
        this.y = y;
        // The size object is shared, not copied; changes to it resize this rect.
        this.size = size;
    }

    /** Creates a new instance of Rect declaring all parameters individually. */
    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        size = new Size(width, height);
    }

    /** Creates a new instance of Rect containing the size, x-y co-ordinates of the rect specified as an parameter. */
    public Rect(Rect rect) {
        // Copies the size so the new rect does not share it with the source.
        this(rect.x, rect.y, rect.size.getWidth(), rect.size.getHeight());
    }

    /** Returns the size of the rectangle */
    public final Size getSize() {
        return size;
    }

    /** Returns the x co-ordinates of the rectangle */
    public final int getX() {
        return x;
    }

    /** Returns the y co-ordinates of the rectangle */
    public final int getY() {
        return y;
    }

    /** Returns x, y and size of the rectangle as text */
    public final String toString() {
        return new StringBuffer().append("x = ").append(x).append(" y = ").append(y).append(" size = ").append(size).toString();
    }


    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    /** Checks if the rectangle contains the given rect. */
    public final boolean containsRect(int x, int y, int width, int height) {

        // Edges are inclusive, so a rect equal to this one counts as contained.
        if (this.x <= x && this.y <= y && this.x + size.getWidth() >= x + width && this.y + size.getHeight() >= y + height)
            return true;
        return false;
    }

    /** Checks if the rectangle contains the given x-y co-ordinate */
    public final boolean containsPoint(int x, int y) {
        // Inclusive on all sides: a point at x plus width is still inside.
        if (this.x <= x && this.y <= y && this.x + size.getWidth() >= x && this.y + size.getHeight() >= y)
            return true;
        return false;
    }

    /** Returns true when this rectangle overlaps the given one */
    public final boolean overlaps(int x1, int y1, int width1, int height1) {
        int width2 = size.getWidth();
        int height2 = size.getHeight();
        return rectsOverlap(this.x, this.y, width2, height2, x1, y1, width1, height1);
    }

    /** Returns true when both rectangles have a positive size and overlap */
    public static boolean rectsOverlap(final int x1, final int y1, final int width1, final int height1,
                                        final int x, final int y, final int width, final int height) {
        // Any zero or negative size means no overlap.
        if (width <= 0 || height <= 0 || width1 <= 0 || height1 <= 0) return false;
        final int r1 = x + width;
        final int b1 = y + height;
        final int r2 = x1 + width1;
        final int b2 = y1 + height1;
        // Rects whose edges only touch, e.g. one ending at 10 and the next starting at 10, do not
        // overlap.
        if ((x <= r1 && r1 <= x1)
                || (y <= b1 && b1 <= y1)
                || (x1 <= r2 && r2 <= x)
                || (y1 <= b2 && b2 <= y))
            return false;
        return true;
    }
}
