package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules-file panel: a path typed into its selector is loaded by its load button, and the rules' status is shown. */
class FileSelectPanelTest {

    @Test
    void loadButtonLoadsTheSelectedRulesFile(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Feature.CUSTOM_RULES.setEnabled(true); // the licence's feature
        RulesManager rules = new RulesManager();
        AtomicInteger loaded = new AtomicInteger();
        rules.addActionListener(e -> loaded.incrementAndGet());
        // The panel is built on the event thread.
        FileSelectPanel panel = Gui.onEdt(() -> new FileSelectPanel(rules));
        Path file = Files.writeString(home.resolve("rules.txt"), "");
        Gui.onEdt(() -> {
            PathSelector selector = Gui.find(panel, PathSelector.class);
            selector.field.setText(file.toString());
            // The action event commits the typed path as the selection before the load button is
            // clicked.
            selector.field.postActionEvent();
            panel.chooseButton.doClick();
        });
        // The path typed into the selector is the one the panel keeps.
        assertEquals(file, panel.selectedPath);
        assertEquals(1, loaded.get()); // the rules of the file were loaded and validated
        assertEquals(file.toFile(), rules.getFile());
        // The panel's text area shows the same text as the rules' status sink.
        assertEquals(rules.getStatusSink().getText(), Gui.find(panel, JTextArea.class).getText());
        Feature.CUSTOM_RULES.setEnabled(false);
    }
}
