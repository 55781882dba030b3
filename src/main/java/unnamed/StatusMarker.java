package unnamed;

public class StatusMarker extends javax.swing.JLabel {
}

