/*
 * Acts as the root list of one display: it handles focus, pointer routing, soft-key commands and
 * the per-frame observers. Input calls tick each frame and paints only when it returns true; key
 * events go to the focused widget and pointer events to the widget that was pressed. The commands
 * are handed to the canvas when the screen is set current and again whenever they change while it
 * is current.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One full screen: its items, the focused widget, its soft-key commands and
 * the observers ticked each frame.
 */
class Screen extends SymbolList {
    /**
     * Read by Input.setCurrentScreen to set the canvas's soft keys.
     */
    final Vector commands = new Vector();
    final Vector observers = new Vector();
    private final ActionList actions = new ActionList();
    private ButtonModel currentCommand;
    private Widget focused;
    private Widget pressed;
    private boolean changed = true;
    /**
     * Set to ask for one paint on the next tick; tick clears it.
     */
    boolean repaint;

    Screen(SymbolGrid grid) {
        super(grid);
        // The screen's own style is the root that items without a style fall back to through their
        // parents.
        style = new Style(new Font());
    }

    final Screen getScreen() {
        return this;
    }

    final void addListener(Listener listener) {
        actions.add(listener);
    }

    /** Tells the screen's listeners that a command fired. */
    final void notifyAction(VisualItem command, FlaggedValue event) {
        actions.fire(event);
    }

    final void addCommand(ButtonModel command) {
        insertCommand(command, commands.size());
    }

    final void insertCommand(ButtonModel command, int index) {
        commands.insertElementAt(command, index);
        commandsChanged();
    }

    final void prependCommand(ButtonModel command) {
        insertCommand(command, 0);
    }

    final void removeCommand(ButtonModel command) {
        commands.removeElement(command);
        commandsChanged();
    }

    final void clearCommands() {
        commands.removeAllElements();
        commandsChanged();
    }

    final int getCommandCount() {
        return commands.size();
    }

    final ButtonModel getCommandAt(int index) {
        return (ButtonModel) commands.elementAt(index);
    }

    /** The command shown as the BACK command. */
    final ButtonModel getCurrentCommand() {
        return currentCommand;
    }

    final void setCurrentCommand(ButtonModel command) {
        currentCommand = command;
        commandsChanged();
    }

    /**
     * A screen that is not current only keeps the list; setCurrentScreen pushes it to the canvas
     * when the screen is shown.
     */
    private void commandsChanged() {
        Input input = Input.getInstance();
        if (input.getCurrentScreen() == this)
            input.controller.canvas.setCommands(commands);
    }

    final void registerObserver(PageObserver observer) {
        if (!observers.contains(observer))
            observers.addElement(observer);
    }

    final void removeObserver(PageObserver observer) {
        observers.removeElement(observer);
    }

    final void setChanged(boolean changed) {
        this.changed = changed;
        refresh();
    }

    final void invalidate() {
        setChanged(true);
    }

    /** Ticks the observers; returns whether the screen must be painted. */
    final boolean tick() {
        boolean paint = repaint;
        repaint = false;
        // Ticks a copy, so an observer can remove itself or others during update without skipping
        // entries.
        Object[] list = new Object[observers.size()];
        observers.copyInto(list);
        for (int i = 0; i < list.length; i++)
            paint = ((PageObserver) list[i]).update() || paint;
        return paint;
    }

    public final void paint(Graphics graphics) {
        // The layout is deferred while transitionDone is false, and changed stays set until it is
        // done.
        if (changed && transitionDone) {
            changed = false;
            layout();
        }
        graphics.setColor(getStyle().getBackground());
        graphics.fillRect(getX(), getY(), getWidth(), getHeight());
        super.paint(graphics);
    }

    final Widget getActiveWidget() {
        return focused;
    }

    final void setFocus(Widget widget) {
        Widget old = focused;
        focused = widget;
        // The old widget loses focus before the new one gains it; setting the same widget again
        // calls neither.
        if (old != null && old != widget)
            old.setFocused(false);
        if (widget != null && old != widget)
            widget.setFocused(true);
    }

    /** Moves the focus to the next (1) or previous (-1) focusable widget, wrapping around. */
    final void moveFocus(int step) {
        Vector widgets = focusables();
        // Wraps around: with 3 widgets and focus on the first, a step of -1 gives (0-1+3)%3 = 2,
        // the last; with no focus, indexOf is -1 and a step of 1 gives index 0.
        if (widgets.size() > 0)
            setFocus((Widget) widgets.elementAt((widgets.indexOf(focused) + step + widgets.size()) % widgets.size()));
    }

    /** The focusable widgets of the screen and of its nested lists, in order. */
    private Vector focusables() {
        Vector widgets = new Vector();
        collect(this, widgets);
        return widgets;
    }

    private static void collect(SymbolList list, Vector widgets) {
        for (int i = 0; i < list.getCount(); i++) {
            SceneItem item = list.getItem(i);
            // Nested lists are searched for widgets but never receive focus themselves.
            if (item instanceof SymbolList)
                collect((SymbolList) item, widgets);
            else if (item instanceof Widget && ((Widget) item).allowsFocus())
                widgets.addElement(item);
        }
    }

    final void keyPressed(int keyCode) {
        if (focused != null)
            focused.onKeyPressed(keyCode);
    }

    final void keyReleased(int keyCode) {
        if (focused != null)
            focused.onKeyReleased(keyCode);
    }

    final void pointerPressed(int x, int y) {
        Vector widgets = focusables();
        pressed = null;
        // No break: when widgets overlap, the last one in order that contains the point is chosen.
        for (int i = 0; i < widgets.size(); i++)
            if (((Widget) widgets.elementAt(i)).contains(x, y))
                pressed = (Widget) widgets.elementAt(i);
        if (pressed != null) {
            setFocus(pressed);
            // Touch handlers get coordinates relative to the widget's top-left corner.
            pressed.onTouchPress(x - pressed.getX(), y - pressed.getY());
        }
    }

    /**
     * Drags and releases go to the widget that took the press, even when the pointer has left its
     * bounds.
     */
    final void pointerDragged(int x, int y) {
        if (pressed != null)
            pressed.onTouchMove(x - pressed.getX(), y - pressed.getY());
    }

    final void pointerReleased(int x, int y) {
        if (pressed != null)
            pressed.onTouchRelease(x - pressed.getX(), y - pressed.getY());
        pressed = null;
    }
}
