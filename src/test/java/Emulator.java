import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in a headless MicroEmulator and drives it through
 * its own classes.
 */
final class Emulator {
    private static boolean started;

    static synchronized GameScreen start() throws Exception {
        if (!started) {
            started = true;
            new Thread() {
                public void run() {
                    Headless.main(new String[] {"--usesystemclassloader", "GameMidlet"});
                }
            }.start();
        }
        long end = System.currentTimeMillis() + 20000;
        while (!SymbolList.transitionDone || Input.getInstance().getActiveMenu() == null) {
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("the MIDlet did not start");
            Thread.sleep(20);
        }
        sync();
        return canvas();
    }

    static GameScreen canvas() {
        return Input.getInstance().controller.canvas;
    }

    static Screen screen() {
        return Input.getInstance().getActiveMenu();
    }

    /** Waits until the event thread has run all that was queued before. */
    static void sync() throws InterruptedException {
        final Object done = new Object();
        synchronized (done) {
            Input.getInstance().enqueue(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
    }

    static void key(int keyCode) throws InterruptedException {
        canvas().keyPressed(keyCode);
        canvas().keyReleased(keyCode);
        sync();
    }

    static void tap(SceneItem item, int dx, int dy) throws InterruptedException {
        canvas().pointerPressed(item.getX() + dx, item.getY() + dy);
        canvas().pointerReleased(item.getX() + dx, item.getY() + dy);
        sync();
    }
}
