package unnamed;

/** How the values of a {@link UnitGroup} are shown: the unit they are normalised to and their precision. */
public enum UnitFormat implements UnitSetting {
    NUMBER(UnitGroup.NONE, UnitGroup.Scalar.ONE),
    LENGTH(UnitGroup.LENGTH, LengthUnit.METRE),
    LENGTH_SMALL(UnitGroup.LENGTH, LengthUnit.MILLIMETER),
    ANGLE(UnitGroup.ANGLE, AngleUnit.DEGREE),
    SURFACE(UnitGroup.SURFACE, SurfaceUnit.METRE2),
    VOLUME(UnitGroup.VOLUME, VolumeUnit.METRE3);

    private final UnitGroup group;
    private ValueSource normalizeTo;
    /** The precision set for this format; null for the registry's default. */
    private Integer precision;

    UnitFormat(UnitGroup group, ValueSource normalizeTo) {
        this.group = group;
        this.normalizeTo = normalizeTo;
    }

    public UnitGroup getGroup() {
        return group;
    }

    /** The number of decimals shown: the one set, or the registry's default. */
    public Integer getPrecision() {
        return precision != null ? precision : SettingsRegistry.defaultPrecision;
    }

    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    public ValueSource getNormalizeTo() {
        return normalizeTo;
    }

    /** The unit values are shown in. */
    @Override
    public ValueSource getUnit() {
        return normalizeTo;
    }

    /** The settings name the format by its label (blank, as the program's labels). */
    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public void setUnit(ValueSource unit, boolean notify) {
        setNormalizeTo(unit, notify);
    }

    /** Shows values in that unit of the group; false if the unit is not the group's. Notifies the format's observers if asked. */
    public boolean setNormalizeTo(ValueSource unit, boolean notify) {
        if (!java.util.Arrays.asList(group.getUnits()).contains(unit)) {
            return false;
        }
        normalizeTo = unit;
        if (notify) {
            SettingsRegistry.resetValue(this);
        }
        return true;
    }

    /** The value with this format's precision in the display locale, followed by its unit's symbol unless omitUnit. */
    public String format(Conversion<ValueSource> value, boolean omitUnit) {
        String text = value.format(SettingsRegistry.getPrecisionFor(this), SettingsRegistry.getDisplayLocale());
        String symbol = value.getUnit().getSymbol();
        return omitUnit || symbol.isEmpty() ? text : text + " " + symbol;
    }
}
