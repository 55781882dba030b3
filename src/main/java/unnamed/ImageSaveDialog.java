package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog to ask the user what target file and format to use
 * when saving a {@link BufferedImage} to disk.
 */
@Deprecated
public class ImageSaveDialog extends JDialog implements KeyHandler {

	protected static final String title;

	private final JPanel contentPanel = new JPanel();
	
	/**
	 * The radio buttons for formats.
	 */
	private final ButtonGroup formatGroup = new ButtonGroup();
	
	/**
	 * The file path selection component for this.
	 */
	private PathChooserPanel pathChooser;
	private ScreenshotDialog frame;
	ActionListener escapeAction = e -> hideDialog();

	private Workspace dialogStack;

	/**
	 * A popup window to choose the target file and format for an image.
	 * @param parent The dialog that owns this.
	 * @param saveImage The image to be saved.
	 * @param dialogStack The registry this dialog registers with while shown.
	 */
	public ImageSaveDialog(final ScreenshotDialog parent,
			final BufferedImage saveImage, Workspace dialogStack) {
		super(parent);
		this.dialogStack = dialogStack;
		this.frame = parent;
		setModal(true);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		
		// Allow hiding with Escape
		KeyStroke hide = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(escapeAction, hide, JComponent.WHEN_IN_FOCUSED_WINDOW);

		String marker = RuntimeState.marker();
		setBounds(100, 100, 450, 247);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new MigLayout("", strings[11], strings[12]));
		
		// The target path chooser panel
		JPanel jcomp1 = new JPanel();
		pathChooser = new PathChooserPanel(
				jcomp1, null, null, strings[4],
				strings[1], strings[6], false, false, true);
		contentPanel.add(pathChooser, strings[8]);
		
		// The image format chooser panel
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new LineBorder(Color.LIGHT_GRAY));
		contentPanel.add(panel_2, strings[10]);
		panel_2.setLayout(new MigLayout("", strings[0], strings[3]));
		
		JLabel lblSaveUsingFormat = new JLabel(strings[17]);
		panel_2.add(lblSaveUsingFormat, strings[2]);
		
		// PNG option, selected by default
		JRadioButton foreRadio = new JRadioButton(ImageFormat.PNG.toString());
		foreRadio.setActionCommand(ImageFormat.PNG.toString());
		formatGroup.add(foreRadio);
		foreRadio.setSelected(true);
		panel_2.add(foreRadio, strings[16]);
		
		// JPG option
		JRadioButton backRadio = new JRadioButton(ImageFormat.JPG.toString());
		backRadio.setActionCommand(ImageFormat.JPG.toString());
		formatGroup.add(backRadio);
		panel_2.add(backRadio, strings[15]);
		
		// The button panel
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		// Cancel button
		JButton backButton = new JButton(strings[19]);
		backButton.addActionListener(e -> setVisible(false));
		buttonPane.add(backButton);
		
		// Save button
		JButton saveButton = new JButton(strings[14]);
		saveButton.addActionListener(e -> {
			ImageFormat format = ImageFormat.fromCommand(formatGroup.getSelection().getActionCommand());
			Path targetDir = pathChooser.getSelectedPath();
			File targetFile = targetDir.toFile();
			if(targetFile.isDirectory()) {
				int idx = 0;
				String n = (idx == 0 ? "" : idx + "");
				do {
					String ext = format.getExtension();
					targetFile = targetDir.resolve(strings[5] + n + ext).toFile();
					n = (++idx) + "";
				} while(targetFile.exists());
			}
			saveImage(saveImage, targetFile, format);
		});
		buttonPane.add(saveButton);
		getRootPane().setDefaultButton(saveButton);
		if (marker != null) {
			StateEntry.update(new StateEntry[4]);
		}
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		return true;
	}

	/**
	 * Save the image to target location using specified format.
	 * @param saveImage The image to write.
	 * @param outputFile The file to write to.
	 * @param format The image format to use.
	 */
	public void saveImage(BufferedImage saveImage, File outputFile, ImageFormat format) {
		boolean success = ImageUtil.write(saveImage, outputFile, format);
		if (!success) {
			Log.logger.error(strings[18]);
		}
		this.frame.setSavedPath(outputFile.toPath());
		this.frame.dismiss();
		this.setVisible(false);
	}
	
	@Override
	public void setVisible(boolean visible) {
		String marker = RuntimeState.marker();
		if (visible) {
			this.setLocationRelativeTo(this.frame);
			dialogStack.register(this);
			if (marker != null) {
				dialogStack.unregister(this);
			}
		} else {
			dialogStack.unregister(this);
		}
		super.setVisible(visible);
	}
	
	private void hideDialog() {
		this.setVisible(false);
	}

	private static final String[] strings;

	// Decodes the packed string constants, stored in two parts
	static {
		String[] decoded = new String[20];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0010';
		int base = 106;
		boolean lastPart = false;
		int offset = -1;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 100;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 70;
					break;
				case 4:
					key = 55;
					break;
				case 5:
					key = 53;
					break;
				default:
					key = 88;
					break;
				}
				chars[index] = (char) (chars[index] ^ (base ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '3';
			base = 18;
			lastPart = true;
			offset = -1;
		}
		strings = decoded;
		title = strings[7];
	}
}
