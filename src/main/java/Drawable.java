import javax.microedition.lcdui.Image;

/**
 * An image that can be drawn, read as pixels and made from pixels.
 */
final class Drawable {
    final Image image;

    Drawable(Image image) {
        this.image = image;
    }

    final int getWidth() {
        return image.getWidth();
    }

    final int getHeight() {
        return image.getHeight();
    }

    final void getRGB(int[] pixels, int offset, int x, int y, int width, int height) {
        image.getRGB(pixels, offset, width, x, y, width, height);
    }

    static Drawable createRGBImage(int[] pixels, int width, int height) {
        return new Drawable(Image.createRGBImage(pixels, width, height, true));
    }

    final int[] getPixels() {
        int[] pixels = new int[getWidth() * getHeight()];
        getRGB(pixels, 0, 0, 0, getWidth(), getHeight());
        return pixels;
    }

    final boolean isVisible() {
        return true;
    }

    /** A still image never needs a redraw by itself. */
    final boolean isRedrawNeeded() {
        return false;
    }
}
