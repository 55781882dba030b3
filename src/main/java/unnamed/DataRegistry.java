package unnamed;

/** The registry of the project's data managers (its unit icons). */
public class DataRegistry {

    private static final DataRegistry INSTANCE = new DataRegistry();

    private final UnitManager unitManager = new UnitManager();

    public static DataRegistry getInstance() {
        return INSTANCE;
    }

    public UnitManager getUnitManager() {
        return unitManager;
    }
}
