/**
 * Receives the action events of a button or a screen.
 */
public interface Listener {
    void onAction(FlaggedValue event);
}
