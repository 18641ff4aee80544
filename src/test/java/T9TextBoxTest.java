/*
 * Drives the emulator with key presses, holds, taps and soft keys against a focused T9 text box
 * and checks the text, caret, mode, picker state and soft-key labels that result. Before each
 * test, a setup step inside Emulator.edt focuses the first box, closes its picker if open, and
 * resets it to empty text in Abc mode without the full keyboard. The 1200 ms sleeps wait out the
 * multi-tap timeout, so the next press starts a new character instead of cycling the last one.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

public class T9TextBoxTest {
    private Screen screen;
    private T9TextBox box;
    /**
     * Key code that the canvas maps to the FIRE game action.
     */
    private int fire;

    @Before
    public void focusEmptyBox() throws Exception {
        GameScreen canvas = Emulator.start();
        fire = canvas.getKeyCode(Canvas.FIRE);
        screen = Emulator.screen();
        box = (T9TextBox) screen.getItem(0);
        Emulator.edt(() -> {
            screen.setFocus(box);
            // onSelect closes an open picker, as the FIRE press in multiTapWithTimeoutAndSoftKeys
            // also shows.
            if (box.isPickerOpen())
                box.onSelect();
            box.setText("");
            box.setMode("Abc");
            box.setFullKeyboard(false);
        });
    }

    @Test
    public void multiTapWithTimeoutAndSoftKeys() throws Exception {
        // The first press opens editing, so the soft keys switch to T9 and Clear.
        Emulator.key('2');
        assertEquals("T9 Clear", Emulator.softKeys());
        assertEquals("Clear", screen.getCurrentCommand().getLabel());
        Emulator.key('2');
        assertEquals("B", box.getText());
        // After the timeout, B is kept and the next 2 starts a lowercase a, since Abc capitalises
        // only the first letter; 0 then adds a space.
        Thread.sleep(1200);
        Emulator.key('2');
        Emulator.key('0');
        assertEquals("Ba ", box.getText());

        Emulator.key(fire);
        assertFalse(box.isPickerOpen());
        assertEquals("Exit", Emulator.softKeys());
        assertNull(screen.getCurrentCommand());
    }

    @Test
    public void hashCyclesTheModes() throws Exception {
        String modes = "";
        for (int i = 0; i < 4; i++) {
            Emulator.key('#');
            modes += box.getMode() + " ";
        }
        // Starting from Abc, each # advances one mode, and the fourth press returns to Abc.
        assertEquals("ABC abc 123 Abc ", modes);
    }

    @Test
    public void heldDigitClearAndHeldClear() throws Exception {
        // Holding a digit for a second types the digit itself rather than a letter.
        Emulator.hold('5', 1000);
        assertEquals("5", box.getText());
        Emulator.key('3');
        // CLEAR and the Clear soft key each remove only the last typed character, while a held
        // BACKSPACE empties the whole text.
        Emulator.key(Keys.CLEAR);
        assertEquals("5", box.getText());
        Emulator.key('4');
        Emulator.softKey("Clear");
        assertEquals("5", box.getText());
        Emulator.hold(Keys.BACKSPACE, 1000);
        assertEquals("", box.getText());
    }

    @Test
    public void tapPutsTheCaretAtTheCharacter() throws Exception {
        Emulator.edt(() -> box.setText("ABCD"));
        // The tap point is chosen so the caret lands at index 1 and the picker opens; the next 3
        // then inserts a lowercase d there.
        Emulator.tap(box, box.getLeftOffset() + 7 + 2, 5);
        assertEquals(1, box.getCaretPosition());
        assertTrue(box.isPickerOpen());
        Emulator.key('3');
        assertEquals("AdBCD", box.getText());
    }

    @Test
    public void constraintsAndMaxLength() throws Exception {
        // The second item rejects a letter typed in Abc mode but accepts the digit once in 123
        // mode.
        T9TextBox numeric = (T9TextBox) screen.getItem(1);
        Emulator.edt(() -> {
            screen.setFocus(numeric);
            numeric.setText("");
            numeric.setMode("Abc");
        });
        Emulator.key('2');
        assertEquals("", numeric.getText());
        Emulator.edt(() -> numeric.setMode("123"));
        Thread.sleep(1200);
        Emulator.key('2');
        assertEquals("2", numeric.getText());

        T9TextBox other = new T9TextBox();
        other.setConstraint(3);
        assertTrue(other.isValidInput("+") && !other.isValidInput("-"));
        other.setConstraint(5);
        assertTrue(other.isValidInput("-") && other.isValidInput(".") && !other.isValidInput("a"));

        Emulator.edt(() -> {
            screen.setFocus(box);
            // With 19 characters and the caret at the end, two presses of 2 add a single b, giving
            // 20 characters.
            box.setText("abcdefghijklmnopqrs");
            box.setCaretPosition(19);
        });
        Emulator.key('2');
        Emulator.key('2');
        assertEquals("abcdefghijklmnopqrsb", box.getText());
        Thread.sleep(1200);
        Emulator.edt(() -> box.setText(""));
        // Letter key codes are inserted as typed, case kept; 25 more z presses stop at 20
        // characters.
        Emulator.key('x');
        Emulator.key('Y');
        assertEquals("xY", box.getText());
        for (int i = 0; i < 25; i++)
            Emulator.key('z');
        assertEquals(20, box.getText().length());
    }

    @Test
    public void symbolMenuInsertsTheChosenSymbol() throws Exception {
        // * opens a separate symbol menu screen whose soft keys show only Cancel.
        Emulator.key('*');
        Screen menu = Emulator.screen();
        assertNotSame(screen, menu);
        assertEquals("Cancel", Emulator.softKeys());
        Emulator.key(Emulator.canvas().getKeyCode(Canvas.DOWN));
        Emulator.key(Emulator.canvas().getKeyCode(Canvas.DOWN));
        Emulator.key(fire);
        back();
        assertEquals("?", box.getText());

        Emulator.key('*');
        // Tapping the sixth SymbolList item appends @ after the earlier ?.
        Emulator.tap(((SymbolList) Emulator.screen().getItem(0)).getItem(5), 3, 3);
        back();
        assertEquals("?@", box.getText());

        Emulator.key('*');
        Emulator.softKey("Cancel");
        back();
        assertEquals("?@", box.getText());
    }

    /**
     * Polls every 20 ms, up to 100 times, until the original screen is current again, then syncs
     * before the caller checks the text.
     */
    private void back() throws InterruptedException {
        for (int i = 0; i < 100 && Emulator.screen() != screen; i++)
            Thread.sleep(20);
        Emulator.sync();
    }

    @Test
    public void nativeEditorOkSetsAndCancelKeeps() throws Exception {
        // FIRE then the T9 soft key opens a native TextBox whose limit matches the box's 20
        // characters; OK copies its string into the box.
        Emulator.key(fire);
        Emulator.softKey("T9");
        TextBox editor = (TextBox) Emulator.shown(TextBox.class);
        assertEquals(20, editor.getMaxSize());
        editor.setString("Hello");
        Emulator.canvas().commandAction(GameController.okCommand, editor);
        Emulator.shown(GameScreen.class);
        Emulator.sync();
        assertEquals("Hello", box.getText());

        // Native mode is on only for the FIRE press, which alone now opens the editor; a Cancel
        // command then keeps the earlier text.
        Input.getInstance().setNativeMode(true);
        Emulator.key(fire);
        editor = (TextBox) Emulator.shown(TextBox.class);
        Input.getInstance().setNativeMode(false);
        editor.setString("Other");
        Emulator.canvas().commandAction(new Command("Cancel", Command.CANCEL, 1), editor);
        Emulator.shown(GameScreen.class);
        Emulator.sync();
        assertEquals("Hello", box.getText());
    }
}
