package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import javax.swing.plaf.nimbus.NimbusLookAndFeel;

/** The looks Config4 switches between (JTattoo's themes and Nimbus), in the order of its name lists, each with its class. */
public enum LookAndFeelType {
    AERO(AeroLookAndFeel.class),
    FAST(FastLookAndFeel.class),
    MCWIN(McWinLookAndFeel.class),
    ALUMINIUM(AluminiumLookAndFeel.class),
    GRAPHITE(GraphiteLookAndFeel.class),
    HIFI(HiFiLookAndFeel.class),
    NOIRE(NoireLookAndFeel.class),
    TEXTURE(TextureLookAndFeel.class),
    NIMBUS(NimbusLookAndFeel.class);

    private final Class<?> lookAndFeel;

    LookAndFeelType(Class<?> lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
    }

    /** The type at the index of Config4's lists. */
    public static LookAndFeelType fromIndex(int index) {
        return values()[index];
    }

    public int getIndex() {
        return ordinal();
    }

    public String getName() {
        return name();
    }

    public String getClassName() {
        return lookAndFeel.getName();
    }

    /** The type as the settings keep it: its look's class name, which the start applies. */
    @Override
    public String toString() {
        return getClassName();
    }
}
