package unnamed;

public class WindowFrame extends javax.swing.JFrame {
}

