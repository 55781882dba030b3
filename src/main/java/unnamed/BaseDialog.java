/*
 * Provides a base window that builds a scrollable form from up to three stacked sections, chosen
 * by bit flags given to the constructor. The constructor only stores the context, config and
 * workspace and registers a focus handler, so callers must call layoutComponents afterwards to
 * build the content. Subclasses fill the sections through the afterTopPanel and afterMiddlePanel
 * hooks and react to the OK and Cancel buttons through onOk and onCancel. Several dialog event
 * callbacks are forwarded to the listeners added through addEventListener. Layout constraints and
 * button texts come from a string table that a static initializer fills.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class BaseDialog extends JFrame implements KeyHandler, MouseListener, DialogListener2 {
	protected JPanel contentPanel;
	protected MainFrame4 context;
	protected Document3 config = null;
	protected Workspace options = null;
	protected JPanel topPanel = new JPanel(); // container for top-most components (sub class adds own custom components)
	protected JPanel middlePanel = new JPanel(); // container for middle components (sub class adds own custom components)
	protected JPanel bottomPanel = new JPanel(); // container for bottom-most components (sub class adds own custom components)
	/**
	 * Bit values meant to be ORed together; for example FLAG_TOP | FLAG_BOTTOM gives 5, which
	 * builds the top and bottom sections but skips the middle one.
	 */
	protected static final byte FLAG_TOP = 1;
	protected static final byte FLAG_MIDDLE = 2;
	protected static final byte FLAG_BOTTOM = 4;
	protected byte flags = 0;
	protected JButton okButton;
	protected JButton cancelButton;
	/**
	 * Holds the DialogListener2 instances that onEventM, onEventO, onEventP and onEventR forward
	 * events to.
	 */
	private final EventListenerList listenerList = new EventListenerList();
	private JScrollPane scrollPane;
	/**
	 * Filled once by the static initializer; its indexes are used as MigLayout constraints and as
	 * button and description text.
	 */
	private static final String[] strings;
		
	public static void main(String[] args) {
		// Runs MainTask later on the AWT event dispatch thread rather than on the calling thread.
		java.awt.EventQueue.invokeLater(new MainTask());
	}

	public MainFrame4 getContext() {
		return this.context;
	}

	public Document3 getConfig() {
		return this.config;
	}

	
	public Workspace getOptions() {
		return this.options;
	}
	
	/**
	 * Tests a single bit; with flags 5 and flag 2, 5 & 2 is 0, so the result is false.
	 */
	protected boolean hasFlag(byte flag) {
		if ((this.flags & flag) != 0) {
			return true;
		}
		return false;
	}

	public void addEventListener(DialogListener2 listener) {
		this.listenerList.add(DialogListener2.class, listener);
	}

	public void removeEventListener(DialogListener2 listener) {
		this.listenerList.remove(DialogListener2.class, listener);
	}

	public DialogListener2[] getEventListeners() {
		return this.listenerList.getListeners(DialogListener2.class);
	}
	
	/**
	 * Requires a non-null context whose getController returns a non-null config, or the chained
	 * calls throw NullPointerException; no components are created here.
	 */
	public BaseDialog(String title, MainFrame4 context, byte flags) {
		super();
		this.context = context; // store reference for later use
		this.config = this.context.getController();
		this.options = this.config.getWorkspace();
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);

		this.flags = flags;
		
		registerFocusHandler();
	}
	
	/**
	 * Creates a new content panel on each call, then adds the flagged sections in top, middle,
	 * bottom order, so that order is their order in the layout.
	 */
	public void layoutComponents() {
		// Setup the main form panel
		this.contentPanel = new JPanel();

		// Dump all the controls onto a scrollable panel
		scrollPane = new JScrollPane(this.contentPanel);
		setContentPane(scrollPane);
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.contentPanel.setLayout(new MigLayout("", strings[19], strings[22]));

		if (this.hasFlag(FLAG_TOP)) {
			buildTopPanel();
		}

		if (this.hasFlag(FLAG_MIDDLE)) {

			buildMiddlePanel();

		}

		if (this.hasFlag(FLAG_BOTTOM)) {

			buildBottomPanel(); // buttons
		}

		validate();
		// Asks for a repaint within 50 milliseconds after validate has laid out the new
		// components.
		repaint(50);
	}

	protected void buildTopPanel() {
		this.topPanel.setLayout(new MigLayout("", strings[19], strings[5])); // top panel
		this.contentPanel.add(this.topPanel, strings[0]);

		// Runs after the top panel is already placed, so subclass components added here appear
		// inside it.
		afterTopPanel();
	}
	
	protected void afterTopPanel() {
	}


	protected void buildMiddlePanel() {
		this.middlePanel.setLayout(new MigLayout("", strings[10], strings[11]));
		this.contentPanel.add(this.middlePanel, strings[18]);

		// Same hook pattern as afterTopPanel, run once the middle panel is added.
		afterMiddlePanel();
	}

	
	protected void afterMiddlePanel() {
		
	}

	protected void buildBottomPanel() {
		// Setup a panel for the action buttons
		this.bottomPanel.setLayout(new MigLayout("", strings[13], strings[17]));
		this.contentPanel.add(this.bottomPanel, strings[6]);

		// Add buttons
		addBottomButtons();
		// The special button is added after OK and Cancel, so it comes after them in the bottom
		// panel's add order.
		addSpecialButton();
	}

	/**
	 * Subclasses can override this to replace the OK and Cancel pair; the special button is still
	 * added by buildBottomPanel.
	 */
	protected void addBottomButtons() {
		// Buttons
		createOkButton();
		createCancelButton();
	}
	
	private void createOkButton() {
		this.okButton = new JButton(strings[20]);
		this.okButton.addActionListener(event -> {
			// onOk runs before the window is hidden; the window is only made invisible, not
			// disposed, so it can be shown again.
			onOk();
			setVisible(false);
		});
		this.bottomPanel.add(this.okButton, strings[3]);
	}
	
	protected void onOk() {
	}

	protected void createCancelButton() {

		this.cancelButton = new JButton(strings[1]);
		this.cancelButton.addActionListener(event -> {
			// Mirrors the OK button: the subclass hook runs first, then the window hides.
			onCancel();
			setVisible(false);
		});
		this.bottomPanel.add(this.cancelButton, strings[8]);
	}
	
	protected void onCancel() {
	}

	// Special process button
	private void addSpecialButton() {
		Messages messages;
		String info = "";
		String explain = "";
		int width = 32;
		String mainIconName = null;
		String smallIconName = strings[14];

		String text = strings[2];

		// The built description becomes the button's message text through Messages.
		info = buildDescription();

		messages = new Messages(null, info);

		JButton processButton = ButtonFactory.createButton(null,
				smallIconName, smallIconName, smallIconName, smallIconName,
				text, mainIconName, new ChoiceAction(this, ""), messages, width);

		processButton.setSelected(false);

		this.bottomPanel.add(processButton, strings[15]);
	}

	/**
	 * Concatenates a prefix, the main text and a suffix; because link is always set here and
	 * linkDesc stays null, the link segment is always added and shows the link itself.
	 */
	public String buildDescription() {
		String link = strings[12];
		String mainText;
		String linkDesc = null;

		mainText = strings[7];

		String content = strings[16];

		content += mainText;
		if (link != null) {
			content += strings[21];
			if (linkDesc != null) {
				content += linkDesc;
			} else {
				content += link;
			}
			content += strings[4];
		}
		content += strings[9];

		return content;
	}
	
	private void registerFocusHandler() {
		// The handler receives this dialog so focus changes can be routed back to it.
		this.addWindowFocusListener(new WindowFocusHandler(this));
		
	}
	

	@Override
	public boolean handleKey(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		case KeyEvent.VK_ESCAPE:
			return true;
			
		}
			
		
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		
	}

	@Override
	public void mouseExited(MouseEvent event) {
		
	}

	@Override
	public void mousePressed(MouseEvent event) {
		
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		
	}

	@Override
	public void onTimeChanged(DialogEvent e) {
		
	}

	@Override
	public void onTimeUpdated(DialogEvent e) {
		
	}

	@Override
	public void onEventC(DialogEvent e) {
		
	}

	@Override
	public void onEventD(DialogEvent e) {
		
	}

	@Override
	public void onEventE(DialogEvent e) {
		
	}

	@Override
	public void onEventF(DialogEvent e) {
		
	}

	@Override
	public void onEventG(DialogEvent e) {
		
	}

	@Override
	public void onEventH(DialogEvent e) {
		
	}

	@Override
	public void onEventI(DialogEvent e) {
		
	}

	@Override
	public void onEventJ(DialogEvent e) {
		
	}

	@Override
	public void onEventK(DialogEvent e) {
		
	}

	@Override
	public void onEventL(DialogEvent e) {
		
	}

	@Override
	public void onEventM(DialogEvent e) {
		// The result of getContextItems is not kept; the event is then passed to each registered
		// listener, and getListeners yields an empty array when none are registered, so the loop
		// simply does nothing.
		BaseDialog2.getContextItems();
		for (DialogListener2 listener : getEventListeners()) {
			listener.onEventM(e);
		}
		
	}

	@Override
	public void onEventN(DialogEvent e) {
		
	}

	@Override
	public void onEventO(DialogEvent e) {
		BaseDialog2.getContextItems();
		for (DialogListener2 listener : getEventListeners()) {
			listener.onEventO(e);
		}
		
	}

	@Override
	public void onEventP(DialogEvent e) {
		BaseDialog2.getContextItems();
		// The array is fetched again for the loop, so a listener added between the check and the
		// loop is included.
		if (getEventListeners() != null && getEventListeners().length > 0) {
			for (DialogListener2 listener : getEventListeners()) {
				listener.onEventP(e);
			}
		}
		
	}

	@Override
	public void onEventQ(DialogEvent e) {
		
	}

	@Override
	public void onEventR(DialogEvent e) {
		BaseDialog2.getContextItems();
		if (getEventListeners() != null && getEventListeners().length > 0) {
			for (DialogListener2 listener : getEventListeners()) {
				listener.onEventR(e);
			}
		}
		
	}

	@Override
	public void onEventS(DialogEvent e) {
		
	}

	@Override
	public void onEventT(DialogEvent e) {
		
	}

	@Override
	public void onEventU(DialogEvent e) {
		
	}

	@Override
	public void onEventV(DialogEvent e) {
		
	}

	@Override
	public void onEventW(DialogEvent e) {
		
	}


	// Decodes the string table used by this class
	static {
		String[] table = new String[23];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\r';
		int pos = -1;
		outer: while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			int key = 43;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 108;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 120;
						break;
					case 5:
						mask = 85;
						break;
					default:
						mask = 87;
						break;
					}
					// Each character is XORed with the key combined with a mask chosen by its
					// position modulo 7; for index 8, 8 % 7 is 1, so the mask is 22 and with key
					// 43 the XOR value is 43 ^ 22 = 61.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String decoded = new String(chars).intern();
				switch (mode) {
				case 0:
					table[count++] = decoded;
					// Advancing pos past the chunk lands on the next length character; reaching
					// the end stops reading.
					if ((pos += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(pos);
						break;
					}
					break outer;
				default:
					table[count++] = decoded;
					if ((pos += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(pos);
						continue outer;
					}
					encoded = "";
					encodedLength = "".length();
					chunkLength = '\u0018';
					pos = -1;
					break;
				}
				key = 39;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				mode = 0;
			}
		}
		// Assigned only after the loop ends, so the final field is set exactly once.
		strings = table;
	}
}
