/*
 * Tests focus movement on the current screen, with UP and DOWN wrapping at both ends. It also
 * checks that moving the focus away from a T9 text box being edited closes it and restores the
 * screen's soft keys, and that a size change lays every item out again to fit.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ScreenTest {
    @Test
    public void upAndDownMoveTheFocusAndWrap() throws Exception {
        GameScreen canvas = Emulator.start();
        Screen screen = Emulator.screen();
        int down = canvas.getKeyCode(Canvas.DOWN);
        // FIRE maps to game action 8, the value of Canvas.FIRE.
        assertEquals(8, Input.getInstance().getKeyAction(canvas.getKeyCode(Canvas.FIRE)));
        Emulator.edt(() -> screen.setFocus((Widget) screen.getItem(1)));
        // From item 1, DOWN goes to item 2, a second DOWN wraps to item 0, and UP wraps back to
        // item 2.
        Emulator.key(down);
        assertSame(screen.getItem(2), screen.getActiveWidget());
        assertFalse(((Widget) screen.getItem(1)).hasFocus());
        Emulator.key(down);
        assertSame(screen.getItem(0), screen.getActiveWidget());
        Emulator.key(canvas.getKeyCode(Canvas.UP));
        assertSame(screen.getItem(2), screen.getActiveWidget());
    }

    @Test
    public void focusLeavingAnOpenTextBoxRestoresTheSoftKeys() throws Exception {
        Emulator.start();
        Screen screen = Emulator.screen();
        T9TextBox box = (T9TextBox) screen.getItem(0);
        Emulator.edt(() -> screen.setFocus(box));
        // A digit key on the focused box starts editing in place, and the soft keys become "T9
        // Clear".
        Emulator.key('4');
        assertEquals("T9 Clear", Emulator.softKeys());
        // Moving the focus away must close the editing and leave no current command.
        Emulator.edt(() -> screen.setFocus((Widget) screen.getItem(2)));
        assertFalse(box.isPickerOpen());
        assertEquals("Exit", Emulator.softKeys());
        assertNull(screen.getCurrentCommand());
    }

    @Test
    public void sizeChangeLaysTheItemsOutAgain() throws Exception {
        GameScreen canvas = Emulator.start();
        Screen screen = Emulator.screen();
        int width = screen.getWidth();
        int height = screen.getHeight();
        try {
            canvas.sizeChanged(100, 60);
            Emulator.sync();
            for (int i = 0; i < screen.getCount(); i++) {
                SceneItem item = screen.getItem(i);
                assertTrue(new Rect(0, 0, 100, 60).containsRect(item.getX(), item.getY(), item.getWidth(), item.getHeight()));
                // Every item is as wide as the new 100-pixel width, which is the list width over
                // one column.
                assertEquals(100, item.getWidth());
            }
        } finally {
            // The emulator is shared across tests, so the old size is put back even when an
            // assertion fails.
            canvas.sizeChanged(width, height);
            Emulator.sync();
        }
    }
}
