package unnamed;


import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** The mock-up's main opens a frame holding the config panel. */
class ConfigPanelTest {

    @Test
    void mainShowsPrototype() throws Exception {
        ConfigPanel.main(new String[0]);
        Gui.onEdt(() -> { }); // the launcher the main posted has run
        JFrame frame = Gui.showing(JFrame.class);
        Gui.onEdt(() -> Gui.find(frame, ConfigPanel.class));
        Gui.closeAll();
    }
}
