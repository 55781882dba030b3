package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Matrix2;
import geometry.Point33;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A scan of the project's folder chosen in the scan table, shown in the embedded viewer and placed by its pose. */
class ScanSelectionDialogTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void scanIsSelectedAndPositionedInTheViewer(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        AppConfig config = AppConfig.getInstance();
        Path folder = Files.createDirectories(config.getProjectPath());
        List<String> grid = new ArrayList<>();
        for (int i = 0; i <= 20; i++) {
            for (int j = 0; j <= 20; j++) {
                grid.add(i + " " + j + " 0 1"); // a 20 m square in the ground plane
            }
        }
        Files.write(folder.resolve("scan.xyz"), grid);

        ScanSelectionDialog dialog = Gui.onEdt(() -> {
            ScanSelectionDialog d = new ScanSelectionDialog(null, workspace, config, null);
            d.setShown(true);
            return d;
        });
        ScanTable table = workspace.getScanTable();
        assertEquals(1, Gui.onEdt(table::getRowCount));
        Capturable view = Gui.onEdt(() -> Gui.find(dialog.getContentPane(), ScanViewer.class).getCapturable());
        Gui.onEdt(() -> table.setRowSelectionInterval(0, 0));
        // the load done: the scan read in the background, then (one event, so read on the event thread) its point node attached and
        // the viewer centred; then its points drawn in the viewer, on its black ground (a glance while the dialog is not yet on
        // screen can show other windows' grey over the black screen, so the pixels alone don't tell the load is done)
        Gui.waitFor(() -> {
            try {
                return Gui.onEdt(dialog::isReady) && litPixels(view) > 20;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        ScanScene scan = (ScanScene) Gui.onEdt(dialog::getSelectedScene);
        assertEquals(0.0, centreOf(view).distance(new Point33(10, 10, 0)), 1e-6); // the scan as read

        Gui.onEdt(() -> {
            SelectionPanel panel = Gui.find(dialog.getContentPane(), SelectionPanel.class);
            List<JSpinner> fields = Gui.findAll(panel, JSpinner.class);
            fields.get(0).setValue(10.0);
            fields.get(1).setValue(20.0);
            fields.get(3).setValue(90.0);
            ((JButton) panel.getComponent(panel.getComponentCount() - 1)).doClick(); // apply
        });

        Matrix2 pose = scan.getTransform();
        assertEquals(10, pose.m03, 1e-9);
        assertEquals(20, pose.m13, 1e-9);
        assertEquals(1, pose.m10, 1e-9); // a quarter turn
        // turned, the square spans x -10..10 and y 20..40: the viewer centres on it
        assertEquals(0.0, centreOf(view).distance(new Point33(0, 30, 0)), 1e-6);

        Gui.onEdt(() -> dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        Gui.waitFor(() -> !dialog.isDisplayable()); // closed without unsaved changes: no question asked
    }

    private static Point33 centreOf(Capturable view) throws Exception {
        return Gui.onEdt(() -> {
            Point33 centre = new Point33(view.getEyePosition(null));
            centre.scaleAdd(view.getRadius(), view.getViewVector(), centre);
            return centre;
        });
    }

    private static int litPixels(Capturable view) {
        try {
            view.repaintView();
            Rectangle area = Gui.onEdt(() -> new Rectangle(view.getLocationOnScreen(), view.getSize()));
            BufferedImage shot = new Robot().createScreenCapture(area);
            int lit = 0;
            int ground = 0;
            for (int y = 0; y < shot.getHeight(); y++) {
                for (int x = 0; x < shot.getWidth(); x++) {
                    int rgb = shot.getRGB(x, y) & 0xffffff;
                    if (rgb == 0) ground++;
                    else if ((rgb & 0xff) > 128 && (rgb >> 8 & 0xff) > 128) lit++; // white points, not the tool bars' magenta placeholder icons
                }
            }
            return ground > shot.getWidth() * shot.getHeight() / 2 ? lit : 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
