package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CameraPointDialogTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * A page's waypoints edited in its dialog: the position panel shown by its check box, a waypoint deleted from the
     * table's right-click, one added, the page's position changed (the point tool's origin follows it), kept on OK.
     */
    @Test
    void waypointsEdited(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        MainFrame4 window = Gui.showing(MainFrame4.class);
        ObjectPropertiesPanelTest.addBodyAndPath(workspace, window, new Budget2());
        CameraPointDialog first = open(window, null);
        Gui.onEdt(() -> {
            addButton(first).doClick();
            addButton(first).doClick();
            first.okButton.doClick();
        });
        CameraSequence page = first.sequence;
        List<Task3> made = page.getElements();
        assertEquals(2, made.size());

        CameraPointDialog dialog = open(window, page);
        assertEquals(2, dialog.table.getRowCount());
        JPanel settings = (JPanel) dialog.middlePanel.getComponent(0);
        JCheckBox shown = (JCheckBox) Arrays.stream(settings.getComponents()).filter(JCheckBox.class::isInstance)
                .findFirst().orElseThrow();
        assertNull(dialog.positionPanel.getParent());
        Gui.onEdt(() -> shown.doClick());
        assertSame(settings, dialog.positionPanel.getParent());

        Gui.onEdt(() -> dialog.table.changeSelection(0, 0, false, false));
        SwingUtilities.invokeLater(() -> dialog.table.dispatchEvent(new MouseEvent(dialog.table, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        JDialog confirm = Gui.showing(JDialog.class);
        Gui.answer(Gui.find(confirm.getContentPane(), JOptionPane.class), JOptionPane.YES_OPTION);
        Gui.waitFor(() -> dialog.table.getRowCount() == 1);
        assertEquals(List.of(made.get(1)), page.getElements());

        List<JTextField> fields = Gui.findAll(dialog.positionPanel, JTextField.class);
        Gui.onEdt(() -> fields.get(0).setText("4.5"));
        ObjectPropertiesPanel panel = Gui.find(dialog.getContentPane(), ObjectPropertiesPanel.class);
        JTextField toolX = Gui.findAll(panel.mainPanel, JTextField.class).get(1);
        Gui.waitFor(() -> "4.5".equals(toolX.getText()));
        Gui.onEdt(() -> {
            addButton(dialog).doClick();
            dialog.okButton.doClick();
        });
        assertEquals(2, page.getElements().size());
        assertSame(made.get(1), page.getElements().get(0));
        assertEquals(4.5, page.getTransform().m03, 1e-6);
    }

    private static CameraPointDialog open(MainFrame4 window, CameraSequence page) throws Exception {
        return Gui.onEdt(() -> {
            CameraPointDialog d = new CameraPointDialog("", window, page);
            d.pack();
            d.setVisible(true);
            return d;
        });
    }

    static JButton addButton(CameraPointDialog dialog) {
        ObjectPropertiesPanel panel = Gui.find(dialog.getContentPane(), ObjectPropertiesPanel.class);
        return Gui.findAll(panel.getParent(), JButton.class).stream().filter(b -> b.getParent() == panel.getParent())
                .findFirst().orElseThrow();
    }
}
