/*
 * Provides a multi-tap keypad text box on top of TextBoxBase: key releases go through handleKey,
 * which maps digit keys to characters of the current case mode via lazily built shared tables, or
 * inserts raw key codes when a full keyboard is detected. A press of an editing key first opens an
 * "input picker" state, which swaps the Clear and T9 soft keys onto the screen; closing keys
 * restore the saved commands and call finishInput. The caret is held as a page index plus an
 * offset within that page, and paginateTo and getCaretPosition convert between that pair and an
 * absolute character index. tickBlink must be called periodically: it blinks the caret, turns keys
 * held 800 ms into long presses and ends an idle composition. When delegateToSuper is set and
 * Input reports native mode, the key, select and pointer handlers defer to the base class.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Editable text box with multi-tap (T9 keypad) text input.
 *
 * <h2>Input model</h2>
 * Each key on a phone keypad maps to a group of characters (e.g. 2 → "ABC2").
 * Pressing the same key again while the composition is still open replaces
 * the last character with the next one of the group:
 * <br/>e.g. pressing 2 three times shows 'A' → 'B' → 'C'.
 * Holding a key enters its digit.
 *
 * <h2>Case entry modes</h2>
 * <ul>
 *   <li><b>Abc</b> — upper case at the start of the text and after a '.',
 *       lower case otherwise (default)</li>
 *   <li><b>ABC</b> — upper case</li>
 *   <li><b>abc</b> — lower case</li>
 *   <li><b>123</b> — direct digit entry</li>
 * </ul>
 * Use {@link #setModes(String[])} and {@link #setMode(String)} to configure.
 *
 * <h2>Special keys</h2>
 * <ul>
 *   <li><code>#</code> — switches to the next mode of {@link #getModes()}.</li>
 *   <li><code>*</code> — opens the symbol menu.</li>
 * </ul>
 *
 * With a full keyboard, key codes are inserted as typed.
 *
 * @see TextBoxBase
 * @see SoftKey
 */
public class T9TextBox extends TextBoxBase {
    private static boolean hideSoftKeysByDefault = true;
    private long blinkStart = System.currentTimeMillis();
    private boolean blinkOn = true;
    private int pageIndex = 0;
    /**
     * Offset within the page pageIndex, or -1 while unresolved; getCaretPosition turns -1 into the
     * end of the text by paginating there.
     */
    private int cursorPos = -1;
    private boolean keyDown;
    private long keyDownTime;
    private boolean softKeyMode = true;
    private long lastActivity;
    private String preEditText;
    /**
     * Idle time after which tickBlink ends an open composition, so the next tap of the same key
     * starts a new character.
     */
    private int timeoutMs = 1000;
    private boolean composing;
    /**
     * Taps in the current composition, used as the index into the key's character group in mapKey.
     */
    private int composedCount = 0;
    /**
     * A key different from this one ends any open composition at the start of handleKey.
     */
    private int lastKey;
    private int keyCode;
    private static String clearLabel = "Clear";
    private static String t9Label = "T9";
    /**
     * Set after tickBlink has handled a long press, so that the matching release is forwarded to
     * the base class instead of being handled again as a tap.
     */
    private boolean skipNext;
    /**
     * Screen command that was current before the picker opened; it is put back when the picker
     * closes.
     */
    private ButtonModel savedCommand;

    /**
     * Built once on the first mapKey call and shared by all instances; maps the mode names "ABC",
     * "abc" and "123" to tables from digit key code to character group.
     */
    private static Hashtable charTables;
    private static String[] defaultModes = {"Abc", "ABC", "abc", "123"};
    private String mode = defaultModes[0];
    private String[] modes = defaultModes;
    /**
     * Modes whose case is chosen from the preceding text by applyCase rather than from a table of
     * their own; filled with "Abc" when the tables are built.
     */
    private static Vector abcModes = new Vector();
    private int blinkOnMs = 800;
    private int blinkOffMs = 200;
    private static boolean detectFullKeyboard = true;
    private boolean modeResolved;
    /**
     * Shared between instances: once any box detects letter key codes, boxes that fall back to it
     * start in full keyboard mode.
     */
    private static boolean fullKeyboardSeen;
    private boolean fullKeyboard = fullKeyboardSeen;
    private boolean hideSoftKeys = hideSoftKeysByDefault;
    /**
     * Screen commands removed while the picker is open when hideSoftKeys is set; null when nothing
     * is saved.
     */
    private ButtonModel[] savedSoftKeys;
    private ActionList stateListener = new ActionList();
    private boolean editable = true;
    /**
     * Keys that move the caret forward and back in handleNavKey; updateKeyCodes exchanges them
     * when isSwapped reports a mirrored layout.
     */
    private int nextKey = Canvas.RIGHT;
    private int prevKey = Canvas.LEFT;
    private boolean leftRightOpenPicker = true;
    private static int hashKeyCode = Canvas.KEY_POUND;
    private static int starKeyCode = Canvas.KEY_STAR;
    private ButtonModel extraSoftKey;
    private static boolean delegateToSuper = true;
    private ButtonModel clearCommand = new SoftKey(this, clearLabel, 1);
    private ButtonModel t9Command = new SoftKey(this, t9Label, 2);
    private static final char[] SYMBOLS = {'.', ',', '?', '!', '$', '@', '\'', '-', '_', ')', '(', ':', ';',
            '&', '/', '~', '\\', '%', '*', '#', '+', '>', '=', '<', '"'};
    private static char[] symbols = SYMBOLS;
    /**
     * Index i holds the character group of digit key i, so key 0 gives a space and then '0', and
     * key 1 gives punctuation followed by '1'.
     */
    private static final String[] keyMap = {" 0", ".,?!'\"1-()@/:_", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7",
            "TUV8", "WXYZ9"};

