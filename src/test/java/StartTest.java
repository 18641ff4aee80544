/*
 * Starts the emulator and checks that its canvas is the current displayable, that the screen holds
 * three items with a T9 text box first and a button last, and that each painted item lies within
 * the canvas with a non-white top-left pixel.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
    @Test
    public void screenIsShownLaidOutAndDrawn() throws Exception {
        GameScreen canvas = Emulator.start();
        Screen screen = Emulator.screen();
        assertSame(canvas, GameController.display.getCurrent());
        assertEquals(3, screen.getCount());
        assertTrue(screen.getItem(0) instanceof T9TextBox);
        assertTrue(screen.getItem(2) instanceof Button);

        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        screen.paint(image.getGraphics());
        for (int i = 0; i < screen.getCount(); i++) {
            SceneItem item = screen.getItem(i);
            assertTrue(item.getHeight() > 0);
            assertTrue(new Rect(0, 0, canvas.getWidth(), canvas.getHeight())
                    .containsRect(item.getX(), item.getY(), item.getWidth(), item.getHeight()));
            int[] pixel = new int[1];
            image.getRGB(pixel, 0, 1, item.getX(), item.getY(), 1, 1);
            // Masking with 0xffffff drops the alpha byte, so only the RGB value is compared with
            // white.
            assertTrue("frame of item " + i, (pixel[0] & 0xffffff) != 0xffffff);
        }
    }
}
