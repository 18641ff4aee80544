/*
 * Holds a widget's text, name, drawable, focus and active flags. Setters that change how it looks
 * call requestRedraw, which reaches the screen's refresh only while the widget is on a screen. A
 * key press runs handleKey first and then maps the key to a game action: FIRE calls onSelect, and
 * UP or DOWN ask the screen to move the focus by -1 or +1. setFocused calls resetKeyState on
 * gaining focus or onFocusLost on losing it, and then refreshState. Most other members are empty
 * hooks or defaults for subclasses to override.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A focusable control with a text and a drawable that takes the key and
 * pointer events of its screen.
 */
abstract class Widget extends SceneItem implements PageObserver, Stateful {
    private String text;
    private String name;
    private Drawable drawable;
    /**
     * Starts false, so a widget takes focus only after setFocusable(true) or when a subclass
     * overrides allowsFocus.
     */
    private boolean focusable;
    private boolean focused;
    /**
     * Starts true; isDisabled is its opposite.
     */
    private boolean active = true;

    Widget(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        requestRedraw();
    }

    public final String getLabel() {
        return text;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return active;
    }

    final boolean isDisabled() {
        return !active;
    }

    final void setName(String name) {
        this.name = name;
    }

    final void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    protected boolean allowsFocus() {
        return focusable;
    }

    final void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        requestRedraw();
    }

    final Drawable getDefaultDrawable() {
        return drawable;
    }

    /** Icons are drawn left of the text. */
    final void setIconAlign(int align) {
    }

    final void setPaintable(boolean paintable) {
    }

    final Style getTintTarget() {
        // The Style is created the first time it is asked for, with a new Font, and later calls
        // return that same object.
        if (style == null)
            style = new Style(new Font());
        return style;
    }

    public void setTint(int rgb) {
        requestRedraw();
    }

    final void requestRedraw() {
        Screen screen = getScreen();
        // A widget not yet on a screen changes its state silently; nothing is drawn until it is
        // added and the screen is painted.
        if (screen != null)
            screen.refresh();
    }

    void requestRedrawIfAnimated() {
    }

    /** Nothing of a plain widget changes by itself. */
    public boolean isRedrawNeeded() {
        return false;
    }

    public final boolean update() {
        // TextBoxBase makes isRedrawNeeded call tickBlink, so a text box can ask for frames while
        // a plain widget never does.
        return isRedrawNeeded();
    }

    public final void render(Graphics graphics) {
        paint(graphics);
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        // The key state is reset only when focus is gained and the lost-focus hook runs only when
        // it is lost; refreshState then asks for a redraw either way.
        if (focused)
            resetKeyState();
        else
            onFocusLost();
        refreshState();
    }

    final boolean hasFocus() {
        return focused;
    }

    void resetKeyState() {
    }

    void onFocusLost() {
    }

    protected void refreshState() {
        requestRedraw();
    }

    /** Key down: the widget's own handling, then fire selects it and up/down move the focus. */
    public void onKeyPressed(int keyCode) {
        // The widget's own handling runs before the action is mapped, so a subclass sees every
        // key, including FIRE, UP and DOWN.
        handleKey(keyCode);
        int action = Input.getInstance().getKeyAction(keyCode);
        if (action == Canvas.FIRE)
            onSelect();
        else if (action == Canvas.UP || action == Canvas.DOWN)
            getScreen().moveFocus(action == Canvas.UP ? -1 : 1);
    }

    /** Key up. */
    public void onKeyReleased(int keyCode) {
        handleKeyRelease(keyCode);
    }

    public void handleKey(int keyCode) {
    }

    public void handleKeyRelease(int keyCode) {
    }

    protected void onSelect() {
    }

    public void onTouchPress(int x, int y) {
    }

    public void onTouchMove(int x, int y) {
    }

    public void onTouchRelease(int x, int y) {
    }

    final void resetPressState() {
    }

    final void releaseCapture() {
    }

    final void setCaptured(boolean captured) {
    }

    // Hooks that no event reaches.

    protected void onTouchDown() {
    }

    public void onRangeStart(int[] keycode0, int[] keycode1) {
    }

    public void onRangeEnd(int[] keycode0, int[] keycode1) {
    }

    final void refreshRange() {
    }

    public void onKeyUp(int keyCode) {
    }

    void handleKeyHold() {
    }

    protected void onClearKey(int keyCode) {
    }

    ButtonModel getHelpCommand() {
        // By default a widget has no help command.
        return null;
    }

    protected boolean isClickable() {
        return false;
    }
}
