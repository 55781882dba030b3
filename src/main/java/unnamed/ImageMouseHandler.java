package unnamed;

import geometry.Bounds2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Places a panorama in the scan import dialog: a double click on the image moves the dialog's marker
 * there, and the heading of the scan (degrees) becomes the clicked column's angle around the panorama.
 */
public class ImageMouseHandler extends MouseAdapter {

    private final ScanImportDialog dialog;
    private final BufferedImage image;

    public ImageMouseHandler(ScanImportDialog dialog, BufferedImage image) {
        this.dialog = dialog;
        this.image = image;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2 || dialog.marker == null || !(e.getComponent() instanceof ImagePanel)) return;
        ImagePanel panel = (ImagePanel) e.getComponent();
        Bounds2 point = ConfigStrings.screenToImage(e.getX(), e.getY(), panel.getTransform());
        double x = Math.max(0, Math.min(image.getWidth(), point.x));
        double y = Math.max(0, Math.min(image.getHeight(), point.y));
        dialog.marker.setPosition(new Bounds2((float) x, (float) y));
        dialog.angle = 360.0 * x / image.getWidth();
        panel.repaint();
        dialog.validateInputs();
    }
}
