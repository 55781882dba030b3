/*
 * Holds one value of type T for an option source with no keys. getValue ignores the column and
 * returns the stored value, and setValue replaces it, so every column reads and writes the same
 * single slot. The title is rebuilt once at class load, XOR-ing each character with 60 combined
 * with a mask chosen by its position modulo 7.
 */
package unnamed;

import java.util.stream.Stream;

public class GenericOption<T> implements Context5 {

    private static final String title;
    /**
     * Stays null until the first successful setValue call.
     */
    protected T value;

    // The title is kept encoded and decoded once when the class loads.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            if (index >= chars.length) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 116;
                    break;
            }
            // Same self-inverse XOR step as the other option sources, but with 60 as the fixed
            // part of the key.
            chars[index] = (char) (chars[index] ^ (60 ^ mask));
            index++;
        } while (index < chars.length);
        title = new String(chars).intern();
    }

    @Override
    public Stream<Column> getKeys() {
        return Stream.empty();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public T getValue(Column column) {
        return value;
    }

    @Override
    public boolean setValue(Column column, Object value, boolean isSet) {
        try {
            // Generic casts are erased at run time, so this assignment does not check the value
            // against T; a mismatch surfaces only where the value is later used as a T.
            this.value = (T)value;
            return true;
        }
        catch (Exception e) {
            // Reached only if the assignment throws; the error is logged and the method then
            // returns false.
            Log.logger.error(Log.describe(e));
        }
        return false;
    }
}
