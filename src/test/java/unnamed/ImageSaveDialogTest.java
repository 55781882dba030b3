package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The screenshot's save dialog: into a folder, as PNG and then as JPG; both read back. */
class ImageSaveDialogTest {

    @TempDir
    Path home;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void savesTheScreenshotAsPngAndJpg() throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        BufferedImage shot = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = shot.getGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 32, 48);
        g.dispose();
        ScreenshotDialog screenshot = Gui.onEdt(() -> new ScreenshotDialog(null, shot, workspace, 1));
        ImageSaveDialog dialog = Gui.onEdt(() -> new ImageSaveDialog(screenshot, shot, workspace));
        Path folder = Files.createDirectories(home.resolve("shots"));

        for (String format : new String[] {".png", ".jpg"}) {
            SwingUtilities.invokeLater(() -> dialog.setVisible(true)); // modal
            Gui.waitFor(dialog::isShowing);
            Gui.onEdt(() -> {
                Gui.find(dialog.getContentPane(), PathChooserPanel.class).setPath(folder);
                Gui.findAll(dialog.getContentPane(), JRadioButton.class).stream()
                        .filter(b -> format.equals(b.getActionCommand())).findFirst().get().doClick();
                dialog.getRootPane().getDefaultButton().doClick(); // save
            });
            Gui.waitFor(() -> !dialog.isShowing());
            Path saved = screenshot.getSavedPath();
            assertEquals(folder.resolve(format), saved); // the file name's text is blank: the extension alone
            BufferedImage read = ImageIO.read(saved.toFile());
            assertEquals(64, read.getWidth());
            assertEquals(0xff, (read.getRGB(10, 10) >> 16) & 0xff, 20); // red, within JPEG's loss
            assertEquals(0, (read.getRGB(50, 10) >> 16) & 0xff, 20);
        }
    }
}
