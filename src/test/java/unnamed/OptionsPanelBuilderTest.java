package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An archive's options panel: the default entry of the archive's menu in the group browser opens its
 * dialog, whose target panel shows the panel; its name field renames the archive.
 */
class OptionsPanelBuilderTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theArchivesNameFieldRenamesIt(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Archive folder = Session.getOptions().getCatalog().getArchive(Category.ImportedFiles);
        // This distinct name is how the lookup below picks the name field among the target panel's
        // text fields.
        folder.setName("Survey", false);
        Session.getInstance().select(folder);
        // The menu comes from the group browser, so it is the one the browser shows.
        ListItem open = SelectionMenuProviderTest.menu(SelectionMenuProviderTest.browser(workspace, List.of(folder.getNode())))
                .stream().filter(ListItem::isDefault).findFirst().orElseThrow();
        Gui.onEdt(() -> open.getAction().run());

        EventDialog dialog = Gui.showing(EventDialog.class);
        JTextField name = Gui.onEdt(() -> Gui.findAll(Gui.find(dialog.getContentPane(), TargetPanel.class), JTextField.class)
                .stream().filter(f -> f.isEditable() && f.getText().equals("Survey")).findFirst().orElseThrow());
        Gui.onEdt(() -> {
            name.setText("Bridge");
            // The rename happens on the field's action, so the text is committed with
            // postActionEvent, as Enter would do.
            name.postActionEvent();
        });
        assertEquals("Bridge", folder.getName());
    }
}
