/*
 * Application-modal utility dialog for choosing the interface language. The constructor records
 * the starting locale, routes Escape to cancel, and builds a language combo box, a checkbox and an
 * OK button. Once construction finishes, picking a language applies it at once to Messages2 and
 * SettingsRegistry and retranslates the labels. accept stores the choice through AppConfig and
 * saves it, while cancel puts the initial locale back. Both hide the dialog and, when there is a
 * host, refresh its main view.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LanguageDialog extends JDialog {
	private static final long serialVersionUID = 2689925427179519182L;
	/**
	 * Taken from the host's frame, then replaced by fr when fr is non-null; fr must then be a
	 * JFrame or the cast fails.
	 */
	JFrame owner;
	AppContext6 host;

	/**
	 * Null when there is no host, in which case accept skips persisting.
	 */
	private AppConfig store;

	private LanguageComboBox languageBox;
	/**
	 * Stays false until the end of the constructor, so combo events fired while it is built do not
	 * change the locale.
	 */
	private boolean initialized = false;
	private JDialog dialog;
	private JButton okButton;
	private JCheckBox checkBox;

	private String initialLocale = "";
	public String selectedLocale = "";

	/**
	 * Read by the caller after the dialog hides; set true only by accept.
	 */
	public boolean accepted = false;
	/**
	 * cancel asks for confirmation only when this is set; accept and a confirmed cancel clear it.
	 */
	boolean dirty = false;

	public LanguageDialog(AppContext6 host, Frame fr, String localeCode) {
		super(fr, Dialog.ModalityType.APPLICATION_MODAL);
		this.setType(Window.Type.UTILITY);
		this.setResizable(false);
		dialog = this;

		setSize(278, 175);

		this.host = host;
		if (this.host != null) {
			this.owner = this.host.getFrame();
		}

		if (fr != null) {
			this.owner = (JFrame) fr;
		}

		initialLocale = localeCode;
		selectedLocale = initialLocale;
		addWindowListener(new WindowCloseListener2(this));

		addComponentListener(new DialogComponentListener(this));
		addWindowFocusListener(new WindowFocusHandler2(this));
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child has focus.
		// escapeListener is a field initializer, so it is already set here.
		getRootPane().registerKeyboardAction(escapeListener, stroke, 2);

		if (host != null)
			this.store = host.getConfig();

		setTitle(Messages2.translate(strings[5]));
		getContentPane().setLayout(new MigLayout("", strings[7], strings[1]));

		languageBox = new LanguageComboBox();
		languageBox.addActionListener(e -> {
			if (this.initialized) {
				// Combo items are String arrays whose third element is the locale code.
				selectedLocale = ((String[]) languageBox.getSelectedItem())[2];

				Locale newLocale = new Locale(selectedLocale);
				Messages2.setLocale(newLocale);
				SettingsRegistry.setLocales(newLocale);

				retranslate();
			}
		});

		getContentPane().add(languageBox, strings[8]);

		checkBox = new JCheckBox(Messages2.translate(strings[10]));
		getContentPane().add(checkBox, strings[15]);
		checkBox.setSelected(true);

		okButton = new JButton(Messages2.translate(strings[2]));
		getContentPane().add(okButton, strings[3]);
		okButton.addActionListener(e -> this.accept());
		okButton.setIcon(IconLoader.load(strings[6], strings[0], 12));
		okButton.setActionCommand(strings[14]);

		// The compound border keeps the look-and-feel border outside and adds 2 pixels of vertical
		// and 20 of horizontal padding inside it.
		Border empty = new EmptyBorder(2, 20, 2, 20);
		Border origin = okButton.getBorder();
		okButton.setBorder(empty);
		okButton.setBorder(new CompoundBorder(origin, empty));

		// Enter triggers accept.
		this.getRootPane().setDefaultButton(okButton);

		this.initialized = true;
	}



	/**
	 * Rereads the title, checkbox and button text through Messages2 after a locale change, using
	 * different table entries than the constructor.
	 */
	private void retranslate() {
		var title = Messages2.translate(strings[4]);

		dialog.setTitle(title);

		checkBox.setText(Messages2.translate(strings[13]));
		okButton.setText(Messages2.translate(strings[11]));
	}

	/**
	 * The static AppConfig.setLocaleCode and store.save run only when a config store exists.
	 * Hiding the dialog returns control to the code that showed it.
	 */
	private void accept() {
		prepare();

		if (store != null) {


			AppConfig.setLocaleCode(selectedLocale);
			store.save();

		}

		dirty = false;
		accepted = true;
		setVisible(false);

		if (this.host != null)
			host.getMainView().refresh();
	}

	/**
	 * result starts at YES, so when nothing is dirty the initial locale is restored at once. A
	 * dirty dialog asks with OK/Cancel, and OK shares YES's value, so OK also restores it. Cancel
	 * sets DO_NOTHING_ON_CLOSE to keep the window open. Closing the prompt matches neither branch
	 * and changes nothing.
	 */
	final void cancel() {
		boolean listUpdated = false;

		if (SettingsDialog.getStringTable() != null) {
			listUpdated = true;
		}

		int result = JOptionPane.YES_OPTION;

		if (dirty) {
			var message = Messages2.translate(strings[16]);

			result = JOptionPane.showConfirmDialog(dialog,
					message,
					Messages2.translate(strings[9]),
					JOptionPane.OK_CANCEL_OPTION);
		}

		if (result == JOptionPane.CANCEL_OPTION) {
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

			if (!listUpdated) {
				return;
			}
		}

		if (result == JOptionPane.YES_OPTION) {
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			dirty = false;

			selectedLocale = initialLocale;

			Locale newLocale = new Locale(initialLocale);
			Messages2.setLocale(newLocale);
			SettingsRegistry.setLocale(newLocale);

			accepted = false;
			setVisible(false);

			if (this.host != null)
				host.getMainView().refresh();
		}
	}

	ActionListener escapeListener = e -> cancel();

	private void prepare() {
	}

	/**
	 * An empty initial locale is replaced by a fallback table entry first. Because initialLocale
	 * itself changes, a later cancel reverts to that fallback.
	 */
	final void selectLanguage() {
		if (initialLocale.equals(""))
			initialLocale = strings[12];

		languageBox.selectByCode(this.initialLocale);
	}

	/**
	 * Title, layout, label, icon and message entries, read by fixed index.
	 */
	private static final String[] strings;

	static {
		// Unpacks the string table from two packed literals, each with its own key.
		String[] table = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 12;
		int pos = -1;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			pos++;
			// Each part's length is read from the character that follows it; only the first part's
			// length is fixed.
			table[count++] = decode(packed.substring(pos, pos + partLength), 45);
			pos += partLength;
			if (pos >= packedLength)
				break;
			partLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = packed.length();
		partLength = 20;
		pos = -1;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			pos++;
			table[count++] = decode(packed.substring(pos, pos + partLength), 76);
			pos += partLength;
			if (pos >= packedLength)
				break;
			partLength = packed.charAt(pos);
		}
		strings = table;
	}

	/**
	 * Each character is XORed with key ^ mask, where the mask cycles through seven values by index
	 * modulo 7. The result is interned.
	 */
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 62;
				break;
			case 1:
				mask = 127;
				break;
			case 2:
				mask = 59;
				break;
			case 3:
				mask = 111;
				break;
			case 4:
				mask = 47;
				break;
			case 5:
				mask = 3;
				break;
			default:
				mask = 74;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
