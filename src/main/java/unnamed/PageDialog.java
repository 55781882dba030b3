package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

/** A page's dialog: its name, editable; OK renames the page and the document tells its views. Shown when made. */
public class PageDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    final JTextField nameField = new JTextField(20);
    final JButton okButton = new JButton("");

    public PageDialog(Document3 document, CameraSequence page) {
        super(document.getWorkspace() != null ? document.getWorkspace().getFrame() : null, page.getName());
        nameField.setText(page.getName());
        okButton.addActionListener(e -> {
            page.setName(nameField.getText());
            document.updateSequence(page);
            dispose();
        });
        getContentPane().add(nameField, BorderLayout.CENTER);
        getContentPane().add(okButton, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setVisible(true);
    }
}
