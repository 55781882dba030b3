package unnamed;

/** shell */
public class ListItemLabel extends javax.swing.JLabel {
}
