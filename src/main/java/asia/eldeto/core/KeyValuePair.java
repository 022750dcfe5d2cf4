package asia.eldeto.core;

/**
 * int のキーと表示文字列の組.<br>
 * toString returns the value, so adapters that show toString() show the label.
 */
public class KeyValuePair {
    private final int key;
    private final String value;

    public KeyValuePair(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
