/*
 * Shows an undecorated, draggable startup window that describes an installation and reports
 * progress through the ProgressReporter methods. The constructor builds nested MigLayout panels
 * whose constraints, fonts and message keys come from the static string table; class
 * initialization fills that table before any constructor runs. While work runs, callers update the
 * window with setStatusText and setProgress, then call close to hide it. If construction throws
 * either of the two caught exception kinds, the process ends rather than returning a partly built
 * window.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SplashFrame extends JFrame implements ProgressReporter, KeyHandler {
	private static final long serialVersionUID = 1L;
	private AppConfig context = null;
	/**
	 * Static, so every SplashFrame shares one instance; it is created at the end of the static
	 * initializer.
	 */
	static ResourceLocator iconLoader = null;
	static boolean initialized = false;
	/**
	 * Wrapper whose inner JProgressBar is the component added to the layout and the one
	 * setProgress updates.
	 */
	private ProgressPanel progressBar = null;
	private JLabel statusLabel;
	/**
	 * Static drag origin shared by all instances; the constructor resets it to null before
	 * attaching the mouse listeners.
	 */
	static Point dragStart = null; 

	@Override
	public void setStatusText(String status) {
		// String concatenation turns a null status into the text "null " rather than failing.
		this.statusLabel.setText(status + " ");
	}

	@Override
	public void setProgress(double fraction) {
		// Maps the fraction onto the bar's own range: with minimum 0 and maximum 200, a fraction
		// of 0.25 gives 0 + 200 * 0.25 = 50; the int cast truncates, so 0.999 of a 0..100 bar
		// gives 99.
		int max = this.progressBar.getProgressBar().getMaximum();
		int min = this.progressBar.getProgressBar().getMinimum();
		this.progressBar.getProgressBar().setValue(
			(int)(min + (max - min) * fraction));
	}

	@Override
	public void close() {
		// Only hides the frame; hiding raises no close request, so EXIT_ON_CLOSE does not fire and
		// the frame can be shown again.
		this.setVisible(false);
	}

	/**
	 * The installation must be non-null; otherwise the error is logged and the process exits with
	 * status 1 before any of its getters run.
	 */
	public SplashFrame(AppConfig context, String applicationName, AppInstall installation) {
		try {
			// attempt to set the icon of the installer frame
			this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getDefaultUrl()));
			this.context = context;
			
			Container contentPanel = this.getContentPane();
			// A close request from the window system ends the JVM.
			this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

			this.setTitle(applicationName);
			// This must run before pack makes the frame displayable, because Swing rejects
			// decoration changes on a displayable frame.
			this.setUndecorated(true);
			
			// Allow the splash screen to be moved
			// First, declare where dragging starts
			dragStart = null;
			this.addMouseListener(new WindowPressListener(this));
			
			// Now, trigger actual window drag
	        this.addMouseMotionListener(new WindowDragListener(this));

			this.getContentPane().setLayout(new MigLayout(
				"", 
				strings[26], 
				strings[39]));

			JPanel dialogSelectionPanel = new JPanel();		
			dialogSelectionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			dialogSelectionPanel.setBackground(UIManager.getColor(strings[15]));
			contentPanel.add(dialogSelectionPanel, strings[23]);

			dialogSelectionPanel.setLayout(
				new MigLayout(
						"",
						strings[45], 
						strings[20])	);
				
			// IllegalArgumentException is rethrown unchanged, so the outer handler logs it and
			// exits.
			try {
				// create the panel that is the selected dialog
				JPanel dialog = new JPanel();
				dialogSelectionPanel.add(dialog, strings[21]);
				dialog.setLayout(
					new MigLayout(
						"",
						strings[13], 
						strings[7])	);
				if(null == installation) {
					Log.logger.error(strings[11]);
					System.exit(1);
				}
				
				JLabel lblHeader = new JLabel(installation.getDisplayName());
				dialog.add(lblHeader, strings[40]);
				lblHeader.setHorizontalAlignment(SwingConstants.CENTER);
				lblHeader.setFont(new Font(strings[33], Font.BOLD, 14));
								
				final String installedVersion = installation.getInstalledVersion();
				
				final String releaseVersion = installation.getReleaseVersion();
				JLabel lblVersionText = 
					new JLabel(	installedVersion + strings[5] + releaseVersion);
				dialog.add(lblVersionText, strings[27]);
				lblVersionText.setHorizontalAlignment(SwingConstants.CENTER);
				lblVersionText.setFont(new Font(strings[25], Font.BOLD, 14));
				
				final String installationDirectoryText = 
						Messages.getText(strings[19]);
				final String installPath = installation.getReleaseVersion();
				JLabel lblLocationText = 
					new JLabel(	installationDirectoryText +
								strings[8] + installPath);
				dialog.add(lblLocationText, strings[46]);		
				lblLocationText.setHorizontalAlignment(SwingConstants.CENTER);
				lblLocationText.setFont(new Font(strings[25], Font.BOLD, 14));
			}
			catch(IllegalArgumentException iae) {
				throw iae;
			}
						
			JPanel detailsPanel = new JPanel();
			dialogSelectionPanel.add(detailsPanel, strings[22]);
			detailsPanel.setLayout(
				new MigLayout(	"", 
								strings[32],
								strings[38]));
			JLabel lblCopyrightText = 
				new JLabel(Messages.getText(strings[16]));
			detailsPanel.add(lblCopyrightText, strings[17]);
			lblCopyrightText.setFont(new Font(strings[28], Font.PLAIN, 10));
			
			String companyName = this.context.getCompanyName();
			JLabel lblCompanyText =	new JLabel(companyName); 
			detailsPanel.add(lblCompanyText, strings[48]);
			lblCompanyText.setFont(new Font(strings[37], Font.PLAIN, 10));
			
			JLabel lblSourceDiskTeextTeext = 
					new JLabel(Messages.getText(strings[10]));
				detailsPanel.add(lblSourceDiskTeextTeext, strings[30]);
				lblSourceDiskTeextTeext.setFont(new Font(strings[37], Font.PLAIN, 10));
			
			final String installSourceDiskName = installation.getSourceDiskName();
			final JLabel lblDiskName = 
				new JLabel(installSourceDiskName);
			detailsPanel.add(lblDiskName, strings[44]);
			lblDiskName.setToolTipText(lblDiskName.getText());
			lblDiskName.setFont(new Font(strings[37], Font.PLAIN, 10));
			// limit the width of the text
			lblDiskName.setMaximumSize(new Dimension(430,20));
			UiStyles.attachPathListener(this,lblDiskName,installation.getSourceDiskLocation());
			
			JLabel lblPayloadLocText = 
				new JLabel(Messages.getText(strings[3]));
			detailsPanel.add(lblPayloadLocText, strings[42]);
			lblPayloadLocText.setFont(new Font(strings[37], Font.PLAIN, 10));
			
			final Path payloadPath = this.context.getPayloadPath(installation,false);
			final JLabel lblPayloadPath = 
				new JLabel(payloadPath.toString());
			detailsPanel.add(lblPayloadPath, strings[31]);
			lblPayloadPath.setToolTipText(lblPayloadPath.getText());
			lblPayloadPath.setFont(new Font(strings[37], Font.PLAIN, 10));
			// limit the width of the text
			lblPayloadPath.setMaximumSize(new Dimension(430,20));
			UiStyles.attachPathListener(this, lblPayloadPath, payloadPath);
				
			JPanel panel = new JPanel();
			panel.setBorder(null);
			this.getContentPane().add(panel, strings[34]);	
			panel.setLayout(
				new MigLayout("", 
					strings[43], 
					strings[0]));
			
			JLabel lblIcon = new JLabel("");
			lblIcon.setIcon(ResourceLocator.getIcon(false));
			panel.add(lblIcon, strings[18]);

			// language indicator
			Locale currentLoc = Messages.getLocale();
			// Renders the language name in that locale's own language, so a German locale shows
			// "Deutsch".
			final String languageName = currentLoc.getDisplayLanguage(currentLoc);
			JLabel lblLanguageCodeAndApplicationVersion = new JLabel();
			lblLanguageCodeAndApplicationVersion.setText(languageName);
			lblLanguageCodeAndApplicationVersion.setHorizontalAlignment(SwingConstants.LEFT);
			lblLanguageCodeAndApplicationVersion.setFont(new Font(strings[25], Font.ITALIC, 9));
			panel.add(lblLanguageCodeAndApplicationVersion, 
					strings[9]);
						
			// application name, version and build information
			JLabel lblCopyright = new JLabel();
			final String currentLang = Messages.format(strings[14], new Object[0]);
			final String appName = this.context.getApplicationName();
			final String appRole = BuildInfo.getVersionText();
			final String appBuild = BuildInfo.getBuildTimestamp();

			// Concatenates in order: prefix, application name, separator, version text, separator,
			// build timestamp.
			String strToDisplay = 
					currentLang + appName + strings[12] + appRole + 
					strings[12] + appBuild;
			// in "safe" mode, append a notice to the text
			if (Feature.SafeMode.isEnabled()) {
				final String mode = Messages.format(strings[49], new Object[0]);
				strToDisplay += strings[29] + mode + "";
			}
			lblCopyright.setText(strToDisplay);
			lblCopyright.setHorizontalAlignment(SwingConstants.RIGHT);
			lblCopyright.setFont(new Font(strings[25], Font.ITALIC, 9));
			panel.add(lblCopyright, 
					strings[35]);

			JPanel progressPanel = new JPanel();
			this.getContentPane().add(progressPanel, strings[4]);	
			progressPanel.setLayout(
				new MigLayout(	strings[24], 
								strings[47], 
								strings[1]));
			
			this.statusLabel = new JLabel(strings[2]);
			this.statusLabel.setFont(new Font(strings[37], Font.ITALIC, 10));
			progressPanel.add(this.statusLabel, strings[41]);						

			this.progressBar = new ProgressPanel();
			progressBar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.progressBar.getProgressBar().setBounds(10, 260, 348, 18);
			progressPanel.add(this.progressBar.getProgressBar(), strings[6]);
			
			this.setSize(508, 375);

			// pack resizes the frame to the layout's preferred size, replacing the size set above.
			// It must come before centering so that setLocationRelativeTo(null) centers the final
			// size on screen.
			this.pack();

			this.setLocationRelativeTo( null );
			
			// on touch screens keep the splash in front
			if(Feature.TOUCH_SCREEN.isEnabled()) {
				// Keeps the window above other windows and raises it immediately.
				this.setAlwaysOnTop(true); 
				this.toFront();
			}
		}
		// something went unrecoverable during initialization. bail
		catch(IllegalArgumentException | SecurityException iae) {
			Log.logger.error(iae.getMessage());
			Log.logger.info(strings[36]);
			System.exit(0);
		}
	}

	@Override
	public boolean handleKey(KeyEvent ke) {
		// Returns true for every key event without examining it.
		return true;
	}
	
