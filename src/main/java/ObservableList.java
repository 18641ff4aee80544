/*
 * Keeps a Vector of items and a selected index that starts at 0, plus two listener lists.
 * setSelectedIndex reports each change to the selection listeners with the old and new index.
 */
import java.util.Vector;

/**
 * List of items with a selected index and two listener lists; selection
 * changes are reported to the selection listeners.
 */

public class ObservableList {
    private Vector items;
    private int selectedIndex;
    private ActionList listeners;
    private ActionList selectionListeners;

    public ObservableList() {
        listeners = new ActionList();
        selectionListeners = new ActionList();
        selectedIndex = 0;
        items = new Vector();
    }

    public ObservableList(Vector vector) {
        listeners = new ActionList();
        selectionListeners = new ActionList();
        selectedIndex = 0;
        // Uses the given Vector itself without copying, so later changes to it appear in the list.
        items = vector;
    }

    public ObservableList(Object[] objs) {
        listeners = new ActionList();
        selectionListeners = new ActionList();
        selectedIndex = 0;
        items = toVector(objs);
    }

    public Object getItem(int index) {
        // Indexes outside 0 to size-1 give null instead of an exception.
        if (index < size() && index >= 0) {
            return items.elementAt(index);
        }
        return null;
    }

    public int size() {
        return items.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Any value is accepted, including out-of-range or unchanged ones; listeners are told of every
     * call, e.g. moving from 2 to 5 reports (2, 5).
     */
    public void setSelectedIndex(int selectedIndex) {
        int prevIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        selectionListeners.notifySelectionChanged(prevIndex, this.selectedIndex);
    }

    public void addListener(ListListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ListListener listener) {
        listeners.remove(listener);
    }

    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    private static Vector toVector(Object obj[]) {
        // A null array yields an empty list.
        if (obj == null) {
            obj = new Object[0];
        }
        Vector vector = new Vector(obj.length);
        for (int i = 0; i < obj.length; i++) {
            vector.addElement(obj[i]);
        }
        return vector;
    }
}
