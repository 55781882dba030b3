package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The licence window that the start shows when it finds no licence in force (through
 * AppLauncher.showMainWindow): what the licence manager holds (product, licensee, edition, status,
 * expiry, key) and, on its buttons in this order, the ways to give it a licence: a key
 * (ConnectionKeyDialog), a licence file, the EDF edition (ModeChoiceDialog); then the licence's
 * usage counters of the features (ItemListDialog2), and closing.
 */
public class LicenseDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final transient LicenseManager3 manager;
    private final JTextArea status = new JTextArea(8, 40);

    public LicenseDialog(Window owner, AppConfig config) {
        super(owner, ModalityType.APPLICATION_MODAL);
        manager = Objects.requireNonNullElseGet(config.getLicence(),
                () -> new LicenseManager3(config, ProductType.MYSURVEYAPPLICATION));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        status.setEditable(false);
        JPanel buttons = new JPanel();
        for (Runnable action : new Runnable[] { this::enterKey, this::loadFile, this::chooseEdition, this::showCounters,
                this::dispose }) {
            JButton button = new JButton();
            button.addActionListener(e -> action.run());
            buttons.add(button);
        }
        add(new BannerPanel(), BorderLayout.NORTH);
        add(new JScrollPane(status), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        showStatus();
        pack();
        setLocationRelativeTo(owner);
    }

    private void showStatus() {
        status.setText(String.join("\n", Stream.of(manager.getProductName(), manager.getLicenseName(),
                manager.getEdition(), manager.getStatusMessage(), manager.getExpiryDateText(), manager.getLicenseKey())
                .map(value -> Objects.toString(value, "")).toArray(String[]::new)));
    }

    private void enterKey() {
        ConnectionKeyDialog dialog = new ConnectionKeyDialog(this);
        dialog.setVisible(true);
        if (dialog.getResult() == JOptionPane.OK_OPTION) {
            manager.activate(dialog.getKeyText());
        }
        dialog.dispose();
        showStatus();
    }

    private void loadFile() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            manager.loadLicenseFile(chooser.getSelectedFile());
        }
        showStatus();
    }

    private void chooseEdition() {
        ModeChoiceDialog dialog = new ModeChoiceDialog(this, manager.getEdition());
        dialog.setVisible(true);
        if (dialog.getResult() == JOptionPane.OK_OPTION) {
            manager.setEdition(dialog.getMode());
        }
        dialog.dispose();
        showStatus();
    }

    private void showCounters() {
        new ItemListDialog2(getOwner() instanceof JFrame frame ? frame : null, manager,
                Arrays.stream(Feature.values()).map(Feature::getName).toArray(String[]::new)).setVisible(true);
    }
}
