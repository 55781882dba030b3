package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/** A quantity: a value in a unit, convertible to another unit of the same kind. */
public class Conversion<U extends Conversion.Unit> extends Number {
    private static final long serialVersionUID = 1L;

    /** A unit of measure: its size in the pivot unit of its kind (metres for lengths, ...). */
    public interface Unit {
        String name();

        double getScale();
    }

    private final U unit;
    private final double value;

    public Conversion(U unit, double value) {
        this.unit = unit;
        this.value = value;
    }

    public U getUnit() {
        return unit;
    }

    /** The same quantity in the target unit. */
    public <V extends Unit> Conversion<V> convertTo(V target) {
        return new Conversion<>(target, value * unit.getScale() / target.getScale());
    }

    public <V extends Unit> Conversion<V> convert(V target) {
        return convertTo(target);
    }

    public <V extends Unit> Conversion<V> to(V target) {
        return convertTo(target);
    }

    public <V extends Unit> Conversion<V> valueIn(V target) {
        return convertTo(target);
    }

    public Conversion<LengthUnit> toLength(LengthUnit target) {
        return convertTo(target);
    }

    /** The kinds of quantity, by their unit's type. */
    public enum Kind { VOLUME, SURFACE, LENGTH, ANGLE, TIME, OTHER }

    public Kind getKind() {
        return unit instanceof VolumeUnit ? Kind.VOLUME : unit instanceof SurfaceUnit ? Kind.SURFACE
            : unit instanceof LengthUnit ? Kind.LENGTH : unit instanceof AngleUnit ? Kind.ANGLE
            : unit instanceof Currency ? Kind.TIME : Kind.OTHER;
    }

    /** Whether the quantity is of that kind. */
    public boolean hasDimension(Kind kind) {
        return getKind() == kind;
    }

    public Conversion<VolumeUnit> toVolume(VolumeUnit target) {
        return convertTo(target);
    }

    public Conversion<SurfaceUnit> toSurface(SurfaceUnit target) {
        return convertTo(target);
    }

    public Conversion<AngleUnit> toAngle(AngleUnit target) {
        return convertTo(target);
    }

    public Conversion<Currency> toTime(Currency target) {
        return convertTo(target);
    }

    /** The quantity's magnitude, in its own unit. */
    public Conversion<U> getMagnitude() {
        return this;
    }

    /** The value with the given number of decimals, in the locale's notation. */
    public String format(int precision, Locale locale) {
        NumberFormat f = NumberFormat.getNumberInstance(locale);
        f.setMinimumFractionDigits(precision);
        f.setMaximumFractionDigits(precision);
        f.setGroupingUsed(false);
        return f.format(value);
    }

    public String format(int precision) {
        return format(precision, Messages.getLocale());
    }

    /** The value in the current locale's notation. */
    public String format() {
        NumberFormat f = NumberFormat.getNumberInstance(Messages.getLocale());
        f.setGroupingUsed(false);
        return f.format(value);
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return (float) value;
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return (long) value;
    }

    @Override
    public String toString() {
        return value + " " + unit.name();
    }
}
