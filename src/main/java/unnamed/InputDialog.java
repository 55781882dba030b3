/*
 * A modal dialog that asks for one line of text, built from a JOptionPane with two buttons. The
 * first button's label is kept in okText. When the pane reports a chosen value, propertyChange
 * sets confirmed if that value equals okText, then hides the dialog. Because the dialog is
 * application-modal, setVisible(true) blocks, and callers read isConfirmed and getInput
 * afterwards. Showing and hiding also register and unregister the dialog with the Workspace.
 * Layout constraints and message keys come from the static table.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InputDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {

	/**
	 * Label of the confirming button; propertyChange compares the pane's chosen value with it.
	 */
	private String okText = null;

	JOptionPane optionPane;

	/**
	 * Only propertyChange sets this to true, and only when the confirming button is chosen.
	 */
	private boolean confirmed = false;

	JTextField input;

	private JLabel label;

	public JOptionPane getOptionPane() {
		return optionPane;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public String getInput() {
		// Returns the text even when the dialog was cancelled, so callers should check isConfirmed
		// first.
		return input.getText();
	}

	public InputDialog(Window parent, Component l, String defaultValue, String title, String message) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

		setResizable(false);
		setTitle(title);

		Dimension labelSize = (l != null) ? l.getSize() : new Dimension(0, 0);

		if (labelSize != null)
			setLocationRelativeTo(l);

		// This replaces the location set just above with half the reference component's size; a
		// 200x40 component puts the dialog at (100, 20). When a parent is given, the later call in
		// the constructor moves the dialog again.
		setBounds(labelSize.width / 2, labelSize.height / 2, 300, 170);

		final JPanel inputPanel = new JPanel();

		// MigLayout takes layout, column and row constraints in that order.
		inputPanel.setLayout(new MigLayout("", strings[4], strings[3]));

		label = new JLabel(message);

		inputPanel.add(label, strings[5]);
		input = new JTextField(15);
		// String.valueOf turns a null default into the text "null".
		input.setText(String.valueOf(defaultValue));
		// The text is selected so that typing replaces the default value.
		input.selectAll();

		inputPanel.add(input, strings[0]);

		final String okString = Messages.format(strings[1], new Object[0]);

		okText = okString;

		final Object[] options = new Object[] { okString, Messages.format(strings[6], new Object[0]) };

		// A blank 1x1 transparent icon takes the place of the warning icon; the message type still
		// sets the pane's style.
		optionPane = new JOptionPane(inputPanel, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION,
				new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)), options, options[0]);

		setContentPane(optionPane);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		addWindowListener(new DialogWindowListener(this));

		addComponentListener(new DialogComponentListener2(this));

		// The dialog listens to its own pane to learn when a button has been pressed.
		optionPane.addPropertyChangeListener(this);

		if (parent != null)
			setLocationRelativeTo(parent);

	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		final String prop = e.getPropertyName();

		// Only value changes from this dialog's own pane are handled, and only while it is
		// visible.
		if (isVisible() && (e.getSource() == optionPane)
				&& (JOptionPane.VALUE_PROPERTY.equals(prop) || JOptionPane.INPUT_VALUE_PROPERTY.equals(prop))) {

			final Object value = optionPane.getValue();

			if (value instanceof String && okText.equals((String) value))
			{
				confirmed = true;
			}

			Workspace.getInstance().unregister(this);

			setVisible(false);

		}
	}

	@Override
    public void setVisible(boolean visible) {
        // The flag is read on each show. When it is off, the registration is undone at once, so
        // the dialog is never left registered.
        final boolean isRegSet = FeatureFlags.isEnabled();

        if (visible) {
            Workspace.getInstance().register(this);

            if (!isRegSet) {
                Workspace.getInstance().unregister(this);
            }
        } else {
            Workspace.getInstance().unregister(this);
        }

        super.setVisible(visible);
    }

	@Override
    public boolean handleKey(KeyEvent e) {
        // The event is ignored, and every key is reported as handled.
        return true;
    }

    private static final String[] strings;
    static {
        // two packed segments of length-prefixed, XOR-masked chunks
        final String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk of the first segment. Later chunk lengths are read from the
        // packed string.
        int chunkLength = 13;
        int key = 61;
        int pos = -1;
        boolean lastSegment = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // Once the first segment is used up, the state is reset with a new length and key for
            // the second segment. After that segment, the loop ends, and count carries on across
            // both.
            if (lastSegment) {
                break;
            }
            lastSegment = true;
            packed = "";
            packedLength = "".length();
            chunkLength = 20;
            key = 23;
            pos = -1;
        }
        strings = decoded;
    }
}
