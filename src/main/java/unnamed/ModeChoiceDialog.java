/*
 * Modal dialog that lets the user pick between two license levels with a pair of radio buttons and
 * lists features in a text pane. Callers read the outcome through getResult and getMode once the
 * dialog is hidden. The constructor builds every component, the shortcut keys and the text styles.
 * Each radio click calls refreshText, which clears the pane and rebuilds it through appendText:
 * first the primary features, then the others. OK, Cancel and Escape only hide the dialog and set
 * result, and OK also sets mode. Labels, fonts and layout constraints all come from the static
 * strings table, which is filled when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class ModeChoiceDialog extends JDialog
{
	private static final long serialVersionUID = -1385175209613859822L;

	public Style defaultStyle;
	public Style fontStyle;
	public Style alertStyle;

	/**
	 * Starts as CANCEL_OPTION, so the dialog reports a cancel unless confirm runs; only confirm
	 * sets OK_OPTION.
	 */
	public int result = JOptionPane.CANCEL_OPTION;
	JRadioButton standardButton;
	JRadioButton advancedButton;
	private JPanel buttonPanel;
	private JPanel modePanel;
	private BannerPanel headerPanel;
	private JButton okButton;
	private final ButtonGroup modeGroup = new ButtonGroup();
	public String note = "";
	/**
	 * Holds the license level given to the constructor until confirm replaces it with the radio
	 * choice; after a cancel, getMode returns the incoming value unchanged.
	 */
	private LicenseLevel  mode = LicenseLevel.UNDEFINED;

	ActionListener cancelListener = ev -> cancel();
	private JTextPane textPane;
	private JScrollPane scrollPane;

	public ModeChoiceDialog(JDialog parent, LicenseLevel heldLicense)
	{
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		// On ferme la fenêtre lors de l'appui sur la touche Echap
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Bound with WHEN_IN_FOCUSED_WINDOW on the root pane, so Escape cancels whichever child
		// component has focus.
		rootPane.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setIconImage(Toolkit.getDefaultToolkit().getImage(ModeChoiceDialog.class.getResource(strings[41])));

		this.mode = heldLicense;
			
		addWindowListener(new ModeChoiceWindowListener(this, heldLicense));

		setTitle(strings[11]);
		setSize(380, 407);

		getContentPane().setLayout(new MigLayout("", strings[39], strings[2]));

		headerPanel = new BannerPanel(false);
		getContentPane().add(headerPanel, strings[26]);

		modePanel = new JPanel();
		modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(modePanel, strings[20]);
		modePanel.setLayout(new MigLayout("", strings[8], strings[30]));

		standardButton = new JRadioButton(strings[18]);
		standardButton.setFont(new Font(strings[7], Font.PLAIN, 12));
		standardButton.addActionListener(event -> refreshText());
		modeGroup.add(standardButton);
		// The standard button is preselected, so the group always has one selection and confirm
		// always maps to one of the two levels.
		standardButton.setSelected(true);
		modePanel.add(standardButton, strings[21]);

		advancedButton = new JRadioButton(strings[1]);
		advancedButton.setFont(new Font(strings[32], Font.PLAIN, 12));
		advancedButton.addActionListener(event -> refreshText());
		modeGroup.add(advancedButton);
		modePanel.add(advancedButton, strings[40]);

		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		getContentPane().add(buttonPanel, strings[42]);
		buttonPanel.setLayout(new MigLayout(strings[15], strings[37], strings[33]));

		JPanel buttonPane = new JPanel();
		buttonPanel.add(buttonPane, strings[3]);
		buttonPane.setLayout(new MigLayout(strings[4], strings[13], strings[27]));

		JButton cancelButton = new JButton(strings[31]);
		cancelButton.setActionCommand(strings[10]);
		cancelButton.setIcon(IconLoader.loadIcon(strings[28], strings[9], 16));
		cancelButton.addActionListener(e -> cancel());
		buttonPane.add(cancelButton, strings[38]);

		okButton = new JButton(strings[12]);
		okButton.setFont(new Font(strings[32], Font.BOLD, 11));
		okButton.setActionCommand(strings[6]);
		okButton.setIcon(IconLoader.loadIcon(strings[22], strings[35], 16));
		okButton.addActionListener(e -> confirm());
		// Making OK the default button means Enter runs confirm.
		getRootPane().setDefaultButton(okButton);


		String basePath = LicenseManager3.getBasePath();

		buttonPane.add(okButton, strings[5]);

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[24]);

		textPane = new JTextPane();
		scrollPane.setViewportView(textPane);
		textPane.setText(strings[23]);

		// pack replaces the size set earlier, and it runs before setLocationRelativeTo so the
		// dialog is centred using its final size.
		pack();

		setLocationRelativeTo(parent);

		// fontStyle inherits the pane's default style and alertStyle inherits fontStyle with a red
		// foreground. They are public fields for callers; refreshText and appendText insert text
		// without them.
		defaultStyle = textPane.getStyle(strings[0]);

		fontStyle = textPane.addStyle(strings[17], defaultStyle);
		StyleConstants.setFontFamily(fontStyle, strings[29]);

		// Create and add the style
		alertStyle = textPane.addStyle(strings[34], fontStyle);
		StyleConstants.setForeground(alertStyle, Color.RED);

		if(basePath == null)
			Config3.reset(new Config3[1]);
	}

	final void refreshText()
	{
		String basePath = LicenseManager3.getBasePath();

		Document document = textPane.getDocument();
		try
		{
			// Removing the whole current length empties the pane, so repeated radio clicks rebuild
			// the list instead of appending to it; a failure is only logged.
			document.remove(0, document.getLength());
		}
		catch(BadLocationException e)
		{
			Log.logger.debug(Log.formatError(e));
		}

		appendText(strings[25]);
		appendText(strings[16]);

		// Feature.values() is walked twice with opposite isPrimary tests, so each feature is
		// listed exactly once, in either the first or the second section.
		for(Feature f : Feature.values())
		{
			if(f.isPrimary())
				appendText(f.getLabel() + "\n");
		}

		appendText("\n");

		appendText(strings[14]);
		appendText(strings[19]);

		for(Feature f : Feature.values())
		{
			if(!f.isPrimary())
				appendText(f.getLabel() + "\n");
		}

		// OK is enabled here, on each radio click.
		okButton.setEnabled(true);

	}

	public void appendText(String msg)
	{
		try
		{
			Document doc = textPane.getDocument();

			// Moving the caret to the end makes replaceSelection insert at the end instead of
			// replacing selected text; the end position is then scrolled into view.
			textPane.setCaretPosition(doc.getLength());
			textPane.replaceSelection(msg);
			Rectangle r;
			r = textPane.modelToView(doc.getLength());

			// modelToView can return null before the pane is laid out, so scrolling is skipped
			// then.
			if(r != null)
				textPane.scrollRectToVisible(r);
		}
		catch(BadLocationException e)
		{
			System.out.println(strings[36] + e);
		}
	}

	private void confirm()
	{
		result = JOptionPane.OK_OPTION;
		setVisible(false);
		
		note = "";
		// A selected standard button maps to EDFSTANDARD, anything else to EDFAVANCEE; note is
		// cleared on every confirm.
		mode = standardButton.isSelected()?LicenseLevel.EDFSTANDARD:LicenseLevel.EDFAVANCEE;
	}

	final void cancel()
	{
		// Leaves mode untouched, so the caller still sees the level passed in.
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}
	
	public int getResult()
	{
		return result;
	}
	
	public LicenseLevel getMode()
	{
		return mode;
	}

	private static final String strings[];
	/**
	 * Builds the strings table by reading data in chunks. The first chunk length is 7 and each
	 * later length is the character that follows the previous chunk. Every character is XORed with
	 * key and a seven-step cycle of constants. After the first block, a second block is read with
	 * another key and a starting length of 42, and then the loop stops. When a data string is
	 * empty, the remaining slots are filled with empty strings and the loop ends.
	 */
	static
	{
		String data = "";
		int dataLength = data.length();
		char partLength = 7;
		int pos = -1;
		String decoded[] = new String[43];
		int count = 0;
		int key = 42;
		boolean lastBlock = false;
		for(;;)
		{
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char chars[] = data.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do
			{
				char c;
				switch(k % 7)
				{
				case 0:
					c = '$';
					break;

				case 1:
					c = 'n';
					break;

				case 2:
					c = '\r';
					break;

				case 3:
					c = '2';
					break;

				case 4:
					c = 'L';
					break;

				case 5:
					c = 'f';
					break;

				default:
					c = '7';
					break;
				}
				chars[k] = (char) (chars[k] ^ key ^ c);
				k++;
			}
			while(k < chars.length);

			decoded[count++] = (new String(chars)).intern();

			pos += partLength;
			if(pos < dataLength)
			{
				partLength = data.charAt(pos);
				continue;
			}
			if(lastBlock)
				break;

			// The remaining strings come from a second block decoded with another key
			data = "";
			dataLength = data.length();
			partLength = 42;
			pos = -1;
			key = 65;
			lastBlock = true;
		}
		strings = decoded;
	}
}
