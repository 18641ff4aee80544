import javax.microedition.lcdui.Graphics;

/**
 * Ticked by its screen each frame.
 */
public interface PageObserver {
    /** Returns true when the screen must be drawn again. */
    boolean update();

    /**
     * Draws the observer's own content with the given graphics context.
     */
    void render(Graphics graphics);
}