    /**
     * Returns whether the text box is editable.
     *
     * @return editable state
     */
    public final boolean isEditable() {
        return editable;
    }

    /**
     * Creates a new T9 text box widget.
     */
    public T9TextBox() {
        super(1, 20);
        setTitle("TextField");
        setFocusable(true);
    }

    /**
     * Deletes the character before the cursor.
     */
    public void deleteChar() {
        // Removes the character just before the caret, then moves the caret back one place onto
        // the spot where it was. For example, with "abc" and the caret at 2, cursor becomes 1 and
        // the text becomes "a" + "c" = "ac".
        String text = getText();
        if (text.length() > 0) {
            int cursor = getCaretPosition();
            if (cursor > 0) {
                String newString;
                --cursor;
                if (cursor == text.length()) {
                    newString = text.substring(0, text.length() - 1);
                } else {
                    int end = cursor + 1;
                    newString =
                            text.substring(0, cursor) + text.substring(end, text.length());
                }
                // The base setText is used so that this class's setText does not send a replace
                // notification or reposition the caret; a delete notification (type 0) is sent
                // instead.
                super.setText(newString);
                resetComposition();
                notifyListener(0, cursor);

                // Position 0 is set directly on cursorPos; any other position goes through
                // setCaretPosition, which works out the page.
                if (cursor == 0) {
                    cursorPos = 0;
                } else {
                    setCaretPosition(cursor);
                }
            }
        }
    }

    private void resetComposition() {
        composing = false;
        preEditText = null;
        composedCount = 0;
    }

    /**
     * Returns true if a multi-tap composition is in progress.
     *
     * @return composing state
     */
    public final boolean isComposing() {
        return composing;
    }

    /**
     * Sets the current case mode.
     *
     * @param m mode string (e.g. "ABC", "abc", "123")
     */
    public final void setMode(String m) {
        mode = m;
        requestRedraw();
    }

    /**
     * Returns the current case mode.
     *
     * @return mode string
     */
    public final String getMode() {
        return mode;
    }

    /**
     * Returns the list of available case modes.
     *
     * @return mode strings
     */
    public final String[] getModes() {
        return modes;
    }

    /**
     * Sets the available case modes. The first mode becomes the current one.
     *
     * @param m mode strings
     */
    public final void setModes(String[] m) {
        modes = m;
        mode = m[0];
    }

    /**
     * Picks the case for "Abc" mode by scanning back from the character before the caret, skipping
     * spaces. While composing, the character being composed already sits at caret-1, so the scan
     * starts one further back. For example, with "Hi. " and the caret at 4, index 3 is a space and
     * index 2 is '.', so "ABC" is returned. Any other first non-space character gives "abc", and
     * reaching the start of the text gives "ABC".
     */
    private String applyCase(String s) {
        int i = getCaretPosition() - 1;
        if (composing) {
            i--;
        }
        String text = getText();
        if (i >= text.length()) {
            i = text.length() - 1;
        }
        char c;
        for (; i >= 0; i--) {
            c = text.charAt(i);
            if (c == '.') {
                return s.toUpperCase();
            }
            if (c != ' ') {
                return s.toLowerCase();
            }
        }
        return s.toUpperCase();
    }

    /**
     * Returns the character for a key tap, or '\0' when the mode has no table or the key has no
     * group. '\0' tells handleKey that the key is not a character key, which is how '#', '*' and
     * clear reach their own branches.
     */
    private char mapKey(int subIndex, int keyCode, boolean longPress) {
        if (charTables == null) {
            abcModes.addElement("Abc");

            charTables = new Hashtable();
            Hashtable upper = new Hashtable();
            for (int i = 0; i < keyMap.length; i++) {
                // Key codes are stored as the ASCII digits, so '2' (50) maps to keyMap[2].
                upper.put(new Integer(i + '0'), keyMap[i]);
            }
            charTables.put("ABC", upper);

            Hashtable lower = new Hashtable();
            for (int i = 0; i < keyMap.length; i++) {
                lower.put(new
                        Integer(i + '0'), keyMap[i].toLowerCase());
            }
            charTables.put("abc", lower);

            Hashtable numeric = new Hashtable();
            for (int i = 0; i < 10; i++) {
                numeric.put(new Integer(i + '0'), "" + i);
            }
            charTables.put("123", numeric);
        }
        String effectiveMode = mode;
        // A long press always takes the digit table, so holding a key enters its digit whatever
        // the mode.
        if (longPress) {
            effectiveMode = "123";
        } else if (abcModes.contains(effectiveMode)) {
            effectiveMode = applyCase(effectiveMode);
        }
        Hashtable table =
                (Hashtable) charTables.get(effectiveMode);
        if (table != null) {
            String chars = (String) table.get(new Integer(keyCode));
            if (chars != null) {
                // The tap count wraps through the group; for "ABC2", taps 0 to 4 give A, B, C, 2,
                // A.
                return chars.charAt(subIndex % chars.length());
            }
        }
        return '\0';
    }

