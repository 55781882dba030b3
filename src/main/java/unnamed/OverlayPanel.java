package unnamed;

import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/** The icon a view shows in its corner (the quality of the picture shown), placed by the view. */
public class OverlayPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    public int iconWidth = 24;
    public int iconHeight = 24;
    public int margin = 4;
    private URL icon;
    private ImageIcon image;

    public OverlayPanel(URL icon) {
        setOpaque(false);
        setIcon(icon);
    }

    /** Shows the image of the address (none for null). */
    public void setIcon(URL icon) {
        this.icon = icon;
        image = icon == null ? null : new ImageIcon(icon);
        if (image != null && image.getIconWidth() > 0) {
            iconWidth = image.getIconWidth();
            iconHeight = image.getIconHeight();
        }
        repaint();
    }

    /** The address of the image shown. */
    public URL getIcon() {
        return icon;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            image.paintIcon(this, g, 0, 0);
        }
    }
}
