/*
 * Ties the MIDlet to the canvas and to Input: the constructor stores the display and makes the
 * canvas, then gives Input this controller, which Input uses to paint and to read the canvas size.
 * The static handlers turn key and pointer events into {type, code or x, y} arrays on Input's
 * queue, so widgets only ever see them on the event thread. Size, hide and show events act on the
 * current screen at once. showTextBox switches to the phone's own editor and waits until the
 * canvas task ends.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * Owns the display, the game canvas and the phone's own text editor, and
 * passes the canvas's events on to Input.
 */
final class GameController {
    static Display display;
    static final Command okCommand = new Command("OK", Command.OK, 1);
    private static final Object lock = new Object();
    final GameScreen canvas;
    TextBox textBox;
    TextBoxBase textTarget;

    /**
     * Must run before any Screen is shown, since setCurrentScreen reads the canvas through this
     * controller.
     */
    GameController(MIDlet midlet) {
        display = Display.getDisplay(midlet);
        canvas = new GameScreen(this);
        Input.getInstance().controller = this;
    }

    static Object getLock() {
        return lock;
    }

    static GameScreen getCanvas(GameController owner) {
        return owner.canvas;
    }

    /** The current screen. */
    final Screen getScreen() {
        return Input.getInstance().getCurrentScreen();
    }

    static void onKeyPressed(GameController owner, int keyCode) {
        // Key events use 0 for the unused third slot.
        Input.getInstance().enqueue(new int[] {Input.KEY_PRESSED, keyCode, 0});
    }

    static void onKeyReleased(GameController owner, int keyCode) {
        Input.getInstance().enqueue(new int[] {Input.KEY_RELEASED, keyCode, 0});
    }

    static void onPointerPressed(GameController owner, int x, int y) {
        Input.getInstance().enqueue(new int[] {Input.POINTER_PRESSED, x, y});
    }

    static void onPointerDragged(GameController owner, int x, int y) {
        Input.getInstance().enqueue(new int[] {Input.POINTER_DRAGGED, x, y});
    }

    static void onPointerReleased(GameController owner, int x, int y) {
        Input.getInstance().enqueue(new int[] {Input.POINTER_RELEASED, x, y});
    }

    /**
     * Marks the screen changed so its next paint lays the items out again at the new size.
     */
    static void onSizeChanged(GameController owner, int width, int height) {
        Screen screen = owner.getScreen();
        if (screen != null) {
            screen.setWidth(width);
            screen.setHeight(height);
            screen.setChanged(true);
        }
    }

    /**
     * Clears the focused widget's key state, so a key held while the canvas was hidden does not
     * stay down.
     */
    static void onHide(GameController owner) {
        Screen screen = owner.getScreen();
        if (screen != null && screen.getActiveWidget() != null)
            screen.getActiveWidget().resetKeyState();
    }

    static void onShow(GameController owner) {
        Screen screen = owner.getScreen();
        if (screen != null)
            screen.setChanged(true);
    }

    /** Shows the phone's own editor on the box and waits until it is closed. */
    final void showTextBox(TextBoxBase box) {
        textTarget = box;
        textBox = new TextBox(box.getTitle(), box.getText(), box.getMaxLength(), box.getConstraint());
        textBox.addCommand(okCommand);
        textBox.addCommand(new Command("Cancel", Command.CANCEL, 1));
        textBox.setCommandListener(canvas);
        // The canvas is the command listener of the editor and is then run as the blocking task;
        // on the event thread, Input keeps handling queued events until that task ends, and on any
        // other thread it runs the task directly.
        canvas.setRunning(false);
        display.setCurrent(textBox);
        Input.getInstance().invokeAndBlock(canvas);
    }
}
