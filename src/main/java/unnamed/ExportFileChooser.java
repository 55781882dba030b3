package unnamed;

/** shell */
public class ExportFileChooser extends javax.swing.JFileChooser {
}
