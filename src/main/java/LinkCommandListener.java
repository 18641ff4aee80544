/*
 * Asks the platform to open the owner's link through the MIDlet's platformRequest, ignoring a
 * failure to handle it.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Opens the owner's link when the item command fires.
 */
final class LinkCommandListener implements ItemCommandListener {
    private final InfoScreen owner;

    LinkCommandListener(InfoScreen owner) {
        this.owner = owner;
    }

    public final void commandAction(Command command, Item item) {
        try {
            // The link string is passed as given; a ConnectionNotFoundException is swallowed, so
            // nothing visible happens when it cannot be opened.
            InfoScreen.getMidlet(owner).platformRequest(InfoScreen.getLink(owner));
        } catch (ConnectionNotFoundException exception) {
        }
    }
}
