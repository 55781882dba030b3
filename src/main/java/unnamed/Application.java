package unnamed;

/** The running application as its console sees it: the context ("camera") the user looks at now. */
public class Application {

    private static final Application INSTANCE = new Application();

    public static Application getInstance() {
        return INSTANCE;
    }

    /** The current context of the open projects (AppContext4), or null when none is open. */
    public AppContext5 getCamera() {
        return AppContext4.getInstance().getCurrent();
    }
}
