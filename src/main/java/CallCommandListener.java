/*
 * Asks the platform to dial the owner's phone number by passing a tel: URI to the MIDlet's
 * platformRequest.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Dials the owner's phone number when the item command fires.
 */
final class CallCommandListener implements ItemCommandListener {
    private final InfoScreen owner;

    CallCommandListener(InfoScreen owner) {
        this.owner = owner;
    }

    public final void commandAction(Command command, Item item) {
        try {
            // A number 5551234 becomes "tel:5551234"; if the platform cannot handle it, the
            // exception is swallowed and the screen stays as it is.
            InfoScreen.getMidlet(owner).platformRequest(new StringBuffer().append("tel:").append(InfoScreen.getPhoneNumber(owner)).toString());
        } catch (ConnectionNotFoundException exception) {
        }
    }
}
