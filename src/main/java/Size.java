/**
 * Stores a width and a height.
 */
public final class Size {
    private int width;
    private int height;

    /** Creates a new instance of Size. */
    public Size() {
    }

    /** Creates a new instance of Size with the width and height parameters. */
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Sets the width of the size. */
    public final void setWidth(int width) {
        this.width = width;
    }

    /** Sets the height of the size. */
    public final void setHeight(int height) {
        this.height = height;
    }

    /** Returns the width of the size. */
    public final int getWidth() {
        return width;
    }

    /** Returns the height of the size. */
    public final int getHeight() {
        return height;
    }

    public final String toString() {
        return new StringBuffer().append("width = ").append(width).append(" height = ").append(height).toString();
    }

    /** Returns the hashcode of the size. */
    public final int hashCode() {
        return (213 + width) * 71 + height;
    }

    /** Compares width and height with another size */
    public final boolean equals(Object object) {
        if (object == null || ((Size) object).width != this.width || ((Size) object).height != this.height)
            return false;
        return true;
    }
}
