package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The segmentation tab of the workspace's settings dialog (behind the licence check) writes the algorithm parameters. */
class SettingsPanel4Test {

    @AfterEach
    void close() throws Exception {
        // Turns the feature off again, so later tests get the dialog without this tab.
        Feature.CloudSegmentation.setEnabled(false);
        Gui.closeAll();
    }

    @Test
    void theSegmentationTabWritesTheAlgorithmParameters(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Feature.CloudSegmentation.setEnabled(true); // the licence's feature: the dialog has the tab only with it (or DEMOL_VIEW)
        SettingsDialog dialog = Gui.onEdt(() -> AppContext4.getSettingsDialog()); // the workspace's dialog, made on first use
        Gui.onEdt(() -> {
            SettingsPanel4 panel = Gui.find(dialog.getContentPane(), SettingsPanel4.class);
            List<JSpinner> spinners = Gui.findAll(panel, JSpinner.class);
            spinners.get(0).setValue(7);
            spinners.get(1).setValue(0.5);
            spinners.get(2).setValue(0.3);
            // The spinner at index 3 is left as it is.
            spinners.get(4).setValue(2.5);
            List<JButton> buttons = Gui.findAll(panel, JButton.class);
            buttons.get(buttons.size() - 1).doClick(); // the apply button, after the spinners' arrows
        });
        assertEquals(7, Settings.numSamples);
        assertEquals(0.5f, Settings.samplingRatio, 1e-6);
        assertEquals(0.3f, Settings.lightCompensation, 1e-6);
        // The spinner's 2.5 is written divided by 1000: 2.5 / 1000 = 0.0025.
        assertEquals(0.0025f, Settings.epsilon, 1e-7);
    }
}
