import javax.microedition.lcdui.Graphics;

/**
 * Widget that holds an editable text with its rows, maximum length and input
 * constraint, and hands it to the phone's own editor when selected.
 */
abstract class TextBoxBase extends Widget {
    private final int rows;
    private final int maxLength;
    private int constraint;
    private boolean pickerOpen;
    private String title;

    TextBoxBase(int rows, int maxLength) {
        // Starts with an empty text rather than null, so the paging methods can call indexOf on it
        // at once.
        super("");
        this.rows = rows;
        this.maxLength = maxLength;
    }

    final void setTitle(String title) {
        this.title = title;
    }

    final String getTitle() {
        return title;
    }

    final int getMaxLength() {
        return maxLength;
    }

    /** 0 any, 2 numeric, 3 phone number, 5 decimal, as in TextField. */
    final int getConstraint() {
        return constraint;
    }

    final void setConstraint(int constraint) {
        this.constraint = constraint;
    }

    /** Whether the text is being edited in place. */
    final boolean isPickerOpen() {
        return pickerOpen;
    }

    final void setPickerOpen(boolean open) {
        pickerOpen = open;
        requestRedraw();
    }

    final void finishInput() {
        setPickerOpen(false);
    }

    final boolean isPagingDisabled() {
        // A one-row box is a single page whatever newlines its text holds.
        return rows <= 1;
    }

    /** The lines of the text. */
    final int getPageCount() {
        if (isPagingDisabled())
            return 1;
        // Pages are the newline count plus one: "a\nb\n" gives 3, the last one empty.
        int count = 1;
        for (int i = getText().indexOf('\n'); i >= 0; i = getText().indexOf('\n', i + 1))
            count++;
        return count;
    }

    final String getPageText(int page) {
        String text = getText();
        if (isPagingDisabled())
            return text;
        // page must be below getPageCount(); past the last newline indexOf gives -1, so start
        // falls back to 0.
        int start = 0;
        for (int i = 0; i < page; i++)
            start = text.indexOf('\n', start) + 1;
        int end = text.indexOf('\n', start);
        // The last page runs to the end of the text; no page includes its newline.
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    final int getLineSpacing() {
        return 2;
    }

    final int getInnerX() {
        return 3;
    }

    final int getInnerWidth() {
        // The inner area keeps getInnerX() free on both sides: a width of 100 leaves 94.
        return getWidth() - 2 * getInnerX();
    }

    final int getLeftOffset() {
        return getInnerX();
    }

    final int getTopOffset() {
        return 3;
    }

    /** Everything is on one screen: shows the rect by drawing again. */
    final void showAt(Rect rect, Widget widget) {
        requestRedraw();
    }

    final boolean isSwapped() {
        return false;
    }

    static boolean isEditKey(int keyCode) {
        return false;
    }

    void paintOverlay(Graphics graphics) {
    }

    /**
     * Must call super.isRedrawNeeded(), not isRedrawNeeded(), which comes back here and would
     * recurse without end.
     */
    public boolean tickBlink() {
        return super.isRedrawNeeded();
    }

    /**
     * Final, so subclasses decide redraws by overriding tickBlink.
     */
    public final boolean isRedrawNeeded() {
        return tickBlink();
    }

    public final void paint(Graphics graphics) {
        paintBox(graphics);
    }

    public abstract void paintBox(Graphics graphics);

    protected final Size getPreferredSize() {
        return measureBox();
    }

    protected abstract Size measureBox();

    public final void onTouchRelease(int x, int y) {
        setCursorFromPointer(x, y);
    }

    public void setCursorFromPointer(int x, int y) {
        // A tap while editing does not open the editor a second time.
        if (!isPickerOpen())
            onSelect();
    }

    /** Opens the phone's own editor on the text. */
    protected void onSelect() {
        Input.getInstance().controller.showTextBox(this);
    }

    void setTextAtEnd(String text) {
        setText(text);
    }
}
