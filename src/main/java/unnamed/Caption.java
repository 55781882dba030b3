/*
 * Wraps a single text as a record that also acts as a StatementFactory. It rejects a null text
 * using a message built once in a static initializer.
 */
package unnamed;

import annotations.NonNull;

import java.util.Objects;

public record Caption(String text) implements StatementFactory {

    public Caption(@NonNull String text) {
        // Static initialization runs before any instance exists, so NULL_MESSAGE is already set
        // when it is used here as the exception message.
        this.text = Objects.requireNonNull(text, NULL_MESSAGE);
    }

    /**
     * Cycles through seven keys by index, so index 9 maps to case 2 and yields 12.
     */
    private static int keyAt(int index) {
        return switch (index % 7) {
            case 0 -> 125;
            case 1 -> 4;
            case 2 -> 12;
            case 3 -> 57;
            case 4 -> 56;
            case 5 -> 112;
            default -> 11;
        };
    }

    private final static String NULL_MESSAGE;

    static {
        // each character is XOR-ed with a fixed seed and a 7-step key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 20 ^ keyAt(i);
        }
        NULL_MESSAGE = new String(chars).intern();
    }

}
