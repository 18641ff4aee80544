/*
 * Keeps listeners of several kinds in one list, in the order they were added, and passes each call
 * only to those of the matching interface. An action event goes to the Listener objects and stops
 * once one of them flags it; selection and data changes reach every listener of their kind.
 */
import java.util.Vector;

/**
 * List of listeners: action listeners, selection listeners and data listeners.
 */
final class ActionList {
    private final Vector listeners = new Vector();

    final void add(Object listener) {
        listeners.addElement(listener);
    }

    final void remove(Object listener) {
        listeners.removeElement(listener);
    }

    /** Fires the event to the Listeners in order until one flags it. */
    final void fire(FlaggedValue event) {
        // The flag is checked before each listener, so a listener that flags the event keeps the
        // later ones from seeing it.
        for (int i = 0; i < listeners.size() && !event.isFlagged(); i++)
            if (listeners.elementAt(i) instanceof Listener)
                ((Listener) listeners.elementAt(i)).onAction(event);
    }

    final void notifySelectionChanged(int oldIndex, int newIndex) {
        for (int i = 0; i < listeners.size(); i++)
            if (listeners.elementAt(i) instanceof SelectionListener)
                ((SelectionListener) listeners.elementAt(i)).selectionChanged(oldIndex, newIndex);
    }

    final void notifyDataChanged(int position, int type) {
        for (int i = 0; i < listeners.size(); i++)
            if (listeners.elementAt(i) instanceof ListListener)
                ((ListListener) listeners.elementAt(i)).dataChanged(type, position);
    }
}