    /**
     * Long presses outside native mode are detected in tickBlink instead.
     */
    final void handleKeyHold() {
        if (delegateToSuper && Input.getInstance().isNativeMode()) {
            super.handleKeyHold();
            return;
        }
    }

    /**
     * Sets the cursor to the specified character position.
     *
     * @param position the character index (0-based)
     * @throws IllegalArgumentException if position is less than -1
     */
    public void setCaretPosition(int position) {
        // -1 is accepted and, like any out-of-range value, clamped into 0..text length before the
        // page and offset are worked out.
        if (position < -1) {
            throw new
                    IllegalArgumentException("Illegal cursor position: " + position);
        }
        position = Math.max(0, Math.min(position, getText().length()));
        paginateTo(position);
    }

    /**
     * Advances the caret one place; going past the end of the page moves to offset 0 of the next
     * page, and from the last page it wraps to page 0. Without paging, passing the end of the text
     * wraps to 0.
     */
    private void moveCursorForward() {
        ++cursorPos;
        String pageText = currentPageText();
        if (cursorPos > pageText.length() || pageIndex >= getPageCount()) {
            if (isPagingDisabled()) {
                cursorPos = 0;
                return;
            }
            ++pageIndex;
            if (pageIndex >= getPageCount()) {
                pageIndex = 0;
            }
            cursorPos = 0;
        }
        showPageHint();
    }

    /**
     * Pages are laid out one per line, so the rectangle passed to showAt covers the line of the
     * current page at pageIndex times the line height.
     */
    private void showPageHint() {
        if (!isPagingDisabled() && hasFocus()) {
            Font font = getStyle().getFont();
            int lineSpacingPx = getLineSpacing();
            int lineHeight = font.getHeight() + lineSpacingPx;
            int x = getInnerX();
            int y = pageIndex * lineHeight;
            int w = getInnerWidth();
            showAt(new Rect(x, y, w, lineHeight), this);
        }
    }

    /**
     * Walks the pages while the characters consumed are at most target, adding one for a space or
     * newline that follows a page. For example, "hello world" split into "hello" and "world" with
     * target 7: page 0 consumes 6, page 1 brings it to 11, so pageIndex is 1 and cursorPos is 5 -
     * (11 - 7) = 1, the 'o' of "world".
     */
    private void paginateTo(int target) {
        if (isPagingDisabled()) {
            cursorPos = target;
        } else {
            String fullText = getText();
            String pageText = "";
            int pageLength = 0;
            int charsConsumed = 0;
            int pagesProcessed = 0;

            while (charsConsumed <= target && pagesProcessed < getPageCount()) {
                pageText = getPageText(pagesProcessed);
                pageLength = pageText.length();
                // a space or newline ending the page counts as part of it
                if (charsConsumed + pageLength < fullText.length() && (fullText.charAt(charsConsumed + pageLength) == '\n' || fullText.charAt(charsConsumed + pageLength) == ' ')) {
                    ++pageLength;
                }
                charsConsumed += pageLength;
                ++pagesProcessed;
            }

            // When the pages run out before consumed exceeds target, the last page is used and the
            // offset may reach its counted length.
            pageIndex = Math.max(0, pagesProcessed - 1);
            cursorPos = pageLength - (charsConsumed - target);

            // For "hello " as a single page "hello" with target 6, the trailing space makes
            // pageLength 6 and cursorPos 6. This step pulls it back to 5 so the offset stays
            // within the page text.
            if (cursorPos == pageLength && pageLength > pageText.length()) {
                --cursorPos;
            }
        }
    }

    private String currentPageText() {
        return isPagingDisabled() ? this.getText() : this.getPageText(pageIndex);
    }

