package unnamed;

import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;

/** The copy button of the 4D window: the schedule chart, as a picture, onto the system clipboard. */
class CopyAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame4 owner;

    CopyAction(MainFrame4 owner, String label, MainFrame4 parent) {
        super(label);
        this.owner = owner;
    }

    /** The chart drawn at its full size. */
    BufferedImage chartImage() {
        Owner chart = owner.getTreeView();
        int width = Math.max(1, chart.getWidth());
        int height = Math.max(1, Math.max(chart.getHeight(), chart.computeHeight()));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        chart.paint(g);
        g.dispose();
        return image;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BufferedImage image = chartImage();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.imageFlavor };
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.imageFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return image;
            }
        }, null);
    }
}
