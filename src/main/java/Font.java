/*
 * Measures and draws text with the device's default font.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The phone's system font; BitmapFont draws its own glyphs instead.
 */
class Font {
    private final javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getDefaultFont();

    public int getHeight() {
        return font.getHeight();
    }

    public int getCharAdvance(char character) {
        return font.charWidth(character);
    }

    public int measureChars(char[] characters, int fromIndex, int letters) {
        return font.charsWidth(characters, fromIndex, letters);
    }

    public int measureString(String string, int fromIndex, int letters) {
        return font.substringWidth(string, fromIndex, letters);
    }

    public int getStringWidth(String string) {
        return font.stringWidth(string);
    }

    public int getAscent() {
        return font.getBaselinePosition();
    }

    /**
     * The part below the baseline: the full height minus the baseline's offset from the top.
     */
    public int getDescent() {
        return font.getHeight() - font.getBaselinePosition();
    }

    public int getLeading() {
        return 0;
    }

    /**
     * The font is set on each call because the Graphics is shared with other drawing; the TOP|LEFT
     * anchor makes toY the top of the line, not its baseline.
     */
    void drawText(Graphics graphics, char[] text, int fromIndex, int letters, int toX, int toY) {
        graphics.setFont(font);
        graphics.drawChars(text, fromIndex, letters, toX, toY, Graphics.TOP | Graphics.LEFT);
    }
}
