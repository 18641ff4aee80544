import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BitmapFontTest {
    @Test
    public void drawsInTheColourInsideTheGlyphsOnly() throws Exception {
        Emulator.start();
        BitmapFont font = (BitmapFont) Emulator.screen().getStyle().getFont();
        assertSame(font, ((Button) Emulator.screen().getItem(2)).getStyle().getFont());
        Image image = Image.createImage(40, 20);
        InputEvent event = new InputEvent(image.getGraphics());
        event.setColor(0xff0000);
        Emulator.edt(() -> font.drawText(event, "H".toCharArray(), 0, 1, 0, 0));
        int[] pixels = new int[40 * 20];
        image.getRGB(pixels, 0, 40, 0, 0, 40, 20);
        int red = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) == 0xff0000) {
                red++;
                assertTrue("pixel outside the glyph cell", i % 40 < font.getCharAdvance('H'));
            } else {
                assertEquals(0xffffff, pixels[i] & 0xffffff);
            }
        }
        assertTrue(red > 5);

        Image from = Image.createImage(40, 20);
        InputEvent fromEvent = new InputEvent(from.getGraphics());
        fromEvent.setColor(0xff0000);
        Emulator.edt(() -> font.drawText(fromEvent, "xH".toCharArray(), 1, 1, 0, 0));
        int[] fromPixels = new int[40 * 20];
        from.getRGB(fromPixels, 0, 40, 0, 0, 40, 20);
        assertArrayEquals(pixels, fromPixels);
    }

    @Test
    public void widthIsTheSumOfTheAdvances() throws Exception {
        Emulator.start();
        BitmapFont font = (BitmapFont) Emulator.screen().getStyle().getFont();
        assertEquals(font.getCharAdvance('A') + font.getCharAdvance('b'), font.getStringWidth("A\u00e9b"));
        assertEquals(0, font.getCharAdvance('\u00e9'));
        assertEquals(font.getCharAdvance('A') + font.getCharAdvance('b'), font.measureString("\u00e9Ab", 1, 2));
    }

    @Test
    public void highlightBrightensTheGlyphsOnce() throws Exception {
        Emulator.start();
        Image grey = Image.createRGBImage(new int[] {0x646464}, 1, 1, false);
        BitmapFont font = new BitmapFont(new Drawable(grey), new int[] {0}, new int[] {1}, "A");
        int plain = drawA(font);
        font.highlight((byte) 30);
        int once = drawA(font);
        font.highlight((byte) 30);
        assertTrue(once < plain);
        assertEquals(once, drawA(font));
    }

    private static int drawA(BitmapFont font) {
        Image image = Image.createImage(1, 1);
        font.drawText(new InputEvent(image.getGraphics()), "A".toCharArray(), 0, 1, 0, 0);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0] & 0xff;
    }

    @Test
    public void colourCacheIsReused() throws Exception {
        Emulator.start();
        BitmapFont font = (BitmapFont) Emulator.screen().getStyle().getFont();
        Field glyphs = BitmapFont.class.getDeclaredField("glyphs");
        glyphs.setAccessible(true);
        InputEvent event = new InputEvent(Image.createImage(10, 10).getGraphics());
        Object[] seen = new Object[3];
        Emulator.edt(() -> {
            try {
                for (int i = 0; i < 3; i++) {
                    event.setColor(i == 1 ? 0x0000ff : 0x00ff00);
                    font.drawText(event, "A".toCharArray(), 0, 1, 0, 0);
                    seen[i] = glyphs.get(font);
                }
            } catch (IllegalAccessException exception) {
                throw new RuntimeException(exception);
            }
        });
        assertNotSame(seen[0], seen[1]);
        assertSame(seen[0], seen[2]);
    }

    @Test
    public void mappingReversesRightToLeftRuns() throws Exception {
        Input input = Input.getInstance();
        assertEquals("a\u05d0\u05d1", input.mapSpecialChars("a\u05d0\u05d1"));
        input.setCharMappingEnabled(true);
        try {
            assertEquals("a\u05d2\u05d1\u05d0 b\u0628\u0627", input.mapSpecialChars("a\u05d0\u05d1\u05d2 b\u0627\u0628"));
        } finally {
            input.setCharMappingEnabled(false);
        }
    }
}
