/*
 * A Swing file chooser that opens in a shared default directory, builds its UI under the system
 * look and feel, and turns ConfigDefaults off while any of its modal dialogs is open. The static
 * chooseFile helpers create a chooser, preset the folder and file name, then call runDialog.
 * runDialog installs the filters, shows the dialog and returns the chosen path, adding an
 * extension when asked.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

@SuppressWarnings("Serial")
public class CustomFileChooser extends JFileChooser implements Chooser {
	
	// decodes the obfuscated string table
	static {
		// Each pass takes segmentLength characters after position, masks them, and stores the
		// result. The character right after a segment gives the next segment's length. The loop
		// ends once position reaches the end of data.
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = '\u0010';
		int position = -1;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			// each character is XOR-ed with 35 and a key cycling over seven values
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 7) {
				case 0:
					key = 104;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 30;
					break;
				case 4:
					key = 8;
					break;
				case 5:
					key = 55;
					break;
				default:
					key = 54;
					break;
				}
				chars[k] = (char) (chars[k] ^ (35 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position >= dataLength) {
				break;
			}
			segmentLength = data.charAt(position);
		}
	
		strings = decoded;
	}
	private static final String[] strings;
	private JDialog dialog;

	/**
	 * This static field is shared by every instance. The no-arg constructor reads it when it runs,
	 * so setDefaultDirectory must be called before construction to have an effect.
	 */
	private static File defaultDirectory;

	public static void setDefaultDirectory(File folder) {
		defaultDirectory = folder;
	}
	
	public File getDefaultDirectory() {
		return defaultDirectory;
	}

	public CustomFileChooser(File folder) {
		setCurrentDirectory(folder);
		addComponentListener(new ResizeListener(this));
	}
	
	public CustomFileChooser() {
		this(defaultDirectory);
	}

	/**
	 * Unlike the constructor, this skips a null or missing directory and keeps the current one.
	 */
	public void applyDefaultDirectory() {
		if (defaultDirectory == null) return;
		if (!defaultDirectory.exists()) return;
		setCurrentDirectory(defaultDirectory);
	}
	
	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getDefaultUrl()));
		// The dialog is kept so setDialogIcon can change its icon. setDialogIcon therefore needs a
		// show call to have created a dialog first.
		this.dialog = dialog;
		return dialog;
	}
	
	@Override
	public int showOpenDialog(Component parent) {
		// super.showOpenDialog blocks until the modal dialog closes, so ConfigDefaults stays
		// disabled for exactly that span.
		ConfigDefaults.setEnabled(false);
		int result = super.showOpenDialog(parent);
		ConfigDefaults.setEnabled(true);
		return result;
	}
	
	@Override
	public void approveSelection() {
		super.approveSelection();
		if (getSelectedFile() == null) return;
	}
	
	@Override
	public void setFileSelectionMode(int mode) {
		super.setFileSelectionMode(mode);
		if (mode == DIRECTORIES_ONLY) {
			addChoosableFileFilter(new DirectoryFileFilter());
		}
	}
	
	@Override
	public int showDialog(Component parent, String approveButtonText) {
		ConfigDefaults.setEnabled(false);
		int result = super.showDialog(parent, approveButtonText);
		ConfigDefaults.setEnabled(true);
		return result;
	}
	
	@Override
	public int showSaveDialog(Component parent) {
		ConfigDefaults.setEnabled(false);
		int result = super.showSaveDialog(parent);
		ConfigDefaults.setEnabled(true);
		return result;
	}

	public void setDialogIcon(String path) {
		Image image = Toolkit.getDefaultToolkit().getImage(ResourceLocator.toFileUrl(path));
		dialog.setIconImage(image);
	}

	@Override
	public void updateUI() {
		// The system look and feel is set only while super.updateUI builds the UI delegate, and
		// the previous one is restored afterwards. If switching fails, laf becomes null, so the
		// background step and the restore are both skipped.
		LookAndFeel laf = UIManager.getLookAndFeel();
		
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Throwable t) {
			laf = null;
		}
		
		super.updateUI();
		
		if (laf != null) {
			// The colour is looked up while the system look and feel is still active.
			setBackground(UIManager.getColor(strings[0]));
			setOpaque(true);
			
			try {
				UIManager.setLookAndFeel(laf);
			} catch (UnsupportedLookAndFeelException e) {
				Log.logger.debug(Log.describe(e));
			}
		}
	}

	public File resolveSelectedFile(PathResolver pathResolver, boolean forceResolve) {
		return pathResolver.resolve(getSelectedFile(), forceResolve);
	}

	public static Path chooseFile(String title, Path folder, Component dialogParent) {
		return chooseFile(
			title,
			folder,
			null,
			dialogParent,
			JFileChooser.DIRECTORIES_ONLY,
			null,
			false
		);
	}
	
	public static Path chooseFile(String title, Path folder, String selectedFileName, Component dialogParent, int selectionMode, List<MultiExtensionFileFilter> extensions, boolean appendExtension) {
		CustomFileChooser chooser = new CustomFileChooser();
		if (folder != null) {
			chooser.setCurrentDirectory(folder.toFile());
		}
		if (!Utils.isNullOrEmpty(selectedFileName)) {
			if (appendExtension && !Utils.isEmpty(extensions)) {
				// In runDialog the last filter in the list ends up selected, so the name gets that
				// filter's first pattern.
				selectedFileName += "" + extensions.get(extensions.size() - 1).getFilters()[0];
			}
			chooser.setSelectedFile(new File(selectedFileName));
		}
		chooser.setDialogTitle(title);
		
		return chooser.runDialog(title, dialogParent, selectionMode, extensions, appendExtension);
	}

	public Path runDialog(String title, Component dialogParent, int selectionMode, List<MultiExtensionFileFilter> extensions, boolean appendExtension) {
		Config3[] configs = FileUtil.loadConfigs();

		setMultiSelectionEnabled(false);
		setFileSelectionMode(selectionMode);
		// The accept-all filter is offered only when no filter list is given.
		setAcceptAllFileFilterUsed(extensions == null);
		if (extensions != null) {
			Iterator<MultiExtensionFileFilter> iterator = extensions.iterator();
			if (configs != null) {
				setFileFilter(iterator.next());
			}
			// Each setFileFilter call adds the filter and selects it, so the last one in the list
			// stays selected.
			while (iterator.hasNext()) {
				setFileFilter(iterator.next());
			}
		}

		int result = showDialog(dialogParent, title);
		// Cancel or an error returns null.
		if (result != JFileChooser.APPROVE_OPTION) return null;
		
		File file = getSelectedFile();
		MultiExtensionFileFilter f;
		
		// The selected filter is used only if it is a MultiExtensionFileFilter and no configs were
		// loaded. Otherwise a fallback filter is built and no extension is added.
		if (getFileFilter() instanceof MultiExtensionFileFilter && configs == null) {
			f = (MultiExtensionFileFilter) getFileFilter();
		} else {
			f = new MultiExtensionFileFilter(strings[1], PathResolver.DEFAULT);
			appendExtension = false;
		}

		Path path = file.toPath();
		// The first pattern of the filter is added only when the path matches none of its
		// patterns. Otherwise the path is returned as it is, made absolute.
		if (appendExtension && !FileUtil.matchesExtension(path, f.getFilters())) {
			return FileUtil.withExtension(path, f.getFilters()[0], true);
		}
		
		return path.toAbsolutePath();
	}

	@Override
	@NonNull
	public Result choose(Context context, File currentDirectory, String chooserTitle, List<ExtensionFilter> extensionFilters, Messages messages) {
		throw new LicenseException();
	}
}
