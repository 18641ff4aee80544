import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Font drawn from a glyph strip, recoloured for the current drawing colour,
 * with a small cache of coloured strips.
 */
final class BitmapFont extends Font {
    private int[] advances;
    private int[] offsets;
    private String charset;
    private int height;
    private Drawable glyphs;
    private int width;
    private int currentKey;
    private Hashtable cache = new Hashtable();
    private Object cachedPixels;

    public BitmapFont(Drawable drawable, int[] offsets, int[] widths, String charset) {
        this.offsets = offsets;
        this.advances = widths;
        this.charset = charset;
        width = drawable.getWidth();
        height = drawable.getHeight();
        int[] pixels = new int[width * height];
        drawable.getRGB(pixels, 0, 0, 0, width, height);

        // Use the red channel as alpha and clear the colour bits.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0xff0000) << 8;
        }

        // Transform pixels to image.
        glyphs = Drawable.createRGBImage(pixels, width, height);

        // Keep a reference handle to the pixel data.
        cachedPixels = Input.getInstance().makeReference(pixels);
    }

    public final int getCharAdvance(char character) {
        int index;
        if ((index = charset.indexOf(character)) < 0)
            return 0;
        return advances[index];
    }

    public final int getHeight() {
        return height;
    }

    /** Returns the pixel data, reading it from the glyph image again if the reference was cleared. */
    private int[] getPixelData() {

        int[] pixels;
        if (cachedPixels == null || (pixels = (int[]) Input.getInstance().resolveReference(cachedPixels)) == null) {
            pixels = glyphs.getPixels();
            cachedPixels = Input.getInstance().makeReference(pixels);
        }
        return pixels;
    }

    private void applyColor(Graphics graphics) {
        int color;
        if ((color = graphics.getColor()) != currentKey) {
            int key = color;
            BitmapFont bitmapfont = this;
            Integer integer = new Integer(bitmapfont.currentKey);
            Integer integer1 = new Integer(key);

            // Cache the glyphs of the previous colour.
            if (bitmapfont.cache.get(integer) == null) {
                bitmapfont.cache.put(integer, Input.getInstance().makeReference(bitmapfont.glyphs));
            }
            bitmapfont.currentKey = key;

            boolean obtained;
            Object obj;
            if ((((obj = Input.getInstance().resolveReference(bitmapfont.cache.get(integer1)))) != null)) {
                Drawable img;
                if ((img = (Drawable) obj) != null) {
                    bitmapfont.glyphs = img;
                    if (bitmapfont.cache.size() > 20) {
                        bitmapfont.cache.remove(bitmapfont.cache.keys().nextElement());
                    }
                    obtained = true;
                } else {
                    bitmapfont.cache.remove(integer1);
                    if (bitmapfont.cache.size() > 20) {
                        bitmapfont.cache.remove(bitmapfont.cache.keys().nextElement());
                    }
                    obtained = false;
                }
            } else {
                // Limit cache
                if (bitmapfont.cache.size() > 20) {
                    bitmapfont.cache.remove(bitmapfont.cache.keys().nextElement());
                }
                obtained = false;
            }

            if (!obtained) {
                // Update the current key value with the new color value
                currentKey = color & 0xffffff;

                // Update the glyphs
                int[] pixels = getPixelData();
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = (pixels[i] & 0xff000000) | currentKey;
                }
                glyphs = Drawable.createRGBImage(pixels, width, height);
            }
        }
    }

    public final void highlight(byte amount) {

        // Brighten a copy, so the base pixels stay as they are.
        int[] pixels = new int[width * height];
        System.arraycopy(getPixelData(), 0, pixels, 0, pixels.length);

        // Iterate through pixels to highlight.
        for (int i = 0; i < pixels.length; i++) {

            int temp;
            if (((temp = pixels[i] >>> 24)) != 0) {
                pixels[i] = ((Math.min(temp + 30, 255)) << 24 & 0xff000000) | currentKey;
            }
        }
        glyphs = Drawable.createRGBImage(pixels, width, height);
    }

    final void drawText(Graphics graphics, char[] text, int fromIndex, int letters, int toX, int toY) {
        if (Input.getInstance().isCharMappingEnabled()) {
            for (int i = 0; i < letters; i++) {

                // Look for special character.
                if (Input.getInstance().isSpecialChar(text[i + fromIndex])) {

                    // Replace incoming text array with mapped special chars text.
                    String string = Input.getInstance().mapSpecialChars(new String(text, fromIndex, letters));
                    text = string.toCharArray();
                    fromIndex = 0;
                    letters = string.length();
                    break;
                }
            }
        }

        // Apply new glyph image from current brush color.
        applyColor(graphics);

        // Store the current clip.
        int doorX = graphics.getClipX();
        int doorY = graphics.getClipY();
        int doorWidth = graphics.getClipWidth();
        int doorHeight = graphics.getClipHeight();

        BitmapFont font = this;
        if (doorY <= toY + font.height && doorY + doorHeight >= toY) {
            for (int i = 0; i < letters; i++) {
                int index;
                char character;
                if ((index = charset.indexOf((character = text[i + fromIndex]))) >= 0) {
                    graphics.clipRect(toX, toY, advances[index], font.height);
                    if (graphics.getClipWidth() > 0 && graphics.getClipHeight() > 0) {
                        graphics.drawImage(glyphs.image, toX - offsets[index], toY, Graphics.TOP | Graphics.LEFT);
                    }
                    toX += advances[index];
                    graphics.setClip(doorX, doorY, doorWidth, doorHeight);
                }
            }
        }
    }

    public final int measureChars(char[] characters, int fromIndex, int letters) {
        int width = 0;
        for (int i = 0; i < letters; i++) {
            width += getCharAdvance(characters[i + fromIndex]);
        }
        return width;
    }

    public final int measureString(String string, int fromIndex, int letters) {
        return measureChars(string.toCharArray(), fromIndex, letters);
    }

    public final int getStringWidth(String string) {
        if (string == null || string.length() == 0)
            return 0;
        return measureString(string, 0, string.length());
    }

    public final int getAscent() {
        return 0;
    }

    public final int getDescent() {
        return 0;
    }

    public final int getLeading() {
        return 0;
    }

    public final boolean equals(Object object) {
        if (object == this)
            return true;

        if (object == null || object.getClass() != this.getClass())
            return false;

        BitmapFont bitmapfont;
        if (!charset.equals((bitmapfont = (BitmapFont) object).charset))
            return false;

        for (int i = 0; i < offsets.length; i++)
            if (offsets[i] != bitmapfont.offsets[i])
                return false;

        return true;
    }
}
