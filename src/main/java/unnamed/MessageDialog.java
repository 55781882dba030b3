package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Class MessageDialog
 * 
 * Dialog to resolve filename conflicts etc.
 */
public class MessageDialog extends JDialog {

	/**
	 * Content panel.
	 */
	private final JPanel contentPanel = new JPanel();

	/**
	 * Label of the message.
	 */
	private JLabel messageLabel;

	/**
	 * Chosen result;
	 */
	ConflictChoice result = ConflictChoice.NOTHING;

	/**
	 * Defines function when ESC is pressed.
	 */
	ActionListener escapeAction = event -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));

	/**
	 * Encoded string table, decoded once on class load.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[37];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '\u0006';
		int offset = -1;
		int key = 90;
		boolean secondBlock = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 24;
						break;
					case 1:
						mask = 34;
						break;
					case 2:
						mask = 116;
						break;
					case 3:
						mask = 47;
						break;
					case 4:
						mask = 118;
						break;
					case 5:
						mask = 85;
						break;
					default:
						mask = 71;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			// each further segment is prefixed by its length
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '\f';
			offset = -1;
			key = 97;
			secondBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Set message dependent on context.
	 * 
	 * @param ctx
	 * @param filename
	 */
	public void setMessage(String ctx, String filename) {

		messageLabel.setText(Messages.format(strings[24], ctx));
	}

	/**
	 * Get result.
	 */
	public ConflictChoice getResult() {
		
		return result;
	}
	
	/**
	 * Constructor
	 */
	public MessageDialog(Frame parent, String ctx, String filename) {

		super(parent, "", true);
		
		/* content */
		init(ctx, filename);
	}

	/**
	 * Create dialog.
	 */
	public void init(String ctx, String filename) {

		// add ESCAPE listener
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_FOCUSED);

		// type
		setType(Type.UTILITY);

		// modal
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		int[] flags = ControlFlags.flags();

		setTitle(Messages.format(strings[22]));
		setModal(true);
		setBounds(100, 100, 447, 357);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new MigLayout("", strings[0], strings[26]));

		messageLabel = new JLabel(Messages.format(strings[23], ctx, filename));
		messageLabel.setFont(new Font(strings[20], Font.BOLD, 11));
		contentPanel.add(messageLabel, strings[1]);

		JLabel helpLabel = new JLabel(Messages.format(strings[4]));
		contentPanel.add(helpLabel, strings[25]);

		JLabel lblNewLabel = new JLabel(Messages.format(strings[7]));
		lblNewLabel.setFont(new Font(strings[31], Font.BOLD, 11));
		contentPanel.add(lblNewLabel, strings[14]);

		JButton btnSkip = new JButton(Messages.format(strings[16]));
		btnSkip.setHorizontalAlignment(SwingConstants.LEFT);
		btnSkip.setIcon(IconLoader.load(strings[17], strings[6], 32));
		contentPanel.add(btnSkip, strings[11]);
		btnSkip.addActionListener(e -> {
			result = ConflictChoice.SKIP;
			dispose();
		});

		JButton btnReplace = new JButton(Messages.format(strings[36]));
		btnReplace.setHorizontalAlignment(SwingConstants.LEFT);
		btnReplace.setIcon(IconLoader.load(strings[3], strings[29], 32));
		contentPanel.add(btnReplace, strings[15]);
		btnReplace.addActionListener(e -> {
			result = ConflictChoice.REPLACE;
			dispose();
		});

		JLabel lblSetMode = new JLabel(Messages.format(strings[12]));
		lblSetMode.setFont(new Font(strings[31], Font.BOLD, 11));
		contentPanel.add(lblSetMode, strings[34]);

		JButton btnSkipAll = new JButton(Messages.format(strings[30]));
		btnSkipAll.setHorizontalAlignment(SwingConstants.LEFT);
		btnSkipAll.setIcon(IconLoader.load(strings[3], strings[10], 32));
		contentPanel.add(btnSkipAll, strings[5]);
		btnSkipAll.addActionListener(e -> {
			result = ConflictChoice.SKIPALL;
			dispose();
		});

		JButton btnReplaceAll = new JButton(Messages.format(strings[2]));
		btnReplaceAll.setHorizontalAlignment(SwingConstants.LEFT);
		btnReplaceAll.setIcon(IconLoader.load(strings[3], strings[8], 32));
		contentPanel.add(btnReplaceAll, strings[9]);
		btnReplaceAll.addActionListener(e -> {
			result = ConflictChoice.REPLACEALL;
			dispose();
		});

		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.SOUTH);

		JButton cancelButton = new JButton(Messages.format(strings[19]));
		cancelButton.setIcon(IconLoader.load(strings[27], strings[18], 32));
		cancelButton.addActionListener(e -> {
			result = ConflictChoice.CANCEL;
			dispose();
		});
		panel.setLayout(new MigLayout("", strings[35], strings[21]));
		cancelButton.setActionCommand(strings[28]);
		panel.add(cancelButton, strings[33]);

		addWindowListener(new CloseHandler(this));

		pack();

		if (flags == null) {
			FlowGuard.update(new FlowGuard[5]);
		}
	}
}
