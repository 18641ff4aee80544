/**
 * Told when the selected index of a list changed.
 */
public interface SelectionListener {
    void selectionChanged(int oldIndex, int newIndex);
}
