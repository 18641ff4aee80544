/*
 * Builds the one demo screen when the MIDlet first starts and hands it to the event thread. The
 * screen uses a bitmap font loaded from a resource and holds two text boxes, one of them numeric,
 * and an Info button, plus an Exit soft key. This MIDlet listens to the screen's actions: Exit
 * ends the MIDlet and Info shows a form that returns to the canvas.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the program: one screen with a text box, a numeric text box, an
 * Info button and an Exit command.
 */
public final class GameMidlet extends MIDlet implements Listener, Runnable {
    private final ButtonModel info = new ButtonModel("Info");
    private final ButtonModel exit = new ButtonModel("Exit");
    private GameController controller;
    private Screen screen;

    protected final void startApp() {
        // startApp runs again after a pause; the guard keeps the screen and controller from being
        // built twice.
        if (controller != null)
            return;
        controller = new GameController(this);
        screen = new Screen(new SymbolGrid(4, 1));
        screen.getStyle().setFont(loadFont());
        screen.addItem(new T9TextBox());
        T9TextBox numeric = new T9TextBox();
        numeric.setConstraint(TextField.NUMERIC);
        numeric.setMode("123");
        screen.addItem(numeric);
        screen.addItem(new Button(info));
        screen.addCommand(exit);
        screen.addListener(this);
        GameController.display.setCurrent(GameController.getCanvas(controller));
        // run is queued rather than called, so the screen is set and animated on the event thread.
        Input.getInstance().enqueue(this);
    }

    /** The glyph strip holds the characters 32 to 126 in cells of one width. */
    private static BitmapFont loadFont() {
        Image image;
        try {
            image = Image.createImage("/font.png");
        } catch (IOException exception) {
            throw new RuntimeException(exception.toString());
        }
        // With a strip 950 pixels wide each cell is 10 wide and glyph i starts at i*10; the offset
        // is computed as i*width/95, so on a width that is not a multiple of 95 the starts are
        // rounded down.
        int count = 95;
        int[] offsets = new int[count];
        int[] widths = new int[count];
        StringBuffer charset = new StringBuffer();
        for (int i = 0; i < count; i++) {
            offsets[i] = i * image.getWidth() / count;
            widths[i] = image.getWidth() / count;
            charset.append((char) (32 + i));
        }
        return new BitmapFont(new Drawable(image), offsets, widths, charset.toString());
    }

    /** On the event thread: shows the screen and lets its items slide into place. */
    public final void run() {
        Input.getInstance().setCurrentScreen(screen);
        // Slides the items into place over 500 milliseconds.
        screen.animateLayout(500);
    }

    public final void onAction(FlaggedValue event) {
        if (event.getCommand() == exit)
            notifyDestroyed();
        else if (event.getCommand() == info)
            GameController.display.setCurrent(new InfoScreen(this, GameController.getCanvas(controller),
                    "A MIDP toolkit drawn on a game canvas.", "+15550100", "http://www.example.com/"));
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