    /**
     * Acts only while the picker is open. Forward and back keys move by one character with page
     * wrapping, and UP and DOWN move between pages with wrap-around, clamping the offset to the
     * length of the new page.
     */
    private void handleNavKey(int key) {
        int pageLength;
        if (isPickerOpen()) {
            if (key == nextKey) {
                moveCursorForward();
                requestRedraw();
            } else if (key == prevKey) {
                --cursorPos;
                // Stepping back from offset 0 goes to the end of the previous page, or to the end
                // of the text without paging. On the first page it wraps the page index to the
                // last page.
                if (cursorPos < 0 || pageIndex >= getPageCount()) {
                    if (isPagingDisabled()) {
                        cursorPos = currentPageText().length();
                    } else {
                        --pageIndex;
                        if (pageIndex < 0) {
                            pageIndex = getPageCount() - 1;
                        } else {
                            cursorPos = getPageText(pageIndex).length();
                        }

                        showPageHint();
                    }
                } else {
                    showPageHint();
                }

                requestRedraw();
            }

            if (!isPagingDisabled()) {
                if (key == Canvas.UP) {
                    --pageIndex;
                    if (pageIndex < 0) {
                        pageIndex = getPageCount() - 1;
                    }

                    pageLength = getPageText(pageIndex).length();
                    if (cursorPos > pageLength) {
                        cursorPos = pageLength;
                    }

                    showPageHint();
                    requestRedraw();
                } else if (key == Canvas.DOWN) {
                    ++pageIndex;
                    if (pageIndex >= getPageCount()) {
                        pageIndex = 0;
                    }

                    pageLength = getPageText(pageIndex).length();
                    if (cursorPos > pageLength) {
                        cursorPos = pageLength;
                    }

                    showPageHint();
                    requestRedraw();
                }
            }
        }
    }

    /**
     * Returns the current cursor character position within the full text.
     * If paging is active, this is the character index across all pages.
     *
     * @return the 0-based character index
     */
    public final int getCaretPosition() {
        // Reverses paginateTo: it adds the lengths of the pages before pageIndex, plus one for
        // each separating space or newline, then adds the offset and clamps the sum to the text
        // length. It may update pageIndex and cursorPos as a side effect.
        String text = getText();

        if (text != null && text.length() != 0) {
            if (cursorPos == -1) {
                paginateTo(getText().length());
            }

            if (isPagingDisabled()) {
                return this.cursorPos;
            } else {
                int charsUpTo = 0;

                for (int i = 0; i < pageIndex && i < getPageCount(); ++i) {
                    charsUpTo += getPageText(i).length();
                    if (charsUpTo < text.length() && (text.charAt(charsUpTo) == '\n' || text.charAt(charsUpTo) == ' ')) {
                        ++charsUpTo;
                    }
                }

                return Math.min(getText().length(), charsUpTo + cursorPos);
            }
        } else {
            // Empty or null text resets the caret to page 0, offset 0.
            paginateTo(0);
            return 0;
        }
    }

    /**
     * Returns the current page index when paged.
     *
     * @return page index
     */
    public final int getPageIndex() {
        return pageIndex;
    }

    /**
     * Returns the cursor position within the current page.
     *
     * @return cursor position
     */
    public final int getCursorPos() {
        return cursorPos;
    }

    /**
     * Sets the text and keeps the cursor within it.
     *
     * @param text the new text
     */
    public void setText(String text) {
        // Sends a replace notification, then keeps the previous caret index, clamped to the new
        // length.
        super.setText(text);
        notifyListener(2, -1);
        int cursor = getCaretPosition();
        if (cursor < 0) {
            cursor = text.length();
        } else if (cursor > text.length()) {
            cursor = text.length();
        }
        setCaretPosition(cursor);
    }

    private static boolean isClearKey(int key) {
        if (key != Keys.CLEAR && key != Keys.BACKSPACE) {
            return false;
        } else {
            return true;
        }
    }

    protected final void onClearKey(int key) {
        if (isClearKey(key)) {
            setText("");
        }
    }

    /**
     * Returns whether key codes are inserted directly as typed. On first use
     * this is resolved from the input mode.
     *
     * @return true if key codes are inserted directly
     */
    public final boolean isFullKeyboard() {
        // Resolved once per instance. Input mode 0 falls back to the shared flag, while modes 2
        // and 3 count as a full keyboard. A positive detection is also recorded in the shared flag
        // for later boxes.
        if (!modeResolved) {
            modeResolved = true;
            int inputMode = Input.getInstance().getInputMode();
            if (inputMode == 0) {
                fullKeyboard = fullKeyboardSeen;
            } else {
                fullKeyboard = inputMode == 2 || inputMode == 3;
                if (!fullKeyboardSeen) {
                    fullKeyboardSeen = fullKeyboard;
                }
            }
        }

        return fullKeyboard;
    }

    /**
     * Sets whether key codes are inserted directly as typed.
     *
     * @param enabled true to insert key codes directly
     */
    public final void setFullKeyboard(boolean enabled) {
        fullKeyboard = enabled;
    }

