/**
 * Holds a value together with a flag that can be set.
 */
public final class FlaggedValue {
    private Object value;
    private boolean flagged = false;

    public FlaggedValue(Object value) {
        this.value = value;
    }

    /**
     * The index is ignored; only the value is kept.
     */
    public FlaggedValue(Object value, int index) {
        this.value = value;
    }

    public FlaggedValue(Object value, int x, int y) {
        this.value = value;
    }

    /**
     * The source and coordinates are ignored; the command becomes the value.
     */
    public FlaggedValue(VisualItem command, SceneItem source, int x, int y) {
        this.value = command;
    }

    public final Object getValue() {
        return value;
    }

    /**
     * Returns the value only when it is a VisualItem, otherwise null.
     */
    public final VisualItem getCommand() {
        if (value instanceof VisualItem)
            return (VisualItem) value;
        return null;
    }

    public final void markFlagged() {
        // The flag can only be set, never cleared.
        flagged = true;
    }

    public final boolean isFlagged() {
        return flagged;
    }
}
