/*
 * Draws text from one image strip that holds all glyphs side by side, using the red channel of the
 * source image as each glyph's coverage. The constructor turns the strip into an alpha mask.
 * Before each draw, applyColor swaps in a strip tinted with the graphics colour, either reused
 * from a per-colour cache of image references or recoloured from the shared pixel array. drawText
 * then draws the strip once per character, clipped to that character's advance and shifted by its
 * offset. A character's position in the charset string selects its entry in offsets and advances,
 * so all three must line up.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Font drawn from a glyph strip, recoloured for the current drawing colour,
 * with a small cache of coloured strips.
 */
final class BitmapFont extends Font {
    /**
     * Horizontal step for each charset index, in pixels.
     */
    private int[] advances;
    /**
     * X position of each glyph's left edge within the strip.
     */
    private int[] offsets;
    private String charset;
    private int height;
    /**
     * The strip as currently tinted; its colour matches currentColor.
     */
    private Drawable glyphs;
    private int width;
    /**
     * Starts at 0, which matches the black mask built by the constructor, so drawing in black
     * needs no rebuild.
     */
    private int currentColor;
    /**
     * Maps an Integer colour to a reference handle of a strip tinted in that colour.
     */
    private Hashtable cache = new Hashtable();
    /**
     * Handle to the pixel array that applyColor recolours in place.
     */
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
            // Moves the red byte into the alpha byte and zeroes RGB, e.g. 0xFF80FF40 becomes
            // 0x80000000, so the strip starts as black with red as coverage.
            pixels[i] = (pixels[i] & 0xff0000) << 8;
        }

        // Transform pixels to image.
        glyphs = Drawable.createRGBImage(pixels, width, height);

        // Keep a reference handle to the pixel data.
        cachedPixels = Input.getInstance().makeReference(pixels);
    }

    public final int getCharAdvance(char character) {
        int index;
        // Characters not in the charset advance by 0, so they take no space in measurements.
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
        // The handle can be null, or it can resolve to null; in either case the pixels are read
        // again from the current strip and a new handle is stored.
        if (cachedPixels == null || (pixels = (int[]) Input.getInstance().resolveReference(cachedPixels)) == null) {
            pixels = glyphs.getPixels();
            cachedPixels = Input.getInstance().makeReference(pixels);
        }
        return pixels;
    }

    /**
     * Does nothing while the graphics colour equals currentColor, so repeated draws in one colour
     * reuse the same strip.
     */
    private void applyColor(Graphics graphics) {
        int color;
        if ((color = graphics.getColor()) != currentColor) {
            Integer oldColor = new Integer(currentColor);
            Integer newColor = new Integer(color);

            // Cache the glyphs of the previous colour.
            if (cache.get(oldColor) == null) {
                // Stores the outgoing strip under its colour before it is replaced, but only if
                // that colour has no entry yet.
                cache.put(oldColor, Input.getInstance().makeReference(glyphs));
            }
            currentColor = color;

            boolean obtained;
            Object obj;
            if ((((obj = Input.getInstance().resolveReference(cache.get(newColor)))) != null)) {
                Drawable img;
                if ((img = (Drawable) obj) != null) {
                    glyphs = img;
                    // Once the cache holds more than 20 entries, the first key from the Hashtable
                    // enumeration is dropped, which follows no defined order.
                    if (cache.size() > 20) {
                        cache.remove(cache.keys().nextElement());
                    }
                    obtained = true;
                } else {
                    cache.remove(newColor);
                    if (cache.size() > 20) {
                        cache.remove(cache.keys().nextElement());
                    }
                    obtained = false;
                }
            } else {
                // Limit cache
                if (cache.size() > 20) {
                    cache.remove(cache.keys().nextElement());
                }
                obtained = false;
            }

            // Rebuild: keep each pixel's alpha and set the new RGB, e.g. alpha 0x80 with colour
            // 0x00FF00 gives 0x8000FF00. Alpha is never changed, so tinting the already tinted
            // shared array still gives the right mask.
            if (!obtained) {
                // Update the current key value with the new color value
                currentColor = color & 0xffffff;

                // Update the glyphs
                int[] pixels = getPixelData();
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = (pixels[i] & 0xff000000) | currentColor;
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

            int alpha;
            // Fully transparent pixels stay transparent; others gain 30 alpha, capped at 255, e.g.
            // 100 becomes 130 and 240 becomes 255.
            if (((alpha = pixels[i] >>> 24)) != 0) {
                pixels[i] = ((Math.min(alpha + 30, 255)) << 24 & 0xff000000) | currentColor;
            }
        }
        glyphs = Drawable.createRGBImage(pixels, width, height);
    }

    final void drawText(Graphics graphics, char[] text, int fromIndex, int letters, int toX, int toY) {
        // When mapping is on and any character in the range is special, the whole range is
        // replaced by the mapped string and the indices reset to cover it.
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
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        // Skips all characters when the text band from toY to toY+height lies entirely above or
        // below the clip.
        if (clipY <= toY + height && clipY + clipHeight >= toY) {
            for (int i = 0; i < letters; i++) {
                int index;
                char character;
                if ((index = charset.indexOf((character = text[i + fromIndex]))) >= 0) {
                    // clipRect intersects with the current clip, so a cell outside it ends up with
                    // zero size and the draw is skipped.
                    graphics.clipRect(toX, toY, advances[index], height);
                    if (graphics.getClipWidth() > 0 && graphics.getClipHeight() > 0) {
                        // Shifts the strip so this glyph lands at toX, e.g. offset 24 and toX 10
                        // draw the image at x=-14, and the cell shows strip columns 24 onward.
                        graphics.drawImage(glyphs.image, toX - offsets[index], toY, Graphics.TOP | Graphics.LEFT);
                    }
                    toX += advances[index];
                    // The clip is restored after each character because clipRect only narrows it.
                    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                }
            }
        }
    }

    /**
     * Sums per-character advances, e.g. advances 5 and 6 give 11.
     */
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
        // Equality compares only charset and offsets, not advances or colour, and indexes the
        // other font's offsets by this font's length.
        if (!charset.equals((bitmapfont = (BitmapFont) object).charset))
            return false;

        for (int i = 0; i < offsets.length; i++)
            if (offsets[i] != bitmapfont.offsets[i])
                return false;

        return true;
    }
}
