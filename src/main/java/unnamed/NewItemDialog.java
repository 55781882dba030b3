package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the name of a new item: a text field (its length kept between the bounds) with OK and
 * Cancel; OK tells the listener, the action command being the name.
 */
public class NewItemDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public NewItemDialog(ActionListener listener, Frame owner, String title, int maxLength, int minLength, String name,
            int columns, int width, int height, boolean modal) {
        super(owner, title, modal);
        JTextField field = new JTextField(name, columns);
        JButton ok = new JButton(Messages.get("", new Object[0]));
        JButton cancel = new JButton(Messages.get("", new Object[0]));
        ok.addActionListener(event -> {
            String text = field.getText().trim();
            if (text.length() < minLength || text.length() > maxLength) {
                return;
            }
            dispose();
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text));
        });
        cancel.addActionListener(event -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(field, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        setMinimumSize(new Dimension(width, height));
        pack();
        setLocationRelativeTo(owner);
    }
}
