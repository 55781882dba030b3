package unnamed;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import com.jtattoo.plaf.acryl.AcrylLookAndFeel;
import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.bernstein.BernsteinLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.luna.LunaLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.mint.MintLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.smart.SmartLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

/**
 * The looks the program offers (the platform's and JTattoo's themes), by name and by class name, and
 * the switch between them: the chosen look applies to every open window.
 */
public final class LookAndFeelManager {

    /** The names of the looks, and their classes at the same index. */
    public static final String[] lafNames;
    public static final String[] lafClassNames;
    /** The look the program started with. */
    public static final String initialLafName = UIManager.getLookAndFeel().getName();

    static {
        List<String> names = new ArrayList<>();
        List<String> classes = new ArrayList<>();
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            names.add(info.getName());
            classes.add(info.getClassName());
        }
        for (LookAndFeel laf : new LookAndFeel[] { new AcrylLookAndFeel(), new AeroLookAndFeel(),
                new AluminiumLookAndFeel(), new BernsteinLookAndFeel(), new FastLookAndFeel(),
                new GraphiteLookAndFeel(), new HiFiLookAndFeel(), new LunaLookAndFeel(), new McWinLookAndFeel(),
                new MintLookAndFeel(), new NoireLookAndFeel(), new SmartLookAndFeel(), new TextureLookAndFeel() }) {
            names.add(laf.getName());
            classes.add(laf.getClass().getName());
        }
        lafNames = names.toArray(new String[0]);
        lafClassNames = classes.toArray(new String[0]);
    }

    private LookAndFeelManager() {
    }

    /** The name of the look in use. */
    public static String getCurrentLafName() {
        return UIManager.getLookAndFeel().getName();
    }

    /** Uses the look of that name or class name; answers whether it applies. */
    public static boolean setLookAndFeelByName(String name) {
        for (int i = 0; i < lafNames.length; i++) {
            if (lafNames[i].equals(name) || lafClassNames[i].equals(name)) {
                return applyLookAndFeelAt(i);
            }
        }
        return apply(name);
    }

    /** Uses the look at that index of the lists. */
    public static boolean applyLookAndFeelAt(int index) {
        return index >= 0 && index < lafClassNames.length && apply(lafClassNames[index]);
    }

    private static boolean apply(String className) {
        try {
            if (!UIManager.getLookAndFeel().getClass().getName().equals(className)) {
                UIManager.setLookAndFeel(className);
                for (Window window : Window.getWindows()) {
                    SwingUtilities.updateComponentTreeUI(window);
                }
            }
            return true;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                | UnsupportedLookAndFeelException | RuntimeException e) {
            Log.logger.warn(className + " " + Log.stackTrace(e));
            return false;
        }
    }
}
