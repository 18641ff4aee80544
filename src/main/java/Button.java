import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A widget that can be activated by touch, pointer or key presses.
 * Tracks whether it is idle, highlighted or pressed, and can notify
 * <code>Listener</code>(s) when it is clicked.
 */
public final class Button extends Widget {
    /**
     * The widget not being used for any input device.
     */
    private static final int IDLE = 2;
    /**
     * The input is over the widget, but the widget is not pressed.
     */
    private static final int HIGHLIGHTED = 0;
    /**
     * The widget being pressed by some input device.
     */
    private static final int PRESSED = 1;
    
    /**
     * Listeners of the state/action events of the widget.
     */
    final private ActionList actions = new ActionList();
    
    /**
     * The current state of the widget (IDLE, HIGHLIGHTED, PRESSED).
     */
    private int state = IDLE;

    /**
     * Visual representation for the button while it is pressed.
     * If <code>null</code>, <code>getDefaultDrawable()</code> is used
     * instead.
     */
    private Drawable pressedDrawable;
    
    /**
     * Visual representation for the button while it is highlighted.
     * If <code>null</code>, <code>getDefaultDrawable()</code> is used
     * instead.
     */
    private Drawable normalDrawable;
    
    /**
     * Visual representation that takes precedence over the state
     * drawables when set, see <code>getCurrentDrawable()</code>.
     */
    private Drawable disabledDrawable;
    
    /**
     * The model representing this button's data (e.g., properties
     * and behaviors).
     */
    private ButtonModel data;
    
    /**
     * Constructs a button with empty text.
     */
    public Button() {
        this("");
    }
    
    
    /**
     * Instantiates the button with the specified text and with no drawable.
     * 
     * @param text A string.
     */
    private Button(String text) {
        this(text, null);
    }


    /**
     * Constructs a Button with the text and icon held by the
     * specified ButtonModel.
     * 
     * @param model A Button model (the ButtonModel) that holds
     *  all the state (icon, text etc.) for the button.
     */
    public Button(ButtonModel model) {
        this(model.getText(), model.getIcon());
        
        // The model is registered as a listener here and remembered in data, so that setData() can
        // later remove this same listener.
        addListener(model);
        this.data = model;
        setIconAlign(model.getIconPosition());
        // This undoes the icon that the private constructor copied into the pressed and normal
        // drawables, so both fall back to getDefaultDrawable().
        clearDrawables();
    }

    /**
     * Resets all auxiliary drawables (pressed, disabled, normal)
     * without considerations on whether they were set or not.
     */
    private void clearDrawables() {
        // requestRedrawIfAnimated() registers an observer only while some drawable is still set
        // and visible. By the last assignment, only the superclass part takes effect.
        normalDrawable = null;
        setPaintable(true);
        requestRedrawIfAnimated();
        requestRedraw();
        
        disabledDrawable = null;
        setPaintable(true);
        requestRedrawIfAnimated();
        requestRedraw();
        
        pressedDrawable = null;
        setPaintable(true);
        requestRedrawIfAnimated();
        requestRedraw();
    }


    /**
     * Changes both data and settings for this button based on the
     * specified model.
     * 
     * @param model the button's new state model.
     */
    public final void setData(ButtonModel model) {
        // Removing the old model first keeps a replaced model from receiving clicks. The new model
        // must be non-null, because its getters are called below.
        if (data != null) {
            actions.remove(data);
        }
        data = model;
        setText(model.getText());
        setDrawable(model.getIcon());
        setIconAlign(model.getIconPosition());
        clearDrawables();
        
        addListener(model);
    }
    
    
    /**
     * Constructs a Button with the specified text and icon.
     * 
     * @param text the Button's text.
     * @param icon an Icon for the Button.
     */
    private Button(String text, Drawable icon) {
        super(text);
        setName("Button");
        setFocusable(true);
        setDrawable(icon);
        pressedDrawable = icon;
        normalDrawable = icon;
    }

    /**
     * Leaves the pressed state untouched, otherwise switches to
     * the highlighted state.
     */
    @Override
    final void onDetach() {
        super.onDetach();
        // A pressed button keeps PRESSED across detach, so isPressed() stays true until onAttach()
        // resets it.
        if (state != PRESSED) {
            state = HIGHLIGHTED;
        }
    }

