import static org.junit.Assert.*;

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
        Input.getInstance().enqueue((Runnable) () -> screen.animateLayout(600));
        Thread.sleep(300);
        assertTrue(button.getY() > 0 && button.getY() < y);
        assertFalse(SymbolList.transitionDone);
        Thread.sleep(500);
        Emulator.sync();
        assertEquals(y, button.getY());
        assertTrue(SymbolList.transitionDone);
        for (int i = 0; i < screen.observers.size(); i++)
            assertFalse(screen.observers.elementAt(i) instanceof DelayedTask);
    }
}
