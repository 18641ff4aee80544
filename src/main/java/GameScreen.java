import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game canvas that forwards input and visibility events to its owner and
 * shows one command for each visual item.
 */
final class GameScreen extends GameCanvas implements Runnable, CommandListener {
    private boolean running;
    private Command[] commands;
    private Graphics graphics;
    private final GameController owner;

    /** Sets visual commands */
    public final void setCommands(Vector vector) {
        // Remove existing game canvas commands and setup the commands
        // for the visual item collection.
        if (commands != null)
            for (int i = 0; i < commands.length; i++)
                removeCommand(commands[i]);
        setCommandListener(this);

        // Create the visual item collection's commands.
        commands = new Command[vector.size()];

        // The selected item becomes a BACK command, otherwise the first item an OK command.
        VisualItem selected = null;
        // Without a current screen no item is selected and none becomes BACK.
        if (Input.getInstance().getCurrentScreen() != null) {
            selected = Input.getInstance().getCurrentScreen().getCurrentCommand();
        }
        for (int i = 0; i < commands.length; i++) {
            VisualItem item;
            // The selected item becomes BACK even when it is first, so OK is then not used.
            if ((item = (VisualItem) vector.elementAt(i)) == selected)
                commands[i] = new ItemCommand(this, item, Command.BACK, i + 1);
            else if (i == 0)
                commands[i] = new ItemCommand(this, item, Command.OK, i + 1);
            else
                commands[i] = new ItemCommand(this, item, i + 1);
            addCommand(commands[i]);
        }
    }

    /** Waits on the shared lock until setRunning(true) is called. */
    public final void run() {
        // Polls every 50 ms, so a notify sent before the wait starts still ends the loop.
        while (!running) {
            synchronized (GameController.getLock()) {
                try {
                    GameController.getLock().wait(50);
                }
                catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /** Sets the flag that ends the wait loop in run() and wakes it. */
    public final void setRunning(boolean running) {
        // The flag is set before notify so a woken run() sees it and exits.
        this.running = running;
        synchronized (GameController.getLock()) {
            GameController.getLock().notify();
        }
    }

    /** Handle respective commands while running the game. */
    public final void commandAction(Command command, Displayable displayable) {
        // Text box closed: return to the canvas and pass on the text if confirmed.
        if (displayable == owner.textBox) {
            // Closing the text box always returns to the canvas; the text is passed on only on OK.
            GameController.display.setCurrent(GameController.getCanvas(owner));

            if (command == GameController.okCommand) {
                String string = owner.textBox.getString();
                // The screen is marked changed before the text is handed to its target.
                owner.getScreen().setChanged(true);
                Input.submitText(owner.textTarget, string);

            }
            // Clearing the text box and resuming run() happen on both OK and cancel.
            owner.textBox = null;
            GameController.getCanvas(owner).setRunning(true);
            return;
        }

        if (command instanceof ItemCommand) {
            VisualItem item = ((ItemCommand) command).item;

            // Inform the game about this visual item selection.
            Input.getInstance().enqueue(new SelectionTask(this, item));
        }
    }

    GameScreen(GameController owner) {
        // Key events are not suppressed, so keyPressed and keyReleased are still called.
        super(false);
        this.owner = owner;
    }

    /**
     * GameCanvas returns a new Graphics on each call, so the first one is kept and reused.
     */
    public final Graphics getGraphics() {
        if (graphics == null)
            graphics = super.getGraphics();
        return graphics;
    }

    protected final void keyPressed(int keycode) {
        GameController.onKeyPressed(owner, keycode);
    }

    protected final void keyReleased(int keycode) {
        GameController.onKeyReleased(owner, keycode);
    }

    protected final void pointerDragged(int x, int y) {
        GameController.onPointerDragged(owner, x, y);
    }

    protected final void pointerPressed(int x, int y) {
        // Pointer input is marked active before the press is forwarded.
        Input.getInstance().setPointerActive(true);
        GameController.onPointerPressed(owner, x, y);
    }

    protected final void pointerReleased(int x, int y) {
        GameController.onPointerReleased(owner, x, y);
    }

    /** Called when the canvas size changes */
    protected final void sizeChanged(int width, int height) {
        GameController.onSizeChanged(owner, width, height);
    }

    protected final void hideNotify() {
        GameController.onHide(owner);
    }

    protected final void showNotify() {
        GameController.onShow(owner);
    }
}
