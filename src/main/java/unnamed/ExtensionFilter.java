/*
 * Accepts file names whose lower-cased form ends with one of two suffixes decoded in the static
 * block; the constructor flag picks suffixes[0] when true and suffixes[1] when false. The
 * directory argument is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter implements FilenameFilter {
    /**
     * Chosen once per instance; there is no way to switch suffix afterwards.
     */
    private final boolean useFirstSuffix;
    private final static String[] suffixes;

    ExtensionFilter(boolean useFirstSuffix) {
        this.useFirstSuffix = useFirstSuffix;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Lower-cases with the default locale, so the match is case-insensitive only for suffixes
        // that are themselves lower case; a null name throws NullPointerException.
        return name.toLowerCase().endsWith(useFirstSuffix ? suffixes[0] : suffixes[1]);
    }

    static {
        // Decodes the packed suffixes: chunk lengths are stored inline, each char is XOR-ed with a key and a position mask.
        String[] strings = new String[2];
        int stringIndex = 0;
        String processString = "";
        int length = processString.length();
        char delim = 4;
        int startPos = -1;

        // Decodes one chunk per pass, its length given first by delim and then by the char after
        // each chunk, until the position passes the end of the input.
        while (true) {
            if (processString.isEmpty()) { java.util.Arrays.fill(strings, stringIndex, strings.length, ""); break; }
            startPos++;
            char[] chars = processString.substring(startPos, startPos + delim).toCharArray();
            int index = 0;
            do {
                int multiplier;
                switch (index % 7) {
                    case 0:
                        multiplier = 55;
                        break;
                    case 1:
                        multiplier = 34;
                        break;
                    case 2:
                        multiplier = 118;
                        break;
                    case 3:
                        multiplier = 10;
                        break;
                    case 4:
                        multiplier = 28;
                        break;
                    case 5:
                        multiplier = 79;
                        break;
                    default:
                        multiplier = 58;
                        break;
                }
                // Each char is XORed with 100 combined with a mask picked by its index modulo 7,
                // so the mask pattern repeats every 7 chars.
                chars[index] = (char) (chars[index] ^ (100 ^ multiplier));
                index++;
            } while (index < chars.length);
            strings[stringIndex++] = new String(chars).intern();
            if ((startPos += delim) >= length) {
                break;
            }
            delim = processString.charAt(startPos);
        }
        suffixes = strings;
    }
}
