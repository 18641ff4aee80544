/**
 * A command: its text and icon, and whether firing it closes the dialog
 * that shows it.
 */
class ButtonModel extends VisualItem implements Listener {
    private final String text;
    private boolean enabled = true;

    ButtonModel(String text) {
        this.text = text;
    }

    final String getText() {
        return text;
    }

    public final String getLabel() {
        return text;
    }

    final Drawable getIcon() {
        return null;
    }

    final int getIconPosition() {
        return 0;
    }

    final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    final boolean isEnabled() {
        return enabled;
    }

    /** Action hook, called first when the command fires. */
    public void onAction(FlaggedValue event) {
    }
}
