package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Matrix2;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A panorama imported into a data set of the project and placed with a translation and a heading. */
class ScanImportDialogTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void panoramaIsImportedFromTheProjectBarAndPlaced(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Dataset station = Session.getOptions().getFormatTable().createItem("station");
        BufferedImage pano = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        // A bright band fills x 300..400 on a black image. After saving it is checked at x 350,
        // and the dark part at x 50.
        pano.getGraphics().fillRect(300, 0, 100, 200);
        Path file = home.resolve("hall.png");
        ImageIO.write(pano, "png", file.toFile());

        // The feature is switched off again in finally, so later tests don't run with it on.
        Feature.MSCREATOR.setEnabled(true); // the licence's scan-creator feature
        ScanImportDialog dialog;
        try {
            Sender pov = SenderTest.openedFor(workspace, SenderTest.picture(home, "station 0", 64));
            JButton importButton = Gui.onEdt(() -> {
                ScanToolBar bar = Gui.findAll(SwingUtilities.getWindowAncestor(pov), ScanToolBar.class).get(0); // its window's strip
                return Gui.findAll(bar, JButton.class).get(2); // new, close, import
            });
            // The click is queued rather than run with onEdt, so the wait for the dialog runs
            // while the click opens it.
            SwingUtilities.invokeLater(importButton::doClick);
            dialog = Gui.showing(ScanImportDialog.class);
        } finally {
            Feature.MSCREATOR.setEnabled(false);
        }
        // The third component beside the path field is the pick button.
        JButton pick = (JButton) dialog.pathField.getParent().getComponent(2);
        // The chooser is opened by a queued click and then found among the showing dialogs.
        SwingUtilities.invokeLater(pick::doClick);
        Gui.waitFor(() -> chooser() != null);
        Gui.onEdt(() -> {
            JFileChooser chooser = chooser();
            chooser.setSelectedFile(file.toFile());
            chooser.approveSelection();
        });
        // The marker is set once the chosen image is loaded.
        Gui.waitFor(() -> dialog.marker != null);

        Gui.onEdt(() -> {
            List<JFormattedTextField> coords = Gui.findAll(dialog.getContentPane(), JFormattedTextField.class);
            coords.get(0).setText("1.5");
            coords.get(1).setText("-2");
            coords.get(2).setText("0.25");
            ImagePanel view = Gui.find(dialog.getContentPane(), ImagePanel.class);
            Point2D at = view.getTransform().transform(new Point2D.Double(300, 100), null); // a quarter turn before the seam
            // The click is sent with a click count of 2, at the point rounded down to whole
            // pixels.
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, (int) at.getX(), (int) at.getY(), 2, false));
        });
        // x 300 of a 400 px width is three quarters of the turn, 270°. 2° of slack covers the
        // pixel rounding.
        assertEquals(270, dialog.angle, 2);
        JButton ok = okButton(dialog);
        assertTrue(Gui.onEdt(ok::isEnabled));
        Gui.onEdt(() -> ok.doClick());
        Gui.waitFor(() -> !dialog.isDisplayable());

        assertEquals(1, station.getItems().size());
        CacheDirectory picture = station.getItems().get(0);
        assertEquals("hall", picture.getName());
        Matrix2 pose = picture.getTransform();
        // The typed x, y and z become the pose's translation.
        assertEquals(1.5, pose.m03, 1e-6);
        assertEquals(-2, pose.m13, 1e-6);
        assertEquals(0.25, pose.m23, 1e-6);
        // The heading turns about z: its cosine and sine are in m00 and m10.
        assertEquals(Math.cos(Math.toRadians(dialog.angle)), pose.m00, 1e-6);
        assertEquals(Math.sin(Math.toRadians(dialog.angle)), pose.m10, 1e-6);
        BufferedImage saved = ImageIO.read(picture.getConfig().findFile(false).toFile());
        assertEquals(400, saved.getWidth());
        // The mask keeps the blue channel only.
        assertTrue((saved.getRGB(350, 100) & 0xFF) > 200);
        assertTrue((saved.getRGB(50, 100) & 0xFF) < 50);
    }

    @Test
    void virtualScanIsRenderedAtItsPoseAndSaved(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path xyz = home.resolve("scan.xyz");
        java.nio.file.Files.write(xyz, List.of("1 0 0 1", "0 1 0 1", "0 0 1 1", "-1 0 0 1", "0 -1 0 1"));
        // The box encloses all five points with room to spare.
        Entity box = new Entity(new org.jogamp.vecmath.Point3d(-2, -2, -2), new org.jogamp.vecmath.Point3d(2, 2, 2));
        ImportedPointCloud cloud = new ImportedPointCloud(Workspace.current(), Match.of(box, null));
        new ImportTask2(cloud, null, Workspace.getCurrentProject(), xyz, CloudType.XYZ, null).execute();
        // The import runs in the background, so the test waits until all five points are in.
        Gui.waitFor(() -> cloud.getNumPoints() == 5);
        Dataset station = Session.getOptions().getFormatTable().createItem("station");
        Matrix2 pose = new Matrix2();
        pose.setIdentity();
        pose.setTranslation(new org.jogamp.vecmath.Vector3d(0.5, 0, 0));

        ScanImportDialog dialog = Gui.onEdt(() -> new ScanImportDialog(null, pose, SceneType.VIRTUAL, station, ""));
        assertFalse(((JButton) dialog.pathField.getParent().getComponent(2)).isEnabled()); // no image to pick
        JButton ok = okButton(dialog);
        Gui.onEdt(() -> {
            // The first size, 2K, gives the 2048 × 1024 image checked below.
            Gui.findAll(dialog.getContentPane(), javax.swing.JComboBox.class).get(0).setSelectedIndex(0); // 2K
            ok.doClick(); // renders
        });
        Gui.waitFor(() -> !Gui.findAll(dialog.getContentPane(), ImagePanel.class).isEmpty() && ok.isEnabled());
        // Background work on the common pool finishes before the second click saves.
        java.util.concurrent.ForkJoinPool.commonPool().awaitQuiescence(20, java.util.concurrent.TimeUnit.SECONDS);
        Gui.onEdt(() -> ok.doClick()); // saves
        Gui.waitFor(() -> !dialog.isDisplayable());

        CacheDirectory picture = station.getItems().get(0);
        assertEquals(0.5, picture.getTransform().m03, 1e-9);
        BufferedImage saved = ImageIO.read(picture.getConfig().findFile(false).toFile());
        assertEquals(2048, saved.getWidth());
        // Every pixel of the 2048 × 1024 image is searched for a bright sample.
        int[] pixels = saved.getRGB(0, 0, 2048, 1024, null, 0, 2048);
        assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> (p & 0xFF) > 200)); // the cloud's samples
    }

    private static JButton okButton(ScanImportDialog dialog) throws Exception {
        // The OK button is the first of a panel of three buttons.
        return Gui.onEdt(() -> Gui.findAll(dialog.getContentPane(), JButton.class).stream()
                .filter(b -> b.getParent().getComponentCount() == 3 && b.getParent().getComponent(0) == b).findFirst().get());
    }

    /**
     * Returns null until a showing dialog holds a file chooser.
     */
    private static JFileChooser chooser() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof javax.swing.JDialog) {
                List<JFileChooser> found = Gui.findAll(((javax.swing.JDialog) w).getContentPane(), JFileChooser.class);
                if (!found.isEmpty()) return found.get(0);
            }
        }
        return null;
    }
}
