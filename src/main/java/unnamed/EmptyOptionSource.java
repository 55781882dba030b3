/*
 * Supplies an option source that has no keys and a fixed title. The title is built once in the
 * static initializer by XOR-ing each character with 79 combined with a mask chosen by the
 * character's position modulo 7.
 */
package unnamed;

import java.util.stream.Stream;

public class EmptyOptionSource implements Context5 {

    private static final String title;

    // The title is kept encoded and decoded once when the class loads.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            // The do-while body would otherwise run once before its own test, so this guard keeps
            // an empty array from being indexed.
            if (index >= chars.length) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 16;
                    break;
            }
            // XOR with the same value twice restores a character, so this one step both encodes
            // and decodes.
            chars[index] = (char) (chars[index] ^ (79 ^ mask));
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
}
