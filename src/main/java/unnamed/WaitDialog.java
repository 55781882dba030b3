package unnamed;

/** shell */
public class WaitDialog extends javax.swing.JDialog {
}
