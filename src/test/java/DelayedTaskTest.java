/*
 * Tests SymbolList.animateLayout on the running screen. Items are moved to y 0 and then animated
 * back to their laid-out bounds. The first test samples the animation halfway and after its end,
 * and checks the shared transition flag and that the DelayedTask has left the screen's observers.
 * The second ends a long animation early with complete and checks that layout is final at once.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DelayedTaskTest {
    @Test
    public void itemsSlideIntoTheirLaidOutBounds() throws Exception {
        Emulator.start();
        Screen screen = Emulator.screen();
        SceneItem button = screen.getItem(2);
        int y = button.getY();
        Emulator.edt(() -> {
            for (int i = 0; i < screen.getCount(); i++)
                screen.getItem(i).setY(0);
        });
        // Queued without waiting, because animateLayout does not return until the animation ends.
        Input.getInstance().enqueue((Runnable) () -> screen.animateLayout(600));
        Thread.sleep(300);
        // At 300 of 600 ms, the button must be between 0 and its laid-out y.
        assertTrue(button.getY() > 0 && button.getY() < y);
        assertFalse(SymbolList.transitionDone);
        // 800 ms in all, which is past the 600 ms animation.
        Thread.sleep(500);
        Emulator.sync();
        assertEquals(y, button.getY());
        assertTrue(SymbolList.transitionDone);
        for (int i = 0; i < screen.observers.size(); i++)
            assertFalse(screen.observers.elementAt(i) instanceof DelayedTask);
    }

    @Test
    public void completeEndsTheAnimationAndLaysOutAtOnce() throws Exception {
        Emulator.start();
        Screen screen = Emulator.screen();
        SceneItem button = screen.getItem(2);
        int y = button.getY();
        boolean[] done = new boolean[1];
        Input.getInstance().enqueue((Runnable) () -> {
            for (int i = 0; i < screen.getCount(); i++)
                screen.getItem(i).setY(0);
            // 5000 ms keeps the animation running until complete is called below.
            screen.animateLayout(5000);
            done[0] = true;
        });
        Thread.sleep(200);
        // The task registered by animateLayout is the screen's most recent observer.
        DelayedTask task = (DelayedTask) screen.observers.lastElement();
        Emulator.edt(() -> {
            task.render(Image.createImage(10, 10).getGraphics());
            task.complete();
        });
        Emulator.sync();
        // done shows that animateLayout returned once the task was completed.
        assertTrue(done[0]);
        assertFalse(screen.observers.contains(task));
        assertEquals(y, button.getY());
    }
}
