import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Form with a text, a phone number to call and a link to open, and a Back
 * command to the screen it was opened from.
 */
final class InfoScreen extends Form {
    private final MIDlet midlet;
    private final Displayable returnScreen;
    private final String phoneNumber;
    private final String link;

    InfoScreen(MIDlet midlet, Displayable returnScreen, String text, String phoneNumber, String link) {
        super("Info");
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        this.phoneNumber = phoneNumber;
        this.link = link;
        append(text);
        // Uneditable text fields: the items that the host lets take the focus; fire runs their default command.
        TextField phone = new TextField("Phone", phoneNumber, 32, TextField.PHONENUMBER | TextField.UNEDITABLE);
        phone.setDefaultCommand(new Command("Call", Command.ITEM, 1));
        phone.setItemCommandListener(new CallCommandListener(this));
        append(phone);
        TextField site = new TextField("Link", link, 64, TextField.URL | TextField.UNEDITABLE);
        site.setDefaultCommand(new Command("Open", Command.ITEM, 1));
        site.setItemCommandListener(new LinkCommandListener(this));
        append(site);
        addCommand(new Command("Back", Command.BACK, 1));
        setCommandListener(new BackCommandListener(this));
    }

    static Display getDisplay(InfoScreen owner) {
        return Display.getDisplay(owner.midlet);
    }

    static Displayable getReturnScreen(InfoScreen owner) {
        return owner.returnScreen;
    }

    static MIDlet getMidlet(InfoScreen owner) {
        return owner.midlet;
    }

    static String getPhoneNumber(InfoScreen owner) {
        return owner.phoneNumber;
    }

    static String getLink(InfoScreen owner) {
        return owner.link;
    }
}
