/**
 * Told when the data of a list changed at a position.
 */
public interface ListListener {
    void dataChanged(int type, int index);
}
