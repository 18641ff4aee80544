/**
 * Key codes of the clear keys.
 */
final class Keys {
    static final int CLEAR = -8;
    static final int BACKSPACE = 8;
}
