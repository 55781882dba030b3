package unnamed;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/** The kinds of quantity whose display the {@link SettingsRegistry} sets: their units and their {@link UnitFormat}s. */
public enum UnitGroup {
    NONE(Scalar.values()),
    LENGTH(LengthUnit.values()),
    ANGLE(AngleUnit.values()),
    SURFACE(SurfaceUnit.values()),
    VOLUME(VolumeUnit.values());

    /** The unit of plain numbers. */
    public enum Scalar implements ValueSource {
        ONE;

        @Override
        public double getScale() {
            return 1;
        }
    }

    private final ValueSource[] units;

    UnitGroup(ValueSource[] units) {
        this.units = units;
    }

    public ValueSource[] getUnits() {
        return units.clone();
    }

    /** The unit the group's values are kept in. */
    public ValueSource getBaseUnit() {
        return units[0].getPivot();
    }

    public List<UnitFormat> getFormats() {
        List<UnitFormat> formats = new ArrayList<>();
        for (UnitFormat f : UnitFormat.values()) {
            if (f.getGroup() == this) {
                formats.add(f);
            }
        }
        return formats;
    }

    public UnitFormat getDefaultFormat() {
        return getFormats().get(0);
    }

    /**
     * The quantity the text holds: a number in the settings' locale, followed by the symbol or the
     * name of one of the group's units, or by nothing (the default format's unit) unless requireUnit;
     * null if the text is no such quantity.
     */
    public Conversion<ValueSource> parse(String text, boolean requireUnit) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        ParsePosition pos = new ParsePosition(0);
        Number n = NumberFormat.getNumberInstance(SettingsRegistry.getLocale()).parse(t, pos);
        if (n == null) {
            return null;
        }
        String rest = t.substring(pos.getIndex()).trim();
        if (rest.isEmpty()) {
            return requireUnit ? null : new Conversion<>(getDefaultFormat().getNormalizeTo(), n.doubleValue());
        }
        for (ValueSource u : units) {
            if (rest.equals(u.getSymbol()) || rest.equalsIgnoreCase(u.name())) {
                return new Conversion<>(u, n.doubleValue());
            }
        }
        return null;
    }
}
