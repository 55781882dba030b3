package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal prompt for the name of a new folder: OK hands the dialog to the validator, which shows an
 * error on it or disposes it to accept the name.
 */
public class FolderDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private final JTextField input = new JTextField(30);
    private final JLabel error = new JLabel();
    private final String title;
    private final String message;
    private final Consumer<FolderDialog> validator;
    private boolean accepted;

    public FolderDialog(String title, String message, Consumer<FolderDialog> validator) {
        this.title = title;
        this.message = message;
        this.validator = validator;
    }

    /** Shows the dialog over the parent; the name accepted, or "" when cancelled. */
    public String showDialog(Component parent) {
        setTitle(title);
        setModalityType(ModalityType.APPLICATION_MODAL);
        JPanel fields = new JPanel(new BorderLayout(4, 4));
        fields.add(new JLabel(message), BorderLayout.NORTH);
        fields.add(input, BorderLayout.CENTER);
        fields.add(error, BorderLayout.SOUTH);
        JButton ok = new JButton(Messages.get(""));
        ok.addActionListener(e -> {
            accepted = true;
            validator.accept(this);
            if (isDisplayable()) accepted = false;
        });
        JButton cancel = new JButton(Messages.get(""));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
        return accepted ? getInput() : "";
    }

    public String getInput() {
        return input.getText().trim();
    }

    public void showError(String text) {
        error.setText(text);
    }
}
