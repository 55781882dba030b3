package unnamed;

/** shell */
public class LicenseDialog extends javax.swing.JDialog {
}
