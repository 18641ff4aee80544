/*
 * Switches the owner's display back to its return screen whatever command fires, reading both the
 * display and the screen through the owner's static accessors.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Returns to the owner's return screen on any command.
 */
final class BackCommandListener implements CommandListener {
    private final InfoScreen owner;

    BackCommandListener(InfoScreen owner) {
        this.owner = owner;
    }

    public final void commandAction(Command command, Displayable displayable) {
        InfoScreen.getDisplay(owner).setCurrent(InfoScreen.getReturnScreen(owner));
    }
}
