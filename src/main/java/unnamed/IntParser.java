package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Lenient parsing of numbers, flags, colours and key/value text, with defaults for bad input. */
public class IntParser {

    /** True if the text is a number. */
    public static boolean isValid(String text) {
        return parse(text) != null;
    }

    /** The number in the text, or null when it holds none. */
    public static Double parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Double parse(String text, Double defaultValue) {
        Double d = parse(text);
        return d == null ? defaultValue : d;
    }

    public static int parse(String text, int defaultValue) {
        return parseInt(text, defaultValue).intValue();
    }

    public static double parseOr(String text, double defaultValue) {
        Double d = parse(text);
        return d == null ? defaultValue : d.doubleValue();
    }

    public static int parseOr(String text, int defaultValue) {
        return parse(text, defaultValue);
    }

    /** The number in the text; NaN when it holds none. */
    public static double parseDouble(String text) {
        return parseOr(text, Double.NaN);
    }

    /** The number in the text, or 0 when it holds none. */
    public static Number parseNumber(String text) {
        return parse(text, Double.valueOf(0));
    }

    /** The number in the text kept within [min, max]; min when the text holds none. */
    public static Double parseInRange(String text, double min, double max) {
        double d = parseOr(text, min);
        return Math.max(min, Math.min(max, d));
    }

    /** The integer in the text, or 0 when it holds none. */
    public static int parseInt(String text) {
        return parseInt(text, 0).intValue();
    }

    public static Integer parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            Double d = parse(text);
            return d == null || d.isNaN() ? defaultValue : (int) Math.round(d);
        }
    }

    /** TRUE or FALSE for the words true and false (in any case), null for anything else. */
    public static Boolean parseBoolean(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        if (t.equalsIgnoreCase(Boolean.TRUE.toString())) {
            return Boolean.TRUE;
        }
        if (t.equalsIgnoreCase(Boolean.FALSE.toString())) {
            return Boolean.FALSE;
        }
        return null;
    }

    /** A colour written as a number (#RRGGBB, 0xRRGGBB, decimal) or as red, green and blue; null if none. */
    public static Color parseColor(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        try {
            return Color.decode(t);
        } catch (NumberFormatException e) {
            String[] parts = t.split("[,;\\s]+");
            if (parts.length < 3) {
                return null;
            }
            try {
                int r = Integer.parseInt(parts[0]);
                int g = Integer.parseInt(parts[1]);
                int b = Integer.parseInt(parts[2]);
                int a = parts.length > 3 ? Integer.parseInt(parts[3]) : 255;
                return new Color(r, g, b, a);
            } catch (IllegalArgumentException e2) {
                return null;
            }
        }
    }

    /** The key/value pairs of the named properties file, in their order. */
    public static Map<String, String> readMap(String path) throws FileNotFoundException {
        Map<String, String> map = new LinkedHashMap<>();
        Properties p = new Properties() {
            private static final long serialVersionUID = 1L;

            @Override
            public synchronized Object put(Object key, Object value) {
                map.put((String) key, (String) value);
                return super.put(key, value);
            }
        };
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            p.load(reader);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException | IllegalArgumentException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return map;
    }

    /** Reads the properties text of the stream (in the named charset, UTF-8 if none) into the settings. */
    public static void readStream(InputStream stream, Config settings, String charset) throws IOException {
        if (stream == null) {
            return;
        }
        Charset cs = charset == null || charset.isEmpty() || !Charset.isSupported(charset)
                ? StandardCharsets.UTF_8 : Charset.forName(charset);
        Properties p = new Properties();
        try (Reader reader = new InputStreamReader(stream, cs)) {
            p.load(reader);
        }
        for (String key : p.stringPropertyNames()) {
            settings.put(key, p.getProperty(key));
        }
    }

    /** Reads the properties file into the settings; answers the file's text, or null if it cannot be read. */
    public static String readFile(File file, Config settings) {
        String content;
        Properties p = new Properties();
        try {
            content = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            p.load(new StringReader(content));
        } catch (IOException | IllegalArgumentException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
        for (String key : p.stringPropertyNames()) {
            settings.put(key, p.getProperty(key));
        }
        return content;
    }

    /**
     * A tokenizer of a text model file: every run of printable characters is a word (numbers too),
     * line ends are tokens, # starts a comment.
     */
    public static StreamTokenizer tokenizer(Reader reader) {
        StreamTokenizer t = new StreamTokenizer(reader);
        t.resetSyntax();
        t.eolIsSignificant(true);
        t.wordChars('!', '~');
        t.wordChars(128, 0xFFFF);
        t.whitespaceChars(0, ' ');
        t.commentChar('#');
        return t;
    }

    /**
     * A tokenizer of a rules file: words (letters, digits and _ - . * :), quoted strings, # comments,
     * significant line ends; brackets, commas, slashes and = are single-character tokens.
     */
    public static TokenStream createTokenizer(Reader reader) {
        TokenStream t = new TokenStream(reader);
        t.resetSyntax();
        t.wordChars('a', 'z');
        t.wordChars('A', 'Z');
        t.wordChars('0', '9');
        t.wordChars(128, 0xFFFF);
        for (char c : "_-.*:".toCharArray()) {
            t.wordChars(c, c);
        }
        t.whitespaceChars(0, ' ');
        t.quoteChar('"');
        t.commentChar('#');
        t.eolIsSignificant(true);
        return t;
    }

    /** The tokens left on the tokenizer's current line. */
    public static List<String> readRemainingTokens(StreamTokenizer tokenizer) throws IOException {
        List<String> tokens = new ArrayList<>();
        if (tokenizer == null) {
            return tokens;
        }
        tokenizer.eolIsSignificant(true);
        try {
            int t;
            while ((t = tokenizer.nextToken()) != StreamTokenizer.TT_EOL && t != StreamTokenizer.TT_EOF) {
                if (t == StreamTokenizer.TT_NUMBER) {
                    tokens.add(Double.toString(tokenizer.nval));
                } else if (tokenizer.sval != null) {
                    tokens.add(tokenizer.sval);
                } else {
                    tokens.add(String.valueOf((char) t));
                }
            }
        } finally {
            tokenizer.eolIsSignificant(false);
        }
        return tokens;
    }

    /** Writes the document as JSON text to the file; true when written. */
    public static boolean write(java.nio.file.Path path, DefaultsDocument document) throws IOException {
        Files.writeString(path, document.toJson().toString(), StandardCharsets.UTF_8);
        return true;
    }
}
