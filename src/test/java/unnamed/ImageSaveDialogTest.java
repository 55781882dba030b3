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

/** The save dialog of a POV view's screenshot: into a folder, as PNG and then as JPG; both read back. */
class ImageSaveDialogTest {

    /**
     * The temporary home is a field, shared by the workspace and the save folder.
     */
    @TempDir
    Path home;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void savesTheScreenshotAsPngAndJpg() throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        ScreenshotDialog screenshot = ModeToolbarTest.screenshot(workspace, home); // a POV view's screenshot
        BufferedImage shot = screenshot.getImage();
        ImageSaveDialog dialog = Gui.onEdt(() -> new ImageSaveDialog(screenshot, shot, workspace));
        Path folder = Files.createDirectories(home.resolve("shots"));

        // The same dialog is shown and saved twice, once per format.
        for (String format : new String[] {".png", ".jpg"}) {
            // setVisible on a modal dialog does not return until it closes. It is posted with
            // invokeLater, because onEdt would wait forever.
            SwingUtilities.invokeLater(() -> dialog.setVisible(true)); // modal
            Gui.waitFor(dialog::isShowing);
            Gui.onEdt(() -> {
                // The folder is set again on each round before the format is chosen by its radio
                // button's action command.
                Gui.find(dialog.getContentPane(), PathChooserPanel.class).setPath(folder);
                Gui.findAll(dialog.getContentPane(), JRadioButton.class).stream()
                        .filter(b -> format.equals(b.getActionCommand())).findFirst().get().doClick();
                dialog.getRootPane().getDefaultButton().doClick(); // save
            });
            // The saved path is read only after the dialog has closed.
            Gui.waitFor(() -> !dialog.isShowing());
            Path saved = screenshot.getSavedPath();
            assertEquals(folder.resolve(format), saved); // the file name's text is blank: the extension alone
            BufferedImage read = ImageIO.read(saved.toFile());
            assertEquals(shot.getWidth(), read.getWidth());
            for (int shift : new int[] {16, 8, 0}) { // the view's colours, within JPEG's loss
                assertEquals((shot.getRGB(10, 10) >> shift) & 0xff, (read.getRGB(10, 10) >> shift) & 0xff, 20);
            }
        }
    }
}
