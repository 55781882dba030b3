package unnamed;

/** One unit setting of the preferences: the unit a kind of value is shown in (its precision is kept by the registry). */
public interface UnitSetting {

    String getLabel();

    ValueSource getUnit();

    /** Shows the values in that unit; notify tells the setting's observers. */
    void setUnit(ValueSource unit, boolean notify);
}
