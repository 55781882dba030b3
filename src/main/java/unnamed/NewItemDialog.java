package unnamed;

public class NewItemDialog extends javax.swing.JDialog {
}

