package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.Mat;
import org.opencv.videoio.VideoCapture;

/** The recording dialog over an open 3D view: record, stop, and the video file reads back. */
class RecordDialogTest {

    @TempDir
    Path home;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void recordsTheViewToAVideoThatReadsBack() throws Exception {
        RecordDialog dialog = dialogOverAView();
        Selection view = Gui.find(dialog.getOwner(), Selection.class);
        assertEquals(view.getName(), dialog.sourceCombo.getSelectedItem());
        Path target = home.resolve("view.mp4"); // another extension: the dialog writes its own
        Gui.onEdt(() -> Gui.find(dialog.getContentPane(), PathChooserPanel.class).setPath(target));
        record(dialog);

        Path video = home.resolve("view.avi");
        Gui.waitFor(() -> frames(video) > 0);
        VideoCapture capture = new VideoCapture(video.toString());
        Mat first = new Mat();
        assertTrue(capture.read(first));
        assertEquals(view.getCapturable().getWidth(), first.cols());
        capture.release();
    }

    @Test
    void recordsIntoTheProjectFolderItOffers() throws Exception {
        RecordDialog dialog = dialogOverAView();
        Path folder = Gui.onEdt(() -> Gui.find(dialog.getContentPane(), PathChooserPanel.class).getSelectedPath()); // the project's
        record(dialog);
        try (java.util.stream.Stream<Path> files = java.nio.file.Files.list(folder)) {
            Path video = files.filter(f -> f.toString().endsWith(".avi")).findFirst().get();
            Gui.waitFor(() -> frames(video) > 0);
        }
    }

    /** The recording dialog over a frame showing a 3D view, with that view chosen as its source. */
    private RecordDialog dialogOverAView() throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        JFrame frame = Gui.onEdt(() -> {
            JFrame f = new JFrame();
            f.add(new Selection(workspace, ViewInfo.MANUAL, false, ""));
            f.setSize(320, 240);
            f.setVisible(true);
            return f;
        });
        Selection view = Gui.find(frame.getContentPane(), Selection.class);
        Gui.waitFor(() -> view.getCapturable().isShowing());
        RecordDialog dialog = Gui.onEdt(() -> new RecordDialog(frame));
        Gui.onEdt(() -> dialog.sourceCombo.setSelectedItem(view.getName())); // the views registered as they were made
        return dialog;
    }

    /** Records half a second, stops, and declines to open the video. */
    private static void record(RecordDialog dialog) throws Exception {
        AbstractButton record = Gui.onEdt(() -> Gui.findAll(dialog.getContentPane(), JToggleButton.class).stream()
                .filter(b -> b.getClass() == JToggleButton.class).findFirst().get()); // record, pause
        JButton stop = Gui.find((java.awt.Container) record.getParent(), JButton.class);
        Gui.onEdt(() -> record.doClick());
        Thread.sleep(500);
        SwingUtilities.invokeLater(() -> stop.doClick());
        Gui.waitFor(() -> question() != null); // open the video?
        Gui.onEdt(() -> Gui.findAll(question(), AbstractButton.class).get(1).doClick()); // no
    }

    private static JOptionPane question() {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w.isShowing() && w instanceof javax.swing.JDialog d && !Gui.findAll(d.getContentPane(), JOptionPane.class).isEmpty()) {
                return Gui.findAll(d.getContentPane(), JOptionPane.class).get(0);
            }
        }
        return null;
    }

    private static int frames(Path video) {
        VideoCapture capture = new VideoCapture(video.toString());
        int count = 0;
        Mat frame = new Mat();
        while (capture.isOpened() && capture.read(frame)) {
            count++;
        }
        capture.release();
        return count;
    }
}
