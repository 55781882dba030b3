package unnamed;

import java.util.regex.Pattern;

/** Units of length, each with its size in metres and its symbol. Values are kept in metres. */
public enum LengthUnit implements ValueSource {
    MILLIMETER(0.001, "mm"),
    CENTIMETER(0.01, "cm"),
    DECIMETER(0.1, "dm"),
    METRE(1.0, "m"),
    INCH(0.0254, "in");

    /** The unit lengths are kept and converted in. */
    public static final LengthUnit PIVOT = METRE;

    private static LengthUnit preferred = METRE;

    private final double scale;
    private final String symbol;

    LengthUnit(double scale, String symbol) {
        this.scale = scale;
        this.symbol = symbol;
    }

    /** The size of this unit in metres. */
    @Override
    public double getScale() {
        return scale;
    }

    /** The length of that value in this unit. */
    public Conversion<LengthUnit> of(Number value) {
        return new Conversion<>(this, value.doubleValue());
    }

    public String getSymbol() {
        return symbol;
    }

    /** A pattern matching this unit's symbol after a number (with the spaces before it). */
    public String getPattern() {
        return "\\s*" + Pattern.quote(symbol) + "\\b";
    }

    /** The unit lengths are shown and typed in. */
    public static LengthUnit getPreferred() {
        return preferred;
    }

    public static LengthUnit current() {
        return preferred;
    }

    public static LengthUnit getDefault() {
        return preferred;
    }

    /**
     * The length typed in the text, in metres: a number, optionally followed by a unit symbol (the
     * preferred unit when none); null when the text is no length.
     */
    public static Double parseValue(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim().replace(',', '.');
        LengthUnit unit = preferred;
        String number = t;
        for (LengthUnit u : values()) {
            if (t.endsWith(u.symbol)) {
                String rest = t.substring(0, t.length() - u.symbol.length()).trim();
                if (!rest.isEmpty() && Character.isDigit(rest.charAt(rest.length() - 1)) && rest.length() < number.length()) {
                    unit = u;
                    number = rest;
                }
            }
        }
        try {
            return Double.parseDouble(number) * unit.scale;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