private static final String[] strings;
// decodes the packed string table: a first block of chunks with key 1, then a second block with key 66
static
{
	// Has fifty slots; any slot that no decoded chunk fills is set to the empty string.
	String[] decoded = new String[50];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	int chunkLength = 8;
	// Starts at -1 because each pass pre-increments offset: the first chunk then begins at index
	// 0, and later passes skip the length character that precedes each chunk.
	int offset = -1;
	int key = 1;
	boolean secondBlock = false;
	while (true)
	{
		// With no input left to read, every remaining slot from count onward becomes "" and
		// decoding stops.
		if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
		offset++;
		String chunk = packed.substring(offset, offset + chunkLength);
		char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 96;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 12;
					break;
				default:
					mask = 16;
					break;
			}
			// Each character is XORed with key ^ mask, where the mask is chosen by index % 7 from
			// 96, 42, 42, 114, 48, 12, 16. In the first block (key 1), position 3 is XORed with
			// 114 ^ 1 = 115. In the second block (key 66), position 0 uses 96 ^ 66 = 34, and
			// position 9 uses mask 42 again.
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		// Interned so that equal entries share one String instance.
		decoded[count++] = new String(chars).intern();
		offset += chunkLength;
		if (offset < packedLength)
		{
			// The character right after each chunk gives the length of the next chunk.
			chunkLength = packed.charAt(offset);
			continue;
		}
		if (secondBlock)
		{
			break;
		}
		// When the first block runs out, state switches to the second block: new input, first
		// chunk length 14, offset reset and key 66. Running out a second time ends the loop.
		secondBlock = true;
		packed = "";
		packedLength = packed.length();
		chunkLength = 14;
		offset = -1;
		key = 66;
	}

	// The table is published only after both blocks are processed.
	strings = decoded;
	// Created here so it exists as soon as the class is initialized.
	iconLoader = new ResourceLocator();
}
}
