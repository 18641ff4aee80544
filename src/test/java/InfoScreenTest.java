/*
 * Clicks the button at index 2 to open an InfoScreen, then sends FIRE, DOWN and FIRE through
 * MicroEmulator's display access and reads the two request lines that result from standard output.
 * A Back command then returns to the game canvas, and a DOWN key must move the focus there again.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class InfoScreenTest {
    @Test
    public void callOpenAndBack() throws Exception {
        GameScreen canvas = Emulator.start();
        Emulator.edt(() -> ((Button) Emulator.screen().getItem(2)).click());
        InfoScreen info = (InfoScreen) Emulator.shown(InfoScreen.class);
        // Gives the new screen time before keys are sent to it.
        Thread.sleep(200);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured because the lines checked below are printed there.
        System.setOut(new PrintStream(printed, true));
        try {
            DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
            // The two FIRE presses, with DOWN between them, are expected to produce the two lines
            // checked below.
            display.keyPressed(canvas.getKeyCode(Canvas.FIRE));
            display.keyPressed(canvas.getKeyCode(Canvas.DOWN));
            display.keyPressed(canvas.getKeyCode(Canvas.FIRE));
            // Polls for up to 100 times 20 ms, about two seconds, until the second line has been
            // printed.
            for (int i = 0; i < 100 && !printed.toString().contains("example"); i++)
                Thread.sleep(20);
        } finally {
            // Standard output is restored even if waiting fails.
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("following URL: tel:+15550100"));
        assertTrue(printed.toString(), printed.toString().contains("following URL: http://www.example.com/"));

        // The Back command is sent straight to the display, with the InfoScreen as its
        // displayable.
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(new Command("Back", Command.BACK, 1), info);
        assertSame(canvas, Emulator.shown(GameScreen.class));
        Emulator.edt(() -> Emulator.screen().setFocus((Widget) Emulator.screen().getItem(1)));
        // Moving from item 1 to item 2 shows that keys reach the canvas again.
        Emulator.key(canvas.getKeyCode(Canvas.DOWN));
        assertSame(Emulator.screen().getItem(2), Emulator.screen().getActiveWidget());
    }
}
