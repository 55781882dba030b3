package unnamed;

import java.util.List;

/** The kinds of quantity the units preferences show: each with its units and its settings. */
public enum QuantityType {
    LENGTH(UnitGroup.LENGTH, LengthUnit.class),
    ANGLE(UnitGroup.ANGLE, AngleUnit.class),
    SURFACE(UnitGroup.SURFACE, SurfaceUnit.class),
    VOLUME(UnitGroup.VOLUME, VolumeUnit.class);

    private final UnitGroup group;
    private final Class<? extends ValueSource> unitClass;

    QuantityType(UnitGroup group, Class<? extends ValueSource> unitClass) {
        this.group = group;
        this.unitClass = unitClass;
    }

    /** The enum of the quantity's units. */
    public Class<? extends ValueSource> getUnitClass() {
        return unitClass;
    }

    /** The settings of the quantity: the formats of its group. */
    public List<UnitFormat> getSettings() {
        return group.getFormats();
    }
}
