package unnamed;

/** shell */
public class BannerPanel extends javax.swing.JPanel {
}
