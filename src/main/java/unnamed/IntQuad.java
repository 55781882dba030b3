package unnamed;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntQuad {
    public final int x;
    public final int y;
    public final int z;
    public final int w;

    public IntQuad(int x, int y) {
        this(x, y, 0, 0);
    }

    public IntQuad(int x, int y, int z) {
        this(x, y, z, 0);
    }

    public IntQuad(int x, int y, int z, int w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    @Override
    public String toString() {
        return String.format(strings[4], x, y, z, w);
    }

    /**
     * Parses a string matching the quad pattern; missing groups count as 0.
     * @param string The string to parse.
     * @return An integer quad parsed out of the string, or a quad of -1 values
     * if the string does not match.
     */
    public static IntQuad parse(String string) {
        String regex = strings[3];

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        if (!matcher.matches()) {
            return new IntQuad(-1, -1, -1, -1);
        }

        try {
            Function<String, Integer> parse = (s) -> {
                if (s == null) {
                    return 0;
                }
                return Integer.parseInt(s);
            };

            int x = parse.apply(matcher.group(strings[0]));
            int y = parse.apply(matcher.group(strings[1]));
            int z = parse.apply(matcher.group(strings[5]));
            int w = parse.apply(matcher.group(strings[2]));
            return new IntQuad(x, y, z, w);
        }
        catch (IllegalStateException ex) {
            Log.logger.error(Log.stackTrace(ex));
        }
        return new IntQuad(-1, -1, -1, -1);
    }

    public boolean hasNegative() {
        if (x < 0) {
            return true;
        }
        if (y < 0) {
            return true;
        }
        if (z < 0) {
            return true;
        }
        if (w < 0) {
            return true;
        }
        return false;
    }

    public boolean isNonNegative() {
        return !hasNegative();
    }

    /**
     * Compares quadruples first by X, then by Y, then by Z, and then by W.
     * @param quad0 The first quad.
     * @param quad1 The quad to compare against.
     * @return Whether the first quad is greater than the second;
     * false if both are null.
     */
    public static boolean isGreater(IntQuad quad0, IntQuad quad1) {
        if (quad0 == null && quad1 == null) {
            return false;
        }
        if (quad0.x > quad1.x) {
            return true;
        }
        if (quad0.x != quad1.x) {
            return false;
        }
        if (quad0.y > quad1.y) {
            return true;
        }
        if (quad0.y != quad1.y) {
            return false;
        }
        if (quad0.z > quad1.z) {
            return true;
        }
        if (quad0.z != quad1.z) {
            return false;
        }
        if (quad0.w > quad1.w) {
            return true;
        }
        return false;
    }

    private static final String[] strings;

    // Decodes one chunk of the encoded string table.
    private static String decrypt(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        // Each chunk is preceded by its length; two encoded blocks use different keys.
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 120;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            decoded[count++] = decrypt(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\f';
            position = -1;
            key = 89;
        }
        strings = decoded;
    }
}
