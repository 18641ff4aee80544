import javax.microedition.lcdui.Graphics;

/** Painter renders into the given graphics within a rectangle. */
public interface Painter {
    /**
     * Implementations draw within the given rectangle on the given graphics.
     */
    void paint(Graphics graphics, Rect rect);
}
