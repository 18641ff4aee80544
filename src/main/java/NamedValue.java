/**
 * Pairs a key string with a value.
 */

public final class NamedValue {
    private String key;
    private Object value;

    public NamedValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final Object getValue() {
        return value;
    }
}
