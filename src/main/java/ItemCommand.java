import javax.microedition.lcdui.Command;

/**
 * Command bound to a visual item; its label is the item's label.
 */
final class ItemCommand extends Command {
    VisualItem item;

    /**
     * Without a type the command is SCREEN. The label is read from the item only once, here.
     */
    public ItemCommand(GameScreen gamescreen, VisualItem item, int priority) {
        super(item.getLabel(), Command.SCREEN, priority);
        this.item = item;
    }

    public ItemCommand(GameScreen gamescreen, VisualItem item, int type, int priority) {
        super(item.getLabel(), type, priority);
        this.item = item;
    }
}
