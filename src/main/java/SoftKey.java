/**
 * Soft key of a text box being edited: id 1 deletes the character before
 * the caret, id 2 opens the phone's own editor on the box.
 */
final class SoftKey extends ButtonModel {
    private final T9TextBox box;
    private final int id;

    SoftKey(T9TextBox box, String label, int id) {
        super(label);
        this.box = box;
        this.id = id;
    }

    public final void onAction(FlaggedValue event) {
        if (id == 1)
            box.deleteChar();
        else
            Input.getInstance().controller.showTextBox(box);
    }
}
