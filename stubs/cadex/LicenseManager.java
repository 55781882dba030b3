/* Stand-in for the CAD Exchanger SDK (package cadex), which is not served: only the members the program calls. It reads nothing: its licence activation refuses and its readers report that they cannot read a file. */
package cadex;

public final class LicenseManager {
    private LicenseManager() {
    }

    /** Activates the SDK with the key: the stand-in has no licence, so it always refuses. */
    public static boolean Activate(String key) {
        return false;
    }
}
