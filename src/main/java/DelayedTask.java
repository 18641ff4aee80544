/*
 * Drives item geometry from interpolators until a time limit, then signals completion. Each update
 * writes the current x, y, width and height values into the owner's items and refreshes the owner.
 * Once timeoutMillis have passed since construction, it sets the list's transition-done flag,
 * detaches from the owner's screen and sets finished. run blocks a calling thread until finished
 * is set, either by update or by complete.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Task that pushes interpolated values to the owner's items until a timeout
 * has passed, then wakes any thread waiting on it.
 */
final class DelayedTask implements Runnable, PageObserver {
    private boolean finished = false;
    private long startMillis;
    private int timeoutMillis;
    /**
     * Indexed [property][item], with properties 0 to 3 being x, y, width and height; each row
     * needs an entry for every item index below the owner's count.
     */
    private Interpolator[][] values;
    private int state = 2;
    private boolean initialized = false;
    private SymbolList owner;

    /** Creates a new instance of DelayedTask and sets required data. */
    public DelayedTask(SymbolList owner, int timeoutMillis, Interpolator[][] values) {
        // The timeout counts from construction, not from the first update.
        startMillis = System.currentTimeMillis();
        state = 2;
        this.timeoutMillis = timeoutMillis;
        this.owner = owner;
        this.values = values;
    }

    /** Applies the current values; returns whether further updates are needed. */
    public final boolean update() {
        switch (state) {

            default:
                if (!initialized) {

                    ((Transition) null).setup(null, null);
                    ((Transition) null).start();
                    initialized = true;

                    if (SymbolList.getTasks(owner) == null)
                        SymbolList.setTasks(owner, new Vector());

                    SymbolList.getTasks(owner).addElement(this);
                }

                boolean more;
                if (!(more = ((Transition) null).step())) {
                    SymbolList.getTasks(owner).removeElement(this);
                    complete();
                }
                return more;

            case 2:
                int length = owner.getCount();
                for (int i = 0; i < length; i++) {
                    SceneItem item;
                    // Null items are skipped, but their interpolator entries stay tied to the same
                    // index.
                    if ((item = owner.getItem(i)) != null) {
                        item.setX(values[0][i].currentValue());
                        item.setY(values[1][i].currentValue());
                        item.setWidth(values[2][i].currentValue());
                        item.setHeight(values[3][i].currentValue());
                    }
                }

                owner.refresh();
                // Timeout reached: detach from the screen and wake waiting threads.
                if (System.currentTimeMillis() - startMillis >= timeoutMillis) {
                    SymbolList.setTransitionDone(true);
                    Screen screen;
                    (screen = owner.getScreen()).removeObserver(this);
                    screen.invalidate();
                    // The monitor must be held to call notify; waiters in run see finished on
                    // their next check.
                    synchronized (this) {
                        finished = true;
                        notify();
                    }
                }

                // This branch always reports that no further updates are needed.
                return false;
        }
    }

    /** Cleans up after the transition and wakes waiting threads. */
    public final void complete() {

        owner.getScreen().removeObserver(this);
        if (state != 2)
            ((SceneItem) null).attach(null);

        owner.setTransition(null, null, false);
        if (state != 2)
            ((Transition) null).finish();

        // Invalidates only when no other tasks remain registered with the owner.
        if (SymbolList.getTasks(owner) == null || SymbolList.getTasks(owner).size() == 0)
            owner.getScreen().invalidate();

        synchronized (this) {
            finished = true;
            notify();
        }
    }

    public final void render(Graphics graphics) {
        if (state != 2)
            ((Transition) null).paint(graphics);
    }

    /** Waits until the task has finished. */
    public final void run() {
        // Each wait lasts at most 50 ms, so a notify that comes before wait is still caught on the
        // next check; interruptions are printed and the loop goes on.
        while (!finished) {
            try {
                synchronized (this) {
                    wait(50);
                }
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
    }
}
