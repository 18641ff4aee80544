/**
 * Runs a soft-key command chosen on the canvas: the command's own listener,
 * then the current screen's unless the event was flagged.
 */
final class SelectionTask implements Runnable {
    private final VisualItem item;

    SelectionTask(GameScreen canvas, VisualItem item) {
        this.item = item;
    }

    public final void run() {
        FlaggedValue event = new FlaggedValue(item);
        ((ButtonModel) item).onAction(event);
        Screen screen = Input.getInstance().getCurrentScreen();
        if (!event.isFlagged() && screen != null)
            screen.notifyAction(item, event);
    }
}