    /**
     * Resets the button to the idle state.
     */
    @Override
    final void onAttach() {
        super.onAttach();
        state = IDLE;
    }


    /**
     * Gets the drawable used when the button is pressed.
     * Notice that, if not set, the drawable used during pressing
     * is given by <code>getDefaultDrawable()</code>.
     * 
     * @return the drawable associated with the "pressed" button state,
     *  or <code>null</code> if none has been set.
     */
    public final Drawable getPressedDrawable() {
        return pressedDrawable;
    }
    

    /**
     * Gets the drawable used when the button is highlighted.
     * 
     * @return the drawable associated with the "normal" button state,
     *  or <code>null</code> if none has been set.
     */
    public final Drawable getNormalDrawable() {
        return normalDrawable;
    }


    /**
     * Registers this button with its screen when any of the
     * button's drawables is visible.
     */
    @Override
    final void requestRedrawIfAnimated() {
        super.requestRedrawIfAnimated();

        // All three drawables are checked regardless of state. Nothing is registered while the
        // button has no screen.
        if ((pressedDrawable != null && pressedDrawable.isVisible())
                || (normalDrawable != null && normalDrawable.isVisible())
                || (disabledDrawable != null && disabledDrawable.isVisible())) {
            Screen screen = getScreen();
            if (screen != null) {
                screen.registerObserver(this);
            }
        }
    }

    /**
     * Adds a listener for this button's actions (clicks).
     * 
     * @param listener the listener to add.
     */
    public final void addListener(Listener listener) {
        actions.add(listener);
    }


    /**
     * Returns the drawable that should currently be rendered for this
     * button. The disabled drawable takes precedence when set; otherwise
     * the drawable of the current state is used, falling back to
     * <code>getDefaultDrawable()</code>.
     * 
     * @return the current drawable of the button.
     */
    public final Drawable getCurrentDrawable() {
        Drawable currentDrawable = getDefaultDrawable();

        if (!isDisabled() && disabledDrawable != null) {
            return disabledDrawable;
        }
        switch (state) {
        case HIGHLIGHTED:
            // A highlighted button shows normalDrawable only while Input reports it pressed by
            // this button. Otherwise the default drawable is used.
            if (Input.getInstance().isPressedBy(this)) {
                if (normalDrawable != null) {
                    currentDrawable = normalDrawable;
                } else {
                    currentDrawable = getDefaultDrawable();
                }
            }
            break;
        case PRESSED:
            if (pressedDrawable != null) {
                currentDrawable = pressedDrawable;
            } else {
                currentDrawable = getDefaultDrawable();
            }
            break;
        default:
            break;
        }

        return currentDrawable;
    }

    /**
     * Sets the button state to PRESSED so that relevant drawable
     * is shown during next repaints.
     */
    public final void setPressed() {
        state = PRESSED;

        requestRedraw();
    }

    /**
     * Simulates the button being clicked. Can be invoked from other
     * objects.
     */
    public final void click() {
        fireClick(-1, -1);
    }

    /**
     * Listeners see the button already out of PRESSED. Coordinates of -1, -1 mean the click came
     * from a key or from code, not from a pointer position.
     */
    private void fireClick(int x, int y) {
        state = HIGHLIGHTED;

        super.resetPressState();

        if (data != null) {
            FlaggedValue event = new FlaggedValue(data, this, x, y);
            actions.fire(event);
            // A listener that flags the event consumes it, and the screen is not told. Without a
            // model, nothing is forwarded to the screen.
            if (!event.isFlagged()) {
                Screen scr = getScreen();
                if (scr != null) {
                    scr.notifyAction(data, event);
                }
            }
        } else {
            actions.fire(new FlaggedValue(this, x, y));
        }
        // A "press" is recorded only while input tracking is on.
        Input input = Input.getInstance();
        if (input.isTracking()) {
            input.record("press");
        }
        requestRedraw();
    }

    /**
     * Marks the button as pressed when the fire key goes down.
     */
    @Override
    public final void handleKey(int gameAction) {
        // The FIRE key going down only shows the pressed drawable. The click comes from
        // handleKeyRelease().
        if (Input.getInstance().getKeyAction(gameAction) == Canvas.FIRE) {
           setPressed();
        }
    }
    
    @Override
    public final void handleKeyRelease(int gameAction) {
        if (Input.getInstance().getKeyAction(gameAction) == Canvas.FIRE) {
           fireClick(-1, -1);
        }         
    }
    

