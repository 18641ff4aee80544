/*
 * Paints buttons, text boxes and carets and measures buttons and text boxes, taking font and
 * colours from each widget's style. Every shape stays inside the widget's bounds; a frame in grey,
 * blue when focused, or red while a text box's picker is open, shows the state.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Draws and measures the widgets.
 */
final class LayoutManager {
    /**
     * Space between a button's edge and its icon; also added on each side of a button's measured
     * text.
     */
    private static final int PADDING = 3;

    /** Draws a button: pressed, focused, its icon and its text. */
    final void paintButton(Graphics graphics, Button button) {
        Style style = button.getStyle();
        Font font = style.getFont();
        int x = button.getX();
        int y = button.getY();
        int width = button.getWidth();
        int height = button.getHeight();
        // A pressed button is filled light grey in place of its style background.
        graphics.setColor(button.isPressed() ? 0xc0c0c0 : style.getBackground());
        graphics.fillRect(x, y, width, height);
        graphics.setColor(button.hasFocus() ? 0x0000ff : 0x808080);
        // drawRect covers width+1 by height+1 pixels, so 1 is taken off to keep the outline inside
        // the bounds.
        graphics.drawRect(x, y, width - 1, height - 1);
        Drawable icon = button.getCurrentDrawable();
        if (icon != null)
            graphics.drawImage(icon.image, x + PADDING, y + (height - icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        String text = button.getText();
        graphics.setColor(style.getTint());
        // The text is centred both ways: in a button 60 wide, text 30 wide starts at x+15.
        font.drawText(graphics, text.toCharArray(), 0, text.length(), x + (width - font.getStringWidth(text)) / 2, y + (height - font.getHeight()) / 2);
    }

    final Size measureButton(Button button) {
        Font font = button.getStyle().getFont();
        // A 40-pixel label with a 12-pixel font gives 46 by 18.
        return new Size(font.getStringWidth(button.getText()) + 2 * PADDING, font.getHeight() + 2 * PADDING);
    }

    /** Draws a text box: its frame, red while the picker is open, and its lines. */
    final void paintTextBox(Graphics graphics, TextBoxBase box) {
        Style style = box.getStyle();
        Font font = style.getFont();
        graphics.setColor(style.getBackground());
        graphics.fillRect(box.getX(), box.getY(), box.getWidth(), box.getHeight());
        // The open picker takes precedence over focus when choosing the frame colour.
        graphics.setColor(box.isPickerOpen() ? 0xff0000 : box.hasFocus() ? 0x0000ff : 0x808080);
        graphics.drawRect(box.getX(), box.getY(), box.getWidth() - 1, box.getHeight() - 1);
        graphics.setColor(style.getTint());
        int lineHeight = font.getHeight() + box.getLineSpacing();
        // Page i is drawn one line height, the font height plus the box's line spacing, below page
        // i-1.
        for (int i = 0; i < box.getPageCount(); i++) {
            String line = box.getPageText(i);
            font.drawText(graphics, line.toCharArray(), 0, line.length(), box.getX() + box.getLeftOffset(), box.getY() + box.getTopOffset() + i * lineHeight);
        }
    }

    /** Draws the caret of a text box. */
    final void paintCaret(Graphics graphics, T9TextBox box) {
        Font font = box.getStyle().getFont();
        int lineHeight = font.getHeight() + box.getLineSpacing();
        String line = box.getPageText(box.getPageIndex());
        // The caret sits after the first cursorPos characters of the current page line; a negative
        // cursor position is clamped to the start of the line.
        int x = box.getX() + box.getLeftOffset() + font.measureString(line, 0, Math.max(0, box.getCursorPos()));
        graphics.setColor(box.getStyle().getTint());
        graphics.fillRect(x, box.getY() + box.getTopOffset() + box.getPageIndex() * lineHeight, 1, font.getHeight());
    }

    /** Size of a text box of one line. */
    final Size measureTextBox(TextBoxBase box) {
        Font font = box.getStyle().getFont();
        // The whole text is measured as one line, with the left and top offsets added on both
        // sides.
        return new Size(font.getStringWidth(box.getText()) + 2 * box.getLeftOffset(), font.getHeight() + 2 * box.getTopOffset());
    }

    /** Size of a text box of all its lines. */
    final Size measureTextBox(TextBoxBase box, boolean multiLine) {
        Size size = measureTextBox(box);
        // One line height is added for every page after the first: 3 pages with a 12-pixel font
        // and spacing 2 add 28.
        size.setHeight(size.getHeight() + (box.getPageCount() - 1) * (box.getStyle().getFont().getHeight() + box.getLineSpacing()));
        return size;
    }
}
