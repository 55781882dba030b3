/*
 * A Swing panel that switches a rules model on or off and chooses the file the model loads. A
 * checkbox writes the model's enabled flag and greys out the rest of the panel to match. A
 * PathSelector reports each chosen path through a callback that stores it in selectedPath, and the
 * button then loads that path into the model. The model's status text is copied into the text area
 * after each toggle and each load. Labels and layout constraints come from a static string table,
 * which is built when the class is initialised, before any constructor runs.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class FileSelectPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The model is shared with the rest of the program; this panel reads and writes its enabled
	 * flag, its file and its status text.
	 */
	@NonNull protected final RulesManager model;
	
	/**
	 * Replaced from the model's file each time getSelectedPath runs, then by every non-null path
	 * the selector accepts.
	 */
	@NonNull protected Path selectedPath;
	private JPanel contentPanel;
	protected JButton chooseButton;
	private JTextArea infoArea;
	
	public FileSelectPanel(@NonNull RulesManager model) {
		super();
		this.model = Objects.requireNonNull(model);
		buildUi();
	}
	
	/**
	 * Called once from the constructor; the order matters because setOptionsEnabled at the end
	 * needs both infoArea and contentPanel to exist.
	 */
	public final JPanel buildUi() {
		
		// Seeds selectedPath from the model before the PathSelector is built with it as its
		// starting value.
		getSelectedPath();
		
		MigLayoutSpec s = new MigLayoutSpec(strings[5], strings[3], 
		                                    strings[8]);
		setLayout(s.createLayout());
		
		// The checkbox starts from the model's current flag, and its listener writes each new
		// state back to the model.
		JCheckBox enableButton = new JCheckBox((Icon) null, model.isEnabled());
		enableButton.setText(Messages.format(strings[6]));
		enableButton.setToolTipText(Messages.format(strings[2]));
		enableButton.addActionListener((e)->{
			setOptionsEnabled(enableButton.isSelected());
		});
		add(enableButton);
		contentPanel = new JPanel();
		contentPanel.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, 
				TitledBorder.TOP, null, null));
		contentPanel.setLayout(new MigLayout(strings[0], strings[11], strings
			[9]));
		
		add(contentPanel);

		// The catch-all filter goes in first, then the defaults are appended after it.
		List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
		filters.add(new FileChooser.ExtensionFilter("*", "*"
			));
		FileFilters.addDefaults(filters);
		Messages l = new Messages(strings[4]);
		// The PathSelector hands each chosen path to acceptPath, so its result decides whether the
		// selection is kept.
		PathSelector pathSelector = new PathSelector(selectedPath, l, filters,
			this::acceptPath);
		contentPanel.add(pathSelector);
		
		chooseButton = new JButton(Messages.format(strings[10]));
		chooseButton.setToolTipText(strings[1]);
		chooseButton.addActionListener( (e) -> saveSelection());
		contentPanel.add(chooseButton);

		infoArea = new JTextArea("");
		JScrollPane areaScrollPane = new JScrollPane(infoArea);
		areaScrollPane.setPreferredSize(new Dimension(300, 200));
		contentPanel.add(areaScrollPane);
		
		// Syncs the content panel and info area with the model's flag; before infoArea and
		// contentPanel are created this would throw a NullPointerException.
		setOptionsEnabled(model.isEnabled());

		return this;
	}
	
	/**
	 * Stores the flag in the model first, then shows the model's status text and enables or
	 * disables every component inside contentPanel.
	 */
	private void setOptionsEnabled(boolean en) {
		model.setEnabled(en);
		infoArea.setText(model.getStatusSink().getText());
		UiStyles.setEnabledRecursive(contentPanel, en);
	}

	private boolean acceptPath(@Nullable Path path) {
		return storePath(path);
	}

	/**
	 * A null path is rejected and returns false, so the previous selectedPath stays in place.
	 */
	private boolean storePath(@Nullable Path path) {
		if (path != null) {
			selectedPath = path;
			return true;
		}
		return false;
	}
	
	/**
	 * Loads whatever path was last stored and then shows the status text the model produced for
	 * that load.
	 */
	private void saveSelection() {
		model.load(selectedPath.toFile());

		infoArea.setText(model.getStatusSink().getText());
	}


	/**
	 * Besides returning the path, this overwrites selectedPath with the model's file, or with an
	 * empty path when the model has none, so a path chosen earlier is discarded.
	 */
	@NonNull
	public Path getSelectedPath() {
		File f = model.getFile();
		selectedPath = f != null ? f.toPath() : Paths.get("");
		return selectedPath;
	}

	private static final String[] strings;

	// decodes the string table
	static {
		// Each chunk's length is read from a character of the data, and every character is XORed
		// with the key combined with a salt chosen by position modulo 7. The result is interned
		// and stored at the next index. A second pass uses key 66 and chunk length 12. When the
		// data is empty, Arrays.fill sets every slot from count onward to an empty string and the
		// loop ends.
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\r';
		int offset = -1;
		outer: while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); strings = decoded; break; }
			int key = 27;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int nextMode = -1;
			while (true) {
				int mode = nextMode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int checking;
				if (charCount <= 1) {
					checking = 0;
				} else {
					checking = 1;
				}
				while (true) {
					if (checking != 0) {
						if (limit <= position) {
							String value = new String(buffer).intern();
							switch (mode) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										continue outer;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\f';
									offset = -1;
									break;
							}
							key = 66;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							nextMode = 0;
							break;
						}
						checking = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] target = buffer;
					int index = position;
					while (true) {
						int salt;
						switch (position % 7) {
							case 0:
								salt = 104;
								break;
							case 1:
								salt = 84;
								break;
							case 2:
								salt = 30;
								break;
							case 3:
								salt = 120;
								break;
							case 4:
								salt = 7;
								break;
							case 5:
								salt = 15;
								break;
							default:
								salt = 73;
								break;
						}
						target[index] = (char) (target[index] ^ (xorKey ^ salt));
						position++;
						if (chunkKey != 0) {
							checking = 1;
							break;
						}
						xorKey = chunkKey;
						target = buffer;
						index = chunkKey;
					}
				}
			}
		}
	}
}
