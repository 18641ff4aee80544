/**
 * Font and colours with which a widget is drawn.
 */
final class Style {
    private Font font;
    private int tint;
    private int background = 0xffffff;

    Style(Font font) {
        this.font = font;
    }

    final Font getFont() {
        return font;
    }

    final void setFont(Font font) {
        this.font = font;
    }

    /** The text colour. */
    final int getTint() {
        return tint;
    }

    final void setTint(int rgb) {
        tint = rgb;
    }

    final int getBackground() {
        return background;
    }
}
