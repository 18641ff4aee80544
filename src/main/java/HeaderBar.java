/*
 * Draws a one-line title in its style's tint, inset by 2 pixels on each side.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A title line for a dialog or screen.
 */
final class HeaderBar extends SceneItem {
    private final String title;

    HeaderBar(String title) {
        this.title = title;
    }

    public final void paint(Graphics graphics) {
        Font font = getStyle().getFont();
        graphics.setColor(getStyle().getTint());
        font.drawText(graphics, title.toCharArray(), 0, title.length(), getX() + 2, getY() + 2);
    }

    /**
     * The 2-pixel inset on both sides adds 4 to each dimension.
     */
    protected final Size getPreferredSize() {
        Font font = getStyle().getFont();
        return new Size(font.getStringWidth(title) + 4, font.getHeight() + 4);
    }
}
