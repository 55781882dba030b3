package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class Config4 {

    private static final String LAF_PREFIX;

    public static final String[] lafNames;

    public static final String[] lafClassNames;

    public static String currentLafName;

    private static Properties newProperties() {
        return new Properties();
    }

    private static String nameOverride;

    /** A holder nothing fills (the context items' plain holder). */
    public static Config3[] getTrees() {
        return Config3.getCurrent();
    }

    public static String getCurrentLafName() {
        if ("".equals(nameOverride)) {
            return getDefaultLafName();
        }
        return nameOverride;
    }

    private static String getDefaultLafName() {
        return currentLafName;
    }

    public static void setLookAndFeelByName(String s) {
        int i = 0;
        for (String name : lafNames) {
            if (name.equals(s)) {
                if (Config4.applyLookAndFeelAt(i)) {
                    if (Log.logger != null) {
                        Log.logger.info(Messages.get(strings[4]) + s);
                    }
                    return;
                } else {
                    if (Log.logger != null) {
                        Log.logger.error(Messages.get(strings[13]) + s);
                    }
                    return;
                }
            }
            i++;
        }

        i = 0;
        for (String className : lafClassNames) {
            if (className.equals(s)) {
                if (Config4.applyLookAndFeelAt(i)) {
                    if (Log.logger != null) {
                        Log.logger.info(Messages.get(strings[5]) + s);
                    }
                    return;
                } else {
                    if (Log.logger != null) {
                        Log.logger.error(Messages.get(strings[1]) + s);
                    }
                    return;
                }
            }
            i++;
        }
    }

    public static boolean applyLookAndFeelAt(int i) {
        return applyLookAndFeel(LookAndFeelType.fromIndex(i));
    }

    public static boolean applyLookAndFeel(LookAndFeelType type) {
        boolean success = true;
        try {
            Properties props = newProperties();
            props.put(strings[34], strings[31]);
            props.put(strings[10], "");
            props.put(strings[25], strings[22]);
            props.put(strings[20], strings[23]);
            props.put(strings[21], strings[23]);
            props.put(strings[17], strings[28]);
            props.put(strings[16], strings[0]);
            props.put(strings[29], strings[23]);
            props.put(strings[2], strings[27]);
            props.put(strings[7], strings[30]);
            props.put(strings[14], strings[27]);

            switch (type) {
                case AERO:
                    AeroLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(type.getClassName());
                    break;
                case ALUMINIUM:
                    AluminiumLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(type.getClassName());
                    break;
                case NOIRE:
                    NoireLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(type.getClassName());
                    break;
                case HIFI:
                    HiFiLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(type.getClassName());
                    break;
                case TEXTURE:
                    TextureLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(type.getClassName());
                    break;
                case MCWIN:
                    McWinLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(type.getClassName());
                    break;
                case FAST:
                    FastLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(type.getClassName());
                    break;
                case GRAPHITE:
                    GraphiteLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(type.getClassName());
                    break;
                case NIMBUS:
                    UIManager.setLookAndFeel(type.getClassName());
                    break;
                default:
                    success = false;
            }
            AppContext.setLookAndFeel(type.toString());
            currentLafName = lafNames[type.getIndex()];
            AppContext3.forEachInstance(v -> {
                if (v.getState().is(LifecycleState.INITIALIZED)) {
                    if (v instanceof AppContext3) {
                        SwingUtilities.updateComponentTreeUI(((AppContext3)v).getView().getComponent());
                    }
                }
            });
            UIDefaults uid = UIManager.getDefaults();
            uid.put(strings[6], strings[18]);
            UIManager.put(strings[19], new ColorUIResource(255, 247, 200));
            Border b = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(strings[9], b);
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception ex) {
            Log.logger.error(ex.getMessage());
            Log.logger.debug(Log.getStackTrace(ex));
            success = false;
        }
        return success;
    }
    
    private final static String[] strings;

    static {
        int n = 0;
        String[] decoded = new String[36];
        String data = "";
        int length = "".length();
        int index = -1;
        char delimiter = '\u0003';
        int step = 33;
        boolean lastPart = false;
        // Each chunk is prefixed by its length; every char is XOR-masked by position
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, n, decoded.length, ""); break; }
            index++;
            char[] escapeSequenceCharArray = data.substring(index, index + delimiter).toCharArray();
            int charArrayIndex = 0;
            do {
                escapeSequenceCharArray[charArrayIndex] ^= step ^ (charArrayIndex % 7 == 0 ? 2 : (charArrayIndex % 7 == 1 ? 21 : (charArrayIndex % 7 == 2 ? 76 : (charArrayIndex % 7 == 3 ? 88 : (charArrayIndex % 7 == 4 ? 91 : (charArrayIndex % 7 == 5 ? 112 : 84))))));
            } while (++charArrayIndex < escapeSequenceCharArray.length);
            decoded[n++] = new String(escapeSequenceCharArray).intern();
            if ((index += delimiter) < length) {
                delimiter = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            length = "".length();
            delimiter = '\n';
            index = -1;
            step = 114;
        }
        strings = decoded;
        LAF_PREFIX = strings[35];
        lafNames = new String[]{
                LookAndFeelType.AERO.getName(),
                LookAndFeelType.FAST.getName(),
                LookAndFeelType.MCWIN.getName(),
                LookAndFeelType.ALUMINIUM.getName(),
                LookAndFeelType.GRAPHITE.getName(),
                LookAndFeelType.HIFI.getName(),
                LookAndFeelType.NOIRE.getName(),
                LookAndFeelType.TEXTURE.getName(),
                LookAndFeelType.NIMBUS.getName()
        };
        lafClassNames = new String[]{
                LookAndFeelType.AERO.getClassName(),
                LookAndFeelType.FAST.getClassName(),
                LookAndFeelType.MCWIN.getClassName(),
                LookAndFeelType.ALUMINIUM.getClassName(),
                LookAndFeelType.GRAPHITE.getClassName(),
                LookAndFeelType.HIFI.getClassName(),
                LookAndFeelType.NOIRE.getClassName(),
                LookAndFeelType.TEXTURE.getClassName(),
                LookAndFeelType.NIMBUS.getClassName()
        };
        currentLafName = LookAndFeelType.ALUMINIUM.getName();
        nameOverride = "";
    }
}
