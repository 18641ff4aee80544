import java.util.Vector;

/**
 * List of items with a selected index and two listener lists; selection
 * changes are reported to the data listeners.
 */

public class ObservableList {
    private Vector items;
    private int selectedIndex;
    private ActionList listeners;
    private ActionList dataListeners;

    public ObservableList() {
        listeners = new ActionList();
        dataListeners = new ActionList();
        selectedIndex = 0;
        items = new Vector();
    }

    public ObservableList(Vector vector) {
        listeners = new ActionList();
        dataListeners = new ActionList();
        selectedIndex = 0;
        items = vector;
    }

    public ObservableList(Object[] objs) {
        listeners = new ActionList();
        dataListeners = new ActionList();
        selectedIndex = 0;
        items = toVector(objs);
    }

    public Object getItem(int index) {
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

    public void setSelectedIndex(int selectedIndex) {
        int prevIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        dataListeners.notifyChanged(prevIndex, this.selectedIndex);
    }

    public void addListener(ListListener listMapperHelper) {
        listeners.add(listMapperHelper);
    }

    public void removeListener(ListListener listMapperHelper) {
        listeners.remove(listMapperHelper);
    }

    public void addDataListener(SelectionListener listMapperHelper) {
        dataListeners.add(listMapperHelper);
    }

    public void removeDataListener(SelectionListener listMapperHelper) {
        dataListeners.remove(listMapperHelper);
    }

    private static Vector toVector(Object obj[]) {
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
