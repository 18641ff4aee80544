import javax.microedition.lcdui.Graphics;

/**
 * Base of all parts of a screen: its bounds, the list that holds it and its
 * style.
 */
abstract class SceneItem {
    private int x;
    private int y;
    private int width;
    private int height;
    private SymbolList parent;
    /**
     * Null means the item inherits its parent's style.
     */
    Style style;

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    final boolean contains(int pointX, int pointY) {
        // Bounds are in screen coordinates, as the layout sets them.
        return new Rect(x, y, width, height).containsPoint(pointX, pointY);
    }

    final void attach(SymbolList parent) {
        this.parent = parent;
    }

    final SymbolList getParent() {
        return parent;
    }

    Screen getScreen() {
        // Detached items have no screen, and Screen returns itself.
        return parent == null ? null : parent.getScreen();
    }

    /** Its own style, otherwise its theme's. */
    final Style getStyle() {
        // Walks up the parents until one has a style, and returns null if none does.
        return style != null ? style : getTheme();
    }

    protected Style getTheme() {
        return parent == null ? null : parent.getStyle();
    }

    /** Screen shown. */
    void onAttach() {
    }

    /** Screen left. */
    void onDetach() {
    }

    void updateKeyCodes() {
    }

    /** Paints the item. */
    public abstract void paint(Graphics graphics);

    /** Preferred size. */
    protected abstract Size getPreferredSize();
}
