/*
 * Tests how clicks and soft keys reach the listeners of a Screen. Before each test the emulator is
 * started, the button at index 2 is taken, and the command of every event the current screen fires
 * is collected in events. The tests cover a pointer tap and the FIRE key, a press that is dragged
 * off the button, a click whose event a button listener flags, and a soft key that must run the
 * command's own listener before the screen's.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Before;
import org.junit.Test;

public class CommandTest {
    private final Vector events = new Vector();
    private Screen screen;
    private Button info;

    @Before
    public void start() throws Exception {
        Emulator.start();
        screen = Emulator.screen();
        info = (Button) screen.getItem(2);
        // Each screen event is recorded through its command, so assertions compare commands and
        // not event objects.
        screen.addListener(event -> events.addElement(event.getCommand()));
    }

    @Test
    public void pointerAndFireKeyClickReachTheScreen() throws Exception {
        // With tracking on, Input records what happened; the tap must leave "press" as the last
        // record.
        Input.getInstance().setTracking(true);
        Emulator.tap(info, 5, 5);
        assertSame(info.getData(), events.lastElement());
        assertSame(info, screen.getActiveWidget());
        assertEquals("press", Input.getInstance().getRecords().lastElement());
        Input.getInstance().setTracking(false);
        // Clicking this button brings up an InfoScreen; the test waits for it and puts the canvas
        // back so the key below reaches the canvas.
        Emulator.shown(InfoScreen.class);
        GameController.display.setCurrent(Emulator.canvas());

        events.removeAllElements();
        // FIRE on the focused button clicks it again, with the same command as the tap.
        Emulator.key(Emulator.canvas().getKeyCode(Canvas.FIRE));
        assertSame(info.getData(), events.lastElement());
        GameController.display.setCurrent(Emulator.canvas());
    }

    @Test
    public void dragOffTheButtonDoesNotClick() throws Exception {
        Emulator.canvas().pointerPressed(info.getX() + 5, info.getY() + 5);
        // The pointer moves 100 pixels below the press and is released there, and no event may
        // result.
        Emulator.canvas().pointerDragged(info.getX() + 5, info.getY() + 100);
        Emulator.canvas().pointerReleased(info.getX() + 5, info.getY() + 100);
        Emulator.sync();
        assertTrue(events.isEmpty());
    }

    @Test
    public void flaggedClickStaysFromTheScreen() throws Exception {
        // The new screen is never shown; the click is made directly on its button.
        Screen other = new Screen(new SymbolGrid(1, 1));
        Button button = new Button(new ButtonModel("B"));
        other.addItem(button);
        other.addListener(event -> events.addElement(event));
        // The button's listener flags the event, so the screen's listener must not be reached.
        button.addListener(event -> event.markFlagged());
        button.click();
        assertTrue(events.isEmpty());
    }

    @Test
    public void softKeyRunsTheCommandThenTheScreen() throws Exception {
        final Vector order = new Vector();
        ButtonModel command = new ButtonModel("Test") {
            public void onAction(FlaggedValue event) {
                order.addElement("command");
            }
        };
        screen.addListener(event -> order.addElement("screen"));
        Emulator.edt(() -> {
            screen.addCommand(command);
            screen.setCurrentCommand(command);
        });
        Field field = GameScreen.class.getDeclaredField("commands");
        field.setAccessible(true);
        Command[] shown = (Command[]) field.get(Emulator.canvas());
        // The current command appears as the second soft key with BACK type, and the first soft
        // key is of OK type.
        assertEquals("Test", shown[1].getLabel());
        assertEquals(Command.BACK, shown[1].getCommandType());
        assertEquals(Command.OK, shown[0].getCommandType());

        // Choosing the soft key runs SelectionTask, which calls the command's onAction and then,
        // because the event is not flagged, the screen's notifyAction, giving the order checked
        // below.
        Emulator.canvas().commandAction(shown[1], Emulator.canvas());
        Emulator.sync();
        assertEquals("[command, screen]", order.toString());
        assertSame(command, events.lastElement());
        Emulator.edt(() -> {
            // The screen is shared with the other tests, so the command is cleared and removed
            // again.
            screen.setCurrentCommand(null);
            screen.removeCommand(command);
        });
    }
}
