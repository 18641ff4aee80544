import javax.microedition.lcdui.Graphics;

/**
 * Drawing target handed to the paint hooks; wraps the canvas's Graphics.
 */
final class InputEvent {
    final Graphics graphics;

    InputEvent(Graphics graphics) {
        this.graphics = graphics;
    }

    final int getColor() {
        return graphics.getColor();
    }

    final void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    final int getClipX() {
        return graphics.getClipX();
    }

    final int getClipY() {
        return graphics.getClipY();
    }

    final int getClipWidth() {
        return graphics.getClipWidth();
    }

    final int getClipHeight() {
        return graphics.getClipHeight();
    }

    final void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    final void clipRect(int x, int y, int width, int height) {
        graphics.clipRect(x, y, width, height);
    }

    final void drawImage(Drawable drawable, int x, int y) {
        graphics.drawImage(drawable.image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    final void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }
}