    /**
     * Key clicks are produced in handleKeyRelease(), so key up needs no handling here.
     */
    @Override
    public final void onKeyUp(int gameAction) {
        // empty
    }

    @Override
    protected final boolean isClickable() {
        return true;
    }
    
    /**
     * The key code arrays are ignored. Start and end of a range both just refresh it.
     */
    public final void onRangeStart(int[] keycode0, int[] keycode1) {
        refreshRange();
    }
    
    public final void onRangeEnd(int[] keycode0, int[] keycode1) {
        refreshRange();
    }
    
    @Override
    protected final void onTouchDown() {
        // A touch down clicks at once. The button ends HIGHLIGHTED, not PRESSED.
        setPressed();
        fireClick(-1, -1);
    }
    
    @Override
    public final void onTouchPress(int x, int y) {
        // Any capture is dropped before the button enters the pressed state.
        releaseCapture();
        setCaptured(false);
        setPressed();
    }

    @Override
    public final void onTouchRelease(int x, int y) {
        // Only a release that follows onTouchPress with no move in between produces a click.
        if (state == PRESSED) {
            fireClick(x, y);
        }
    }
    
    /**
     * Override of the superclass's method.
     */
    @Override
    protected final void refreshState() {
        if (Input.getInstance().isPressedBy(this)) {
            state = HIGHLIGHTED;
        } else {
            state = IDLE;
        }
        requestRedraw();
    }
    
    /**
     * Both branches leave the PRESSED state, so once the touch moves, a later onTouchRelease no
     * longer fires a click.
     */
    @Override
    public final void onTouchMove(int x, int y) {
        if (Input.getInstance().isPressedBy(this)) {
            // now (again?) on it, may have entered it...
            if (state != Button.HIGHLIGHTED) {
                state = Button.HIGHLIGHTED;
                requestRedraw();
            }
        } else {
            // not inside the button any more!
            state = Button.IDLE;
            requestRedraw();
        }
        super.onTouchMove(x, y);

    }    

    /**
     * Forwards the event to the application's {@link LayoutManager}.
     */
    @Override
    public final void paint(Graphics graphics) {
        AppContext.getInstance().getLayoutManager().paintButton(graphics, this);
    }
    
    /**
     * Returns the {@link LayoutManager#measureButton(Button)} result for
     * this component.
     */
    @Override
    protected final Size getPreferredSize() {
        return AppContext.getInstance().getLayoutManager().measureButton(this);
    }
    
    @Override
    protected final Style getTheme() {
        // This requires a parent. A button without one fails here.
        return getParent().getStyle();
    }
    

    /**
     * Returns if this button is currently pressed.
     * 
     * @return <code>true</code> if the button is pressed; 
     *  <code>false</code> otherwise.
     */
    final boolean isPressed() {
        return state == PRESSED;
    }
    

    /**
     * Returns the model representing this button's data
     * (e.g., properties and behaviors).
     * 
     * @return the button's ButtonModel.
     */
    public final ButtonModel getData() {
        return data;
    }


    /**
     * Sets the tint color on this button and on its tint target.
     * 
     * @param rgb the tint color to set.
     */
    @Override
    public final void setTint(int rgb) {
        super.setTint(rgb);
        
        // The tint target must be non-null.
        getTintTarget().setTint(rgb);
    }
    
    @Override
    public final boolean isRedrawNeeded() {
        boolean redrawNeeded = super.isRedrawNeeded();

        // These branches must stay in step with getCurrentDrawable(). Only the drawable that would
        // be rendered is polled, and IDLE relies on the superclass result alone.
        if (!isDisabled() && disabledDrawable != null) {
            redrawNeeded = (disabledDrawable.isVisible()
                    && disabledDrawable.isRedrawNeeded())
                    || redrawNeeded;
        } else {
            switch (state) {
            case HIGHLIGHTED:
                redrawNeeded = (normalDrawable != null && normalDrawable
                        .isVisible() && normalDrawable.isRedrawNeeded())
                        || redrawNeeded;
                break;
            case PRESSED:
                redrawNeeded = (pressedDrawable != null && pressedDrawable
                        .isVisible() && pressedDrawable.isRedrawNeeded())
                        || redrawNeeded;
                break;
            default:
                break;
            }
        }
        
        return redrawNeeded;
    }
    
}
