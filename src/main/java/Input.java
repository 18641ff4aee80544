import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * The engine: its own event thread with a queue, the current screen, the
 * game actions of keys, weak references and the order of right-to-left
 * letters.
 */
final class Input implements Runnable {
    static final int KEY_PRESSED = 0;
    static final int KEY_RELEASED = 1;
    static final int POINTER_PRESSED = 2;
    static final int POINTER_DRAGGED = 3;
    static final int POINTER_RELEASED = 4;
    /**
     * Created lazily by getInstance, which also starts the event thread.
     */
    private static Input instance;
    private final Vector queue = new Vector();
    private final Vector records = new Vector();
    private final Thread thread = new Thread(this);
    GameController controller;
    private Screen current;
    private boolean nativeMode;
    private boolean charMapping;
    private boolean tracking;
    private boolean pointerActive;
    private int pointerX;
    private int pointerY;

    /**
     * Synchronized so that two callers never create and start two event threads.
     */
    static synchronized Input getInstance() {
        if (instance == null) {
            instance = new Input();
            instance.thread.start();
        }
        return instance;
    }

    /** Queues a Runnable, or a key or pointer event {type, x or key code, y}, for the event thread. */
    final void enqueue(Object event) {
        synchronized (queue) {
            queue.addElement(event);
            // Wakes the loop if it is waiting on an empty queue.
            queue.notify();
        }
    }

    public final void run() {
        loop(null);
    }

    /** Runs events and paints frames until the given thread has ended, or for ever. */
    private void loop(Thread blocker) {
        while (blocker == null || blocker.isAlive()) {
            Object event = null;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    try {
                        // The 40 ms timeout lets screens tick about 25 times a second even with no
                        // events.
                        queue.wait(40);
                    } catch (InterruptedException exception) {
                    }
                }
                if (!queue.isEmpty()) {
                    event = queue.elementAt(0);
                    queue.removeElementAt(0);
                }
            }
            // Runtime exceptions are printed and swallowed so one failing event or frame does not
            // end the loop.
            try {
                if (event instanceof Runnable)
                    ((Runnable) event).run();
                else if (event != null)
                    dispatch((int[]) event);
                // Read once, since a task run above may switch screens.
                Screen screen = current;
                if (screen != null && screen.tick()) {
                    // Paints only when a tick asked for it.
                    screen.paint(controller.canvas.getGraphics());
                    controller.canvas.flushGraphics();
                }
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Expects a current screen, since every event goes to it.
     */
    private void dispatch(int[] event) {
        Screen screen = current;
        // Pointer types are numbered from POINTER_PRESSED up, so all of them record the last
        // position.
        if (event[0] >= POINTER_PRESSED) {
            pointerX = event[1];
            pointerY = event[2];
        }
        switch (event[0]) {
        case KEY_PRESSED:
            screen.keyPressed(event[1]);
            break;
        case KEY_RELEASED:
            screen.keyReleased(event[1]);
            break;
        case POINTER_PRESSED:
            screen.pointerPressed(event[1], event[2]);
            break;
        case POINTER_DRAGGED:
            screen.pointerDragged(event[1], event[2]);
            break;
        default:
            // Cleared before the release handler runs, so isPressedBy is false from inside it.
            pointerActive = false;
            screen.pointerReleased(event[1], event[2]);
        }
    }

    /** On the event thread, runs the task on another thread and goes on with events until it ends. */
    final void invokeAndBlock(Runnable task) {
        // Off the event thread, the task simply runs on the caller's thread.
        if (Thread.currentThread() != thread) {
            task.run();
            return;
        }
        Thread blocker = new Thread(task);
        blocker.start();
        // The nested loop returns once the task's thread has ended, and the outer loop then
        // continues.
        loop(blocker);
    }

    final Screen getCurrentScreen() {
        return current;
    }

    /** Shows the screen on the canvas with its soft keys. */
    final void setCurrentScreen(Screen screen) {
        if (current != null)
            current.onDetach();
        current = screen;
        screen.setWidth(controller.canvas.getWidth());
        screen.setHeight(controller.canvas.getHeight());
        screen.onAttach();
        // A screen with no focus gets its first focusable widget, since moveFocus from no focus
        // lands on index 0.
        if (screen.getActiveWidget() == null)
            screen.moveFocus(1);
        screen.setChanged(true);
        controller.canvas.setCommands(screen.commands);
    }

    /** The game action of a key code (fire = 8), or 0. */
    final int getKeyAction(int keyCode) {
        try {
            return controller.canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException exception) {
            // Codes the canvas does not know map to no action.
            return 0;
        }
    }

    /** The keyboard kind: 0 unknown, 1 keypad, 2 full keyboard, 3 virtual. */
    final int getInputMode() {
        // Always reports a keypad.
        return 1;
    }

    /** Whether the device has a third soft key. */
    final boolean hasSoftKeyCommands() {
        return false;
    }

    /** The keypad has no separate text mode. */
    final void setTextMode(boolean on) {
    }

    /** Whether every text box edits in the phone's own editor. */
    final boolean isNativeMode() {
        return nativeMode;
    }

    final void setNativeMode(boolean nativeMode) {
        this.nativeMode = nativeMode;
    }

    static void submitText(TextBoxBase target, String text) {
        target.setTextAtEnd(text);
    }

    final void setPointerActive(boolean active) {
        pointerActive = active;
    }

    /** Whether the pointer is down inside the widget. */
    final boolean isPressedBy(Widget widget) {
        return pointerActive && widget.contains(pointerX, pointerY);
    }

    final boolean isTracking() {
        return tracking;
    }

    final void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    final void record(String name) {
        records.addElement(name);
    }

    final Vector getRecords() {
        return records;
    }

    final Object makeReference(Object object) {
        return new WeakReference(object);
    }

    final Object resolveReference(Object reference) {
        // Null once the object has been collected, and for a null reference.
        return reference == null ? null : ((WeakReference) reference).get();
    }

    final boolean isCharMappingEnabled() {
        return charMapping;
    }

    final void setCharMappingEnabled(boolean enabled) {
        charMapping = enabled;
    }

    /** Hebrew and Arabic letters, while char mapping is on. */
    final boolean isSpecialChar(char character) {
        return charMapping && character >= 0x0590 && character <= 0x06ff;
    }

    /** Reverses each run of right-to-left letters into display order. */
    final String mapSpecialChars(String text) {
        StringBuffer result = new StringBuffer(text.length());
        int run = 0;
        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);
            if (isSpecialChar(character)) {
                // Each right-to-left letter goes in front of the current run. For a, b, X, Y, c
                // the result is a, b, Y, X, c.
                result.insert(run, character);
            } else {
                result.append(character);
                // A left-to-right character closes the run, so the next right-to-left letter
                // starts after it.
                run = result.length();
            }
        }
        return result.toString();
    }
}
