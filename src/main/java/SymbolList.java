/*
 * Keeps its items in insertion order, places them through its SymbolGrid, and passes attach,
 * detach and paint on to each item in that order. layout lets the grid set this list's item bounds
 * first and then recurses into nested lists, so each inner list is placed inside the cell just
 * given to it. animateLayout records the current bounds, lays out again, builds interpolators from
 * old to new bounds, clears the static transitionDone flag, which all lists share, and hands a
 * DelayedTask to the screen and to Input.invokeAndBlock. setTransition(null) sets the flag back.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Container of items laid out by a SymbolGrid.
 */
class SymbolList extends SceneItem {
    /** Whether a changed screen is laid out again when it is painted. */
    static boolean transitionDone = true;
    /**
     * Holds SceneItem objects only; getItem casts without a check.
     */
    private final Vector items = new Vector();
    private final SymbolGrid grid;
    private Vector tasks;

    SymbolList(SymbolGrid grid) {
        this.grid = grid;
    }

    final void addItem(SceneItem item) {
        items.addElement(item);
        item.attach(this);
    }

    final int getCount() {
        return items.size();
    }

    final SceneItem getItem(int index) {
        return (SceneItem) items.elementAt(index);
    }

    /** Asks for the screen to be drawn again. */
    final void refresh() {
        Screen screen = getScreen();
        if (screen != null)
            screen.repaint = true;
    }

    final void layout() {
        // The grid must place this list's own items before the nested lists run, because each
        // nested list lays its children out from the bounds it was just given.
        grid.layout(this);
        for (int i = 0; i < getCount(); i++)
            if (getItem(i) instanceof SymbolList)
                ((SymbolList) getItem(i)).layout();
    }

    /** Lays the items out and slides them from their former bounds into the new ones. */
    final void animateLayout(int millis) {
        // Row 0 holds x, row 1 y, row 2 width and row 3 height, one column per item; an item
        // moving from y 0 to y 40 over 600 ms gets Interpolator(0, 40, 600) in row 1.
        Interpolator[][] values = new Interpolator[4][getCount()];
        int[][] from = new int[4][getCount()];
        for (int i = 0; i < getCount(); i++) {
            SceneItem item = getItem(i);
            from[0][i] = item.getX();
            from[1][i] = item.getY();
            from[2][i] = item.getWidth();
            from[3][i] = item.getHeight();
        }
        // The old bounds must be copied before this call, since layout overwrites them with the
        // targets read below.
        layout();
        for (int i = 0; i < getCount(); i++) {
            SceneItem item = getItem(i);
            values[0][i] = new Interpolator(from[0][i], item.getX(), millis);
            values[1][i] = new Interpolator(from[1][i], item.getY(), millis);
            values[2][i] = new Interpolator(from[2][i], item.getWidth(), millis);
            values[3][i] = new Interpolator(from[3][i], item.getHeight(), millis);
        }
        // Emulator.start polls this flag and waits while it is false.
        setTransitionDone(false);
        DelayedTask task = new DelayedTask(this, millis, values);
        // There is no null check on the screen here, unlike refresh, so the list has to be on a
        // screen before it is animated.
        getScreen().registerObserver(task);
        Input.getInstance().invokeAndBlock(task);
    }

    static void setTransitionDone(boolean done) {
        transitionDone = done;
    }

    static Vector getTasks(SymbolList list) {
        return list.tasks;
    }

    static void setTasks(SymbolList list, Vector tasks) {
        list.tasks = tasks;
    }

    /** No Transition exists; clearing it ends the layout animation. */
    final void setTransition(Transition transition, SymbolList next, boolean forward) {
        // Only a null transition has an effect; any other argument is ignored.
        if (transition == null)
            setTransitionDone(true);
    }

    void onAttach() {
        for (int i = 0; i < getCount(); i++) {
            // Each item is attached before its key codes are updated.
            getItem(i).onAttach();
            getItem(i).updateKeyCodes();
        }
    }

    void onDetach() {
        for (int i = 0; i < getCount(); i++)
            getItem(i).onDetach();
    }

    public void paint(Graphics graphics) {
        for (int i = 0; i < getCount(); i++)
            getItem(i).paint(graphics);
    }

    protected final Size getPreferredSize() {
        // The cell that fits the largest item, times the grid's columns and rows.
        return grid.measure(this);
    }
}
