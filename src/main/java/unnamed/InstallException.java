package unnamed;

/** A project (install) could not take what was imported into it. */
public class InstallException extends Exception {
    private static final long serialVersionUID = 1L;

    public InstallException(Options install) {
        super(install == null ? null : install.getPath());
    }
}
