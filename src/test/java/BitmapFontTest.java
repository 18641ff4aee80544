/*
 * Tests BitmapFont inside the running emulator. It checks that glyphs are drawn in the graphics
 * colour and only inside the glyph cell, that widths add up the advances, with a character that
 * has no glyph counting zero, that highlight changes drawn pixels once and not again, and that the
 * font's cached glyphs object depends on the drawing colour. The last test checks that
 * Input.mapSpecialChars reverses right-to-left runs only while mapping is enabled.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BitmapFontTest {
    @Test
    public void drawsInTheColourInsideTheGlyphsOnly() throws Exception {
        Emulator.start();
        BitmapFont font = (BitmapFont) Emulator.screen().getStyle().getFont();
        // The screen and the button at index 2 share one font object.
        assertSame(font, ((Button) Emulator.screen().getItem(2)).getStyle().getFont());
        int[] pixels = draw(font, 0xff0000, "H", 0, 40, 20);
        int red = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) == 0xff0000) {
                red++;
                // i % 40 is the pixel's column in the 40-pixel-wide image, so every red pixel must
                // lie left of the advance of H.
                assertTrue("pixel outside the glyph cell", i % 40 < font.getCharAdvance('H'));
            } else {
                assertEquals(0xffffff, pixels[i] & 0xffffff);
            }
        }
        assertTrue(red > 5);
        // Drawing "xH" from index 1 gives the very same pixels, so fromIndex skips the leading
        // characters and drawing still starts at x 0.
        assertArrayEquals(pixels, draw(font, 0xff0000, "xH", 1, 40, 20));
    }

    @Test
    public void widthIsTheSumOfTheAdvances() throws Exception {
        Emulator.start();
        BitmapFont font = (BitmapFont) Emulator.screen().getStyle().getFont();
        // The middle character adds nothing, as its advance is 0; measureString from index 1 for
        // two characters measures only the last two.
        assertEquals(font.getCharAdvance('A') + font.getCharAdvance('b'), font.getStringWidth("A\u00e9b"));
        assertEquals(0, font.getCharAdvance('\u00e9'));
        assertEquals(font.getCharAdvance('A') + font.getCharAdvance('b'), font.measureString("\u00e9Ab", 1, 2));
    }

    @Test
    public void highlightBrightensTheGlyphsOnce() throws Exception {
        Emulator.start();
        Image grey = Image.createRGBImage(new int[] {0x646464}, 1, 1, false);
        // A one-pixel grey image acts as the single glyph, for the character A.
        BitmapFont font = new BitmapFont(new Drawable(grey), new int[] {0}, new int[] {1}, "A");
        // With colour 0, the low byte of the drawn pixel is compared before and after highlight.
        int plain = draw(font, 0, "A", 0, 1, 1)[0] & 0xff;
        font.highlight((byte) 30);
        int once = draw(font, 0, "A", 0, 1, 1)[0] & 0xff;
        font.highlight((byte) 30);
        assertTrue(once < plain);
        // A second highlight of the same amount leaves the pixel as the first one made it.
        assertEquals(once, draw(font, 0, "A", 0, 1, 1)[0] & 0xff);
    }

    /** Draws the text from fromIndex on a white image of that size and returns its pixels. */
    private static int[] draw(BitmapFont font, int colour, String text, int fromIndex, int width, int height) throws InterruptedException {
        Image image = Image.createImage(width, height);
        Graphics graphics = image.getGraphics();
        graphics.setColor(colour);
        // Draws the characters from fromIndex to the end; Emulator.edt runs the drawing on the
        // event thread and waits for it.
        Emulator.edt(() -> font.drawText(graphics, text.toCharArray(), fromIndex, text.length() - fromIndex, 0, 0));
        int[] pixels = new int[width * height];
        // Pixels are read row by row with scanline width, so index i is at column i % width.
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    @Test
    public void colourCacheIsReused() throws Exception {
        Emulator.start();
        BitmapFont font = (BitmapFont) Emulator.screen().getStyle().getFont();
        // The private glyphs field is read by reflection to see which cached object each drawing
        // used.
        Field glyphs = BitmapFont.class.getDeclaredField("glyphs");
        glyphs.setAccessible(true);
        Graphics graphics = Image.createImage(10, 10).getGraphics();
        Object[] seen = new Object[3];
        Emulator.edt(() -> {
            try {
                for (int i = 0; i < 3; i++) {
                    // The draws are green, then blue, then green again.
                    graphics.setColor(i == 1 ? 0x0000ff : 0x00ff00);
                    font.drawText(graphics, "A".toCharArray(), 0, 1, 0, 0);
                    seen[i] = glyphs.get(font);
                }
            } catch (IllegalAccessException exception) {
                throw new RuntimeException(exception);
            }
        });
        assertNotSame(seen[0], seen[1]);
        // Blue gets a different glyphs object, while returning to green gives back the first one.
        assertSame(seen[0], seen[2]);
    }

    @Test
    public void mappingReversesRightToLeftRuns() throws Exception {
        Input input = Input.getInstance();
        // Mapping is off at this point, so the text comes back unchanged.
        assertEquals("a\u05d0\u05d1", input.mapSpecialChars("a\u05d0\u05d1"));
        input.setCharMappingEnabled(true);
        try {
            // Each run of right-to-left characters is reversed where it stands, while the Latin
            // letters and the space keep their places: three such characters after "a" come back
            // in reverse order, and the two after " b" are swapped.
            assertEquals("a\u05d2\u05d1\u05d0 b\u0628\u0627", input.mapSpecialChars("a\u05d0\u05d1\u05d2 b\u0627\u0628"));
        } finally {
            // Input is one shared instance, so the flag is switched off again even when the
            // assertion fails.
            input.setCharMappingEnabled(false);
        }
    }
}
