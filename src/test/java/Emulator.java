import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in a headless MicroEmulator and drives it through
 * its own classes.
 */
final class Emulator {
    /**
     * The MIDlet starts once per JVM; every test shares it and its state.
     */
    private static boolean started;

    static synchronized GameScreen start() throws Exception {
        if (!started) {
            started = true;
            // Runs on its own thread so start can go on to poll.
            new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "GameMidlet"})).start();
        }
        // Waits up to 1000 × 20 ms = 20 s for the first transition and a current screen; it does
        // not fail on timeout.
        for (int i = 0; i < 1000 && (!SymbolList.transitionDone || Input.getInstance().getCurrentScreen() == null); i++)
            Thread.sleep(20);
        sync();
        return canvas();
    }

    static GameScreen canvas() {
        return Input.getInstance().controller.canvas;
    }

    static Screen screen() {
        return Input.getInstance().getCurrentScreen();
    }

    /** Waits until the event thread has run all that was queued before and painted a frame. */
    static void sync() throws InterruptedException {
        // Two round trips, so work queued by what ran in the first is also done.
        for (int i = 0; i < 2; i++) {
            final Object done = new Object();
            // Holding the lock before enqueueing keeps notify from coming before wait.
            synchronized (done) {
                Input.getInstance().enqueue((Runnable) () -> {
                    synchronized (done) {
                        done.notify();
                    }
                });
                // Gives up silently after 5 s.
                done.wait(5000);
            }
        }
    }

    /** Runs the code on the event thread and waits for it. */
    static void edt(Runnable code) throws InterruptedException {
        Input.getInstance().enqueue(code);
        sync();
    }

    static void key(int keyCode) throws InterruptedException {
        hold(keyCode, 0);
    }

    static void hold(int keyCode, int millis) throws InterruptedException {
        canvas().keyPressed(keyCode);
        sync();
        Thread.sleep(millis);
        canvas().keyReleased(keyCode);
        sync();
    }

    /**
     * dx and dy count from the item's top-left corner.
     */
    static void tap(SceneItem item, int dx, int dy) throws InterruptedException {
        canvas().pointerPressed(item.getX() + dx, item.getY() + dy);
        canvas().pointerReleased(item.getX() + dx, item.getY() + dy);
        sync();
    }

    /** Chooses the soft key with this label on the canvas. */
    static void softKey(String label) throws InterruptedException {
        Screen screen = screen();
        for (int i = 0; i < screen.getCommandCount(); i++)
            if (screen.getCommandAt(i).getLabel().equals(label))
                canvas().commandAction(new ItemCommand(canvas(), screen.getCommandAt(i), 1), canvas());
        sync();
    }

    static String softKeys() {
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < screen().getCommandCount(); i++)
            labels.append(screen().getCommandAt(i).getLabel()).append(' ');
        // Labels are space-separated; no commands gives "".
        return labels.toString().trim();
    }

    /** Waits until the display shows a displayable of the given class. */
    static Displayable shown(Class type) throws InterruptedException {
        // Up to 250 × 20 ms = 5 s; returns whatever is current even if the type never shows.
        for (int i = 0; i < 250 && !type.isInstance(GameController.display.getCurrent()); i++)
            Thread.sleep(20);
        return GameController.display.getCurrent();
    }
}
