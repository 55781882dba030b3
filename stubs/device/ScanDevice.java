/* Stand-in for a scanner's driver (package device), which the program does not have: no scanner is ever found. */
package device;

/**
 * A scanner connected to the machine, which a POV window can drive (its live preview). The program
 * has no driver for any scanner, so no device is ever found: {@link #isAvailable()} is false.
 */
public class ScanDevice {

    private Object attached;
    private boolean preview;

    private ScanDevice() {
    }

    /** Whether a scanner was found (never: the program has no scanner driver). */
    public static boolean isAvailable() {
        return getDefault() != null;
    }

    /** The scanner found, or null. */
    public static ScanDevice getDefault() {
        return null;
    }

    public boolean isConnected() {
        return false;
    }

    /** Lets the view drive the scanner, with or without its live preview. */
    public void attach(Object view, boolean preview) {
        this.attached = view;
        this.preview = preview;
    }
}
