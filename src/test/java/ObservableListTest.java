/*
 * Tests that ObservableList tells only the listeners currently added about a changed selection and
 * returns null for indexes outside its items. It also tests that ActionList stops calling event
 * listeners at a flagged event, while its list listeners are still told about data changes.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class ObservableListTest {
    @Test
    public void selectionReachesAddedListenersOnly() {
        final Vector changes = new Vector();
        ObservableList list = new ObservableList(new Object[] {"a", "b", "c"});
        SelectionListener listener = (oldIndex, newIndex) -> changes.addElement(oldIndex + ">" + newIndex);
        list.addSelectionListener(listener);
        list.setSelectedIndex(2);
        list.removeSelectionListener(listener);
        list.setSelectedIndex(1);
        // Only the change from the initial index 0 to 2 is seen; the change made after removal is
        // not.
        assertEquals("[0>2]", changes.toString());
        // With three items, index 3 and index -1 both give null.
        assertNull(list.getItem(3));
        assertNull(list.getItem(-1));
        assertEquals("b", list.getItem(1));
    }

    @Test
    public void actionListStopsAtAFlaggedEvent() {
        final Vector calls = new Vector();
        ActionList actions = new ActionList();
        actions.add((Listener) event -> calls.addElement("first"));
        actions.add((Listener) event -> event.markFlagged());
        actions.add((Listener) event -> calls.addElement("third"));
        actions.add((ListListener) (type, index) -> calls.addElement(type + "@" + index));
        actions.fire(new FlaggedValue("x"));
        // The list listener records "1@4", so notifyDataChanged(4, 1) passes the 1 as type and the
        // 4 as index.
        actions.notifyDataChanged(4, 1);
        assertEquals("[first, 1@4]", calls.toString());
    }
}
