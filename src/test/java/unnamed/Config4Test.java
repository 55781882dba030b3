package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Config4Test {

    /**
     * The look in place before the test, put back after it.
     */
    private LookAndFeel before;

    @AfterEach
    void restore() throws Exception {
        Gui.onEdt(() -> {
            try {
                // setLookAndFeel throws checked exceptions, which the lambda cannot pass on.
                UIManager.setLookAndFeel(before);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Gui.closeAll();
    }

    /** Switching the look applies it and keeps it in the settings, which the next start applies. */
    @Test
    void looksAreSwitchedAndKept(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        before = UIManager.getLookAndFeel();
        Gui.onEdt(() -> Config4.applyLookAndFeel(LookAndFeelType.NIMBUS));
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        // Index 8 of the look names is Nimbus's.
        assertEquals(Config4.lafNames[8], Config4.getCurrentLafName());

        // Index 3 of the class names is Aluminium's.
        Gui.onEdt(() -> Config4.setLookAndFeelByName(Config4.lafClassNames[3]));
        assertEquals(com.jtattoo.plaf.aluminium.AluminiumLookAndFeel.class, UIManager.getLookAndFeel().getClass());
        // The settings keep the class name, which the next start applies.
        assertEquals(LookAndFeelType.ALUMINIUM.getClassName(), AppConfig.getInstance().getLafName());
    }
}
