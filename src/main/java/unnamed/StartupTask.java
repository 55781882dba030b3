package unnamed;

/** shell */
public class StartupTask {
}
