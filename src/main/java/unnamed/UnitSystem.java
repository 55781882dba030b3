package unnamed;

/** The system of units lengths are shown in. */
public enum UnitSystem {
    METRIC, IMPERIAL
}
