package unnamed;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

/** Facts about the platform the program runs on. */
public final class PlatformInfo {

    private PlatformInfo() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    /**
     * True when wait dialogs must stay shown: the screen cannot make a window translucent, so a
     * dialog cannot be hidden by its opacity.
     */
    public static boolean showsDialogs() {
        return GraphicsEnvironment.isHeadless() || !GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
    }
}
