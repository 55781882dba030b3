package unnamed;

/** The running application as its console sees it: the context ("camera") the user looks at now. */
public class Application {

    private static final Application INSTANCE = new Application();

    public static Application getInstance() {
        return INSTANCE;
    }

    /** The unit system lengths are shown in: imperial when lengths are shown in inches. */
    public static UnitSystem getUnitSystem() {
        return UnitFormat.LENGTH.getUnit() == LengthUnit.INCH ? UnitSystem.IMPERIAL : UnitSystem.METRIC;
    }

    /** The current context of the open projects (AppContext4), or null when none is open. */
    public AppContext5 getCamera() {
        return AppContext4.getInstance().getCurrent();
    }
}
