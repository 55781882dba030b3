package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The header of the licence windows: the product's logo, or its icon for the small windows. */
public class BannerPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public BannerPanel() {
        this(true);
    }

    public BannerPanel(boolean logo) {
        super(new BorderLayout());
        add(new JLabel(logo ? ResourceLocator.getLogoIcon() : ResourceLocator.getIcon(false)), BorderLayout.CENTER);
    }
}