    /**
     * Handles one completed key tap or long press and returns false only for keys it does not use,
     * which onKeyReleased then passes to the base class.
     */
    private boolean handleKey(int keyCode, boolean longPress) {
        // Tapping a different key commits the open composition, so 2 then 3 gives two characters
        // instead of cycling.
        if (lastKey != keyCode && composing) {
            resetComposition();
        }

        lastKey = keyCode;
        boolean clearKey = isClearKey(keyCode);
        int c = getCaretPosition();
        char character;
        int i;
        // On a full keyboard, positive key codes are inserted as the character they encode.
        // Negative codes, and clear keys, fall through to the special-key checks below.
        if (isFullKeyboard() && !clearKey) {
            if (keyCode > 0) {
                // Text before the first tap of a composition; later taps rebuild from it so that
                // the composed character is replaced rather than added.
                if (preEditText == null) {
                    preEditText = getText();
                }

                if (c < 0) {
                    c = 0;
                    setCaretPosition(0);
                }

                insertText("" + (char) keyCode);
                resetComposition();
                notifyListener(1, c);
                return true;
            }
        } else if ((character = mapKey(composedCount, keyCode, longPress)) != 0) {
            if (preEditText == null) {
                preEditText = getText();
            }

            if (!composing) {
                insertText(character + "");
                composing = true;
                ++composedCount;
            } else {
                if (c > 0 && c <= getMaxLength() && preEditText.length() < getMaxLength() && isValidInput(character + "")) {
                    String updatedText =
                            preEditText.substring(0, c - 1) + character + preEditText.substring(c - 1, preEditText.length());
                    composing = true;
                    ++composedCount;
                    super.setText(updatedText);
                }
            }

            // In "123" mode each digit is committed at once, so repeated taps of a key append
            // digits. Otherwise the first tap reports an insertion (1) and later taps report a
            // replacement (2).
            if ("123".equals(mode)) {
                resetComposition();
                notifyListener(1, c);
            } else if (composedCount == 1) {
                notifyListener(1, c);
            } else {
                notifyListener(2, c);
            }

            return true;
        }

        // Advances to the mode after the current one, wrapping to the first; "123" after "abc",
        // and "Abc" after "123" with the default list. If the current mode is not in the list,
        // nothing changes, but the key is still consumed.
        if (keyCode == hashKeyCode) {
            for (i = 0; i < modes.length; ++i) {
                if (modes[i].equals(mode)) {
                    ++i;
                    if (i < modes.length) {
                        setMode(modes[i]);
                    } else {
                        setMode(modes[0]);
                    }

                    return true;
                }
            }

            return true;
        } else if (clearKey) {
            // Holding clear empties the text, while a tap deletes the character before the caret.
            if (longPress) {
                setText("");
                resetComposition();
            } else {
                deleteChar();
            }

            return true;
        } else if (keyCode == starKeyCode) {
            ButtonModel cancelCmd =
                    new ButtonModel(AppContext.getInstance().getString("cancel", "Cancel"));
            SymbolList menu = buildSymbolMenu();
            ButtonModel[] softKeys = new ButtonModel[]{cancelCmd};
            ButtonModel result = CommandDialog.show(null, menu, softKeys);
            // Inserts the chosen symbol's label; a null result or the cancel command inserts
            // nothing.
            if (result != null && result != cancelCmd) {
                insertText(result.getLabel());
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserts a string at the current cursor position.
     *
     * @param text the text to insert
     */
    public final void insertText(String text) {
        // An insert that fails validation, or that would push the text over the maximum length, is
        // dropped as a whole rather than cut short.
        String origText = getText();
        if (!isValidInput(text)) {
            return;
        }

        int cursor = getCaretPosition() + 1;
        if (origText.length() + text.length() > getMaxLength()) {
            return;
        }

        // setText keeps the old caret index, so the caret is then moved past the inserted text.
        // Several characters go through setCaretPosition (for "abc" with the caret at 1, inserting
        // "XY" gives "aXYbc" and caret 3), and a single character goes through moveCursorForward.
        setText(origText.substring(0, cursor - 1) + text + origText.substring(cursor - 1, origText.length()));
        if (text.length() > 1) {
            setCaretPosition(cursor + (text.length() - 1));
            return;
        }
        moveCursorForward();
    }

    /**
     * Validates the first character of a text against the active input constraint.
     *
     * @param text the text to validate
     * @return true if valid
     */
    public boolean isValidInput(String text) {
        // Only the first character is checked. NUMERIC allows digits, PHONENUMBER also allows '+',
        // DECIMAL also allows '+', '-' and '.', and other constraints accept anything.
        if (getConstraint() == TextField.NUMERIC) {
            if (text.charAt(0) < '0' || text.charAt(0) > '9') {
                return false;
            }
        } else if (getConstraint() == TextField.PHONENUMBER) {
            if ((text.charAt(0) < '0' || text.charAt(0) > '9')
                    && text.charAt(0) != '+') {
                return false;
            }
        } else if (getConstraint() == TextField.DECIMAL
                && (text.charAt(0) < '0' || text.charAt(0) > '9')
                && text.charAt(0) != '+'
                && text.charAt(0) != '-'
                && text.charAt(0) != '.') {
            return false;
        }

        return true;
    }

    private static SymbolList buildSymbolMenu() {
        // The grid is symbols.length / 5 by 5, which for the 25 symbols gives 5 and 5.
        SymbolList list = new SymbolList(new SymbolGrid(symbols.length / 5, 5));

        for (int i = 0; i < symbols.length; ++i) {
            Button item = new Button(new ButtonModel("" + symbols[i]));
            item.setTint(4);
            list.addItem(item);
        }

        return list;
    }

    /**
     * Processes a key event, passing it to the base class unless the
     * multi-tap input consumed it.
     *
     * @param keyCode the key code
     */
    public final void onKeyReleased(int keyCode) {
        if (delegateToSuper && Input.getInstance().isNativeMode()) {
            super.onKeyReleased(keyCode);
            return;
        }

        if (!isActive()) {
            return;
        }

        // Clearing keyDown stops long-press detection in tickBlink, and lastActivity restarts the
        // composition timeout.
        keyDown = false;
        lastActivity = System.currentTimeMillis();
        // Characters are entered on release, not on press. A release that follows a long press, or
        // a key handleKey does not use, goes to the base class.
        if (skipNext || !handleKey(keyCode, false)) {
            skipNext = false;
            super.onKeyReleased(keyCode);
        }
    }

    protected final void onDetach() {
        // Undoes the observer registration made in updateKeyCodes; an open picker is closed and
        // the screen commands are restored.
        getScreen().removeObserver(this);
        if (isPickerOpen()) {
            if (softKeyMode) {
                restoreCommands(clearCommand, t9Command);
            } else {
                Screen s = getScreen();
                if (s != null) {
                    s.setCurrentCommand(savedCommand);
                }

                savedCommand = null;
            }

            keyDown = false;
            setPickerOpen(false);
        }
    }

    /**
     * Sets focus and closes the input picker on blur.
     *
     * @param focused true to focus
     */
    public final void setFocused(boolean focused) {
        // Losing focus with the picker open closes it and puts the saved commands back.
        super.setFocused(focused);
        if (!focused && isPickerOpen()) {
            setPickerOpen(false);
            if (softKeyMode) {
                restoreCommands(clearCommand, t9Command);
            } else {
                Screen s = getScreen();
                s.setCurrentCommand(savedCommand);
                savedCommand = null;
            }

            keyDown = false;
        }
    }

    public final void handleKeyRelease(int key) {
        if (delegateToSuper && Input.getInstance().isNativeMode()) {
            super.handleKeyRelease(key);
            return;
        }

        // Outside native mode, releases reach the base class only on a full keyboard.
        if (isFullKeyboard()) {
            super.handleKeyRelease(key);
        }
    }

    /**
     * Handles a key press: opens the input picker on editing keys, moves the
     * cursor while it is open and closes it again on the closing keys.
     *
     * @param keyCode the key code
     */
    public final void onKeyPressed(int keyCode) {
        if (delegateToSuper && Input.getInstance().isNativeMode()) {
            super.onKeyPressed(keyCode);
            return;
        }

        if (!isActive()) {
            return;
        }

        // The key and press time are recorded so that tickBlink can turn a held key into a long
        // press.
        keyDown = true;
        this.keyCode = keyCode;
        keyDownTime = System.currentTimeMillis();
        // Any letter key code marks this box, and later boxes, as having a full keyboard.
        if (detectFullKeyboard && !fullKeyboard && (keyCode >= 'a' && keyCode <= 'z' || keyCode >= 'A' && keyCode <= 'Z')) {
            fullKeyboardSeen = true;
            fullKeyboard = true;
        }

        // When the picker is closed, digits, clear, FIRE, and left or right (if enabled) open it,
        // as do any positive code or edit key on a full keyboard. The opening press is consumed
        // here, while its release is still handled by onKeyReleased.
        if (!isPickerOpen()) {
            boolean triggerPicker;
            if (isActive()) {
                int action = Input.getInstance().getKeyAction(keyCode);
                if (isFullKeyboard()) {
                    triggerPicker = keyCode > 0 || action == Canvas.FIRE || isClearKey(keyCode) || isEditKey(keyCode) || leftRightOpenPicker && (action == Canvas.LEFT || action == Canvas.RIGHT);
                } else {
                    triggerPicker = keyCode >= '0' && keyCode <= '9' || isClearKey(keyCode) || action == Canvas.FIRE || leftRightOpenPicker && (action == Canvas.LEFT || action == Canvas.RIGHT);
                }
            } else {
                triggerPicker = false;
            }
            if (triggerPicker) {
                setPickerOpen(true);
                Screen s;
                if (softKeyMode) {
                    // The Clear and T9 soft keys are disabled and swapped onto the screen; without
                    // soft key mode, only the current command is switched to Clear.
                    t9Command.setEnabled(false);
                    clearCommand.setEnabled(false);
                    savedCommand = swapCommands(clearCommand, t9Command);
                } else {
                    s = getScreen();
                    if (s != null) {
                        savedCommand = s.getCurrentCommand();
                        s.setCurrentCommand(clearCommand);
                    }
                }

                return;
            }
        }

        handleNavKey(Input.getInstance().getKeyAction(keyCode));
        boolean closePicker;
        int action;
        if (isPickerOpen()) {
            action = Input.getInstance().getKeyAction(keyCode);
            // FIRE closes the picker, as do UP and DOWN when there are no pages to move between.
            // On a full keyboard only negative codes close it, so that typed letters do not.
            if (isFullKeyboard()) {
                if (isPagingDisabled()) {
                    closePicker = keyCode < 0 && (action == Canvas.FIRE || action == Canvas.UP || action == Canvas.DOWN || isEditKey(keyCode));
                } else {
                    closePicker = keyCode < 0 && action == Canvas.FIRE;
                }
            } else if (isPagingDisabled()) {
                closePicker = action == Canvas.FIRE || action == Canvas.UP || action == Canvas.DOWN;
            } else {
                closePicker = action == Canvas.FIRE;
            }

            if (closePicker) {
                setPickerOpen(false);
                Screen s;
                if (softKeyMode) {
                    restoreCommands(clearCommand, t9Command);
                } else {
                    s = getScreen();
                    if (s != null) {
                        s.setCurrentCommand(savedCommand);
                        savedCommand = null;
                    }
                }

                finishInput();
                return;
            }
        }

        if (!isPickerOpen()) {
            super.onKeyPressed(keyCode);
        }
    }

    /**
     * Puts first and then back at index 0, so that first ends up ahead of back, makes back current
     * and returns the command to restore later. If the current command is already a SoftKey, the
     * command saved earlier is returned instead. With hideSoftKeys, the other screen commands are
     * saved and cleared once, and a help command may be added and recorded in extraSoftKey.
     */
    private ButtonModel swapCommands(ButtonModel back, ButtonModel first) {
        Screen screen = getScreen();
        if (screen != null) {
            ButtonModel cmd = screen.getCurrentCommand();
            if (cmd instanceof SoftKey) {
                cmd = savedCommand;
            }
            if (this.hideSoftKeys && this.savedSoftKeys == null) {
                this.savedSoftKeys = new ButtonModel[screen.getCommandCount()];
                int i = 0;
                for (; i < this.savedSoftKeys.length; ++i) {
                    this.savedSoftKeys[i] = screen.getCommandAt(i);
                }
                screen.clearCommands();
                if (Input.getInstance().hasSoftKeyCommands()) {
                    getScreen().prependCommand(getHelpCommand());
                    this.extraSoftKey = getScreen().getCommandAt(0);
                }
            }

            screen.insertCommand(back, 0);
            screen.insertCommand(first, 0);
            screen.setCurrentCommand(back);
            return cmd;
        } else {
            return null;
        }
    }

    protected final boolean allowsFocus() {
        return true;
    }

    /**
     * Selecting the box toggles the picker: it opens with the soft keys swapped in, or closes,
     * restores the commands and calls finishInput.
     */
    protected final void onSelect() {
        if (delegateToSuper && Input.getInstance().isNativeMode()) {
            super.onSelect();
        } else if (!isPickerOpen()) {
            setPickerOpen(true);
            Screen s;
            if (softKeyMode) {
                t9Command.setEnabled(false);
                clearCommand.setEnabled(false);
                savedCommand = swapCommands(clearCommand, t9Command);
            } else {
                s = getScreen();
                savedCommand = s.getCurrentCommand();
                s.setCurrentCommand(clearCommand);
            }
        } else if (isPickerOpen()) {
            setPickerOpen(false);
            Screen s;
            if (softKeyMode) {
                restoreCommands(clearCommand, t9Command);
            } else {
                s = getScreen();
                s.setCurrentCommand(savedCommand);
                savedCommand = null;
            }
            finishInput();
        }
    }

    /**
     * Reverses swapCommands: it removes the two soft keys and any added help command, restores the
     * saved current command and prepends the saved commands from last to first, so they return in
     * their original order.
     */
    private void restoreCommands(ButtonModel back, ButtonModel first) {
        Screen screen = getScreen();
        if (screen != null) {
            screen.removeCommand(back);
            screen.removeCommand(first);
            if (this.extraSoftKey != null) {
                screen.removeCommand(this.extraSoftKey);
            }
            screen.setCurrentCommand(this.savedCommand);
            if (this.hideSoftKeys && this.savedSoftKeys != null) {
                for (int i = this.savedSoftKeys.length - 1; i >= 0; --i) {
                    screen.prependCommand(this.savedSoftKeys[i]);
                }
                this.savedSoftKeys = null;
            }
        }
    }

    final void onFocusLost() {
        // Closing and resetting here means no picker, composition or pending long press outlives
        // the focus.
        if (isPickerOpen() || keyDown || composing) {
            setPickerOpen(false);

            Screen s = getScreen();
            if (s != null) {
                if (softKeyMode) {
                    restoreCommands(clearCommand, t9Command);
                } else {
                    s.setCurrentCommand(savedCommand);
                }
            }

            lastActivity = System.currentTimeMillis();
            resetComposition();
            keyDown = false;
            skipNext = false;
        }

        Screen s = getScreen();
        if (s != null) {
            // Text mode stays on when focus moves to another T9TextBox, or to a TextBoxBase while
            // in native mode.
            if (s.getActiveWidget() instanceof T9TextBox) {
                return;
            }

            if (s.getActiveWidget() instanceof TextBoxBase) {
                if (Input.getInstance().isNativeMode()) {
                    return;
                }
            }

            Input.getInstance().setTextMode(false);
        }
    }

    final void resetKeyState() {
        lastActivity = System.currentTimeMillis();
        keyDown = false;
        skipNext = false;
    }

    /**
     * Draws the box, and its cursor while the cursor is shown and the widget
     * is active.
     *
     * @param graphics the graphics to draw with
     */
    public final void paintBox(Graphics graphics) {
        AppContext.getInstance().getLayoutManager().paintTextBox(graphics, this);
        // The caret is drawn only in the visible half of the blink cycle.
        if (blinkOn && hasFocus() && isActive()) {
            AppContext.getInstance().getLayoutManager().paintCaret(graphics, this);
        }

        paintOverlay(graphics);
    }

    /**
     * Returns the size of this widget as measured by the layout manager.
     *
     * @return measured size
     */
    protected final Size measureBox() {
        return isPagingDisabled() ? AppContext.getInstance().getLayoutManager().measureTextBox(this) : AppContext.getInstance().getLayoutManager().measureTextBox(this, true);
    }

    final void updateKeyCodes() {
        super.updateKeyCodes();
        boolean swapped = isSwapped();
        // A mirrored layout makes LEFT move the caret forward.
        nextKey = swapped ? Canvas.LEFT : Canvas.RIGHT;
        prevKey = swapped ? Canvas.RIGHT : Canvas.LEFT;
        getScreen().registerObserver(this);
    }

    /**
     * Toggles the cursor blink, handles long key presses and ends a
     * composition after the timeout.
     *
     * @return true if a repaint is needed
     */
    public final boolean tickBlink() {
        // The caret is shown for 800 ms and hidden for 200 ms. A tick that toggles the blink
        // returns at once, so the long-press and timeout checks wait for the next tick.
        boolean repaint = super.tickBlink();
        if (hasFocus()) {
            long now = System.currentTimeMillis();
            if (blinkOn) {
                if (now - blinkStart > blinkOnMs) {
                    blinkStart = now;
                    blinkOn = false;
                    return true;
                }
            } else if (now - blinkStart > blinkOffMs) {
                blinkStart = now;
                blinkOn = true;
                return true;
            }

            if (keyDown) {
                // A key held for 800 ms is handled once as a long press, keyDown is cleared so
                // that it does not repeat, and skipNext keeps the later release from entering a
                // second character.
                if (now - keyDownTime >= 800L) {
                    keyDown = false;
                    skipNext = true;
                    handleKey(keyCode, true);
                    handleNavKey(Input.getInstance().getKeyAction(keyCode));
                }
            } else if (composing && now - lastActivity > timeoutMs) {
                resetComposition();
            }
        } else {
            blinkOn = false;
        }

        return repaint;
    }

    /**
     * Sets the cursor position based on pointer coordinates.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public final void setCursorFromPointer(int x, int y) {
        if (delegateToSuper && Input.getInstance().isNativeMode()) {
            super.setCursorFromPointer(x, y);
            return;
        }

        // The line under y selects the page, clamped to the last one. The loop then leaves
        // selectedCharPos at the last index where the pointer lies beyond the width measured for
        // the range 0..cp. A pointer past the whole last line puts the caret after its final
        // character.
        Font font = getStyle().getFont();
        int lineHeight = font.getHeight() + getLineSpacing();
        pageIndex = (y - getTopOffset()) / lineHeight;
        pageIndex = Math.min(pageIndex, getPageCount() - 1);
        String currentPageText = getPageText(pageIndex);
        int charCount = currentPageText.length();
        int selectedCharPos = 0;
        int pointerX = x - getLeftOffset();

        int cp;
        for (cp = 0; cp < charCount && pointerX > font.measureString(currentPageText, 0, cp); ++cp) {
            selectedCharPos = cp;
        }

        if (selectedCharPos == charCount - 1 && font.getStringWidth(currentPageText) < pointerX) {
            selectedCharPos = charCount;
        }

        cursorPos = selectedCharPos;

        if (!isActive()) {
            return;
        }

        super.setCursorFromPointer(pointerX, y);
    }

    /**
     * Returns whether the Clear and T9 soft keys are put on the screen
     * while the input picker is open.
     *
     * @return soft key mode
     */
    public final boolean isSoftKeyMode() {
        return softKeyMode;
    }

    /**
     * Sets whether the Clear and T9 soft keys are put on the screen
     * while the input picker is open.
     *
     * @param enabled soft key mode
     */
    public final void setSoftKeyMode(boolean enabled) {
        softKeyMode = enabled;
    }

    /**
     * Types sent here are 0 after a deletion, 1 when a character is added and 2 when text is
     * replaced. Note that the listener takes the position first.
     */
    private void notifyListener(int type, int position) {
        if (stateListener != null) {
            stateListener.notifyDataChanged(position, type);
        }
    }

    final void setTextAtEnd(String text) {
        super.setTextAtEnd(text);
        // Places the caret after the last character of the new text.
        setCaretPosition(text.length());
    }

    static long setLastKeyTime(T9TextBox tb, long time) {
        tb.lastActivity = time;
        return time;
    }

    /**
     * Clears the key-down flag of the given box and returns false.
     */
    static boolean clearKeyDown(T9TextBox tb, boolean value) {
        tb.keyDown = false;
        return false;
    }

    /**
     * Clears the given box's flag that forwards the next release to the base class, and returns
     * false.
     */
    static boolean clearSkipNext(T9TextBox tb, boolean value) {
        tb.skipNext = false;
        return false;
    }
}
