/*
 * Exposes a check whose settings are property columns: a target path, a source folder, an optional
 * export folder, a recursive flag, a read-only log and a save button. run collects entries from
 * the target and rejects the whole batch if any format is unsupported. Otherwise it adds them to
 * the project's format table and queues a write of each item as PNG or JPG. saveCopy copies the
 * source file to a user-chosen location and opens it. Each setter calls refreshErrors, and
 * buildMessage rewrites the log text through setName.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JButton;

public class ImageExporter2 extends BaseCheck
{
	/**
	 * Supplies the file path that saveCopy uses for the dialog's starting folder and the format
	 * table that run fills.
	 */
	private final @Nullable Options			project;

	private Path							folder, exportFolder;
	private boolean							recursive = true;
	/**
	 * Order matters: the constructor takes index 4, the log column, as nameProperty.
	 */
	private Column[]						properties;
	private @NonNull Column					nameProperty;

	private static final Path				storagePath;
	private static final String[]			strings;
	/**
	 * Builds the string table chunk by chunk from two encoded parts, each with its own key and
	 * first chunk length; storagePath is then built from four of its entries.
	 */
	static
	{
		// decodes the string table, chunk by chunk, from two encoded parts
		String[] decoded = new String[33];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u0010';
		int position = -1;
		int key = 11;
		boolean secondPart = false;
		while (true)
		{
			// When the current part holds no data, every remaining slot is filled with an empty
			// string and decoding stops.
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 120;
						break;
					case 2:
						mask = 22;
						break;
					case 3:
						mask = 10;
						break;
					case 4:
						mask = 4;
						break;
					case 5:
						mask = 117;
						break;
					default:
						mask = 95;
						break;
				}
				// The mask cycles through seven values by index; at index 8, for example, 8 % 7 =
				// 1 gives mask 120, so with key 11 each character is XORed with 115.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			// The character just after a chunk gives the next chunk's length; the increment at the
			// top of the loop steps past it.
			position += chunkLength;
			if (position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart)
				break;

			data = "";
			dataLength = ""
					.length();
			chunkLength = '\u0012';
			position = -1;
			key = 46;
			secondPart = true;
		}
		strings = decoded;
		storagePath = Paths.get(strings[2], strings[23], strings[25], strings[31]);
	}

	public ImageExporter2() {
		this(Session.getContext());
	}

	ImageExporter2(@Nullable Options project)
	{
		// Each column pairs a value type, a label, a getter, a setter and an access rule; the log
		// column reads getLog but writes through setName, and the button column runs saveCopy.
		this.properties = new Column[] {
				Context5.create(ValueType.PATH, strings[30], BaseCheck::getTargetPath, BaseCheck::setTargetPath, p -> AccessMode.ENABLED),
				Context5.create(ValueType.FOLDER_PATH, strings[10], ImageExporter2::getFolder, ImageExporter2::setFolder, p -> AccessMode.ENABLED),
				Context5.create(ValueType.FOLDER_PATH, strings[28], ImageExporter2::getExportFolder, ImageExporter2::setExportFolder, p -> AccessMode.ENABLED),
				Context5.create(ValueType.BOOLEAN, strings[26], ImageExporter2::getRecursive, ImageExporter2::setRecursive, p -> AccessMode.ENABLED),
				Context5.create(ValueType.STRING_LOG, strings[3], BaseCheck::getLog, ImageExporter2::setName, p -> AccessMode.READ_ONLY),
				Context5.createAction(ValueType.BUTTON, strings[29], p -> new ButtonFactory(new Messages(strings[32]), new Messages(strings[19]), (String) null, 32, AccessMode.ENABLED, true, JButton.class), (p,v) -> saveCopy(), p -> AccessMode.ENABLED)
		};
		this.project = project;
		refreshErrors();
		nameProperty = properties[4];
		storageFile = storagePath.toFile();
	}

	public Path getFolder() {
		return folder;
	}

	/**
	 * Returns true whatever the input; refreshErrors keeps the messages in step with the new
	 * value.
	 */
	public boolean setFolder(Path folder)
	{
		this.folder = folder;
		refreshErrors();
		return true;
	}

	public Path getExportFolder() {
		return exportFolder;
	}

	public boolean setExportFolder(Path exportFolder)
	{
		this.exportFolder = exportFolder;
		refreshErrors();
		return true;
	}

	public boolean getRecursive() {
		return recursive;
	}

	public boolean setRecursive(boolean recursive)
	{
		this.recursive = recursive;
		refreshErrors();
		return true;
	}

	@Override
	public boolean setName(String name)
	{
		// The previous text is captured before super.setName replaces it, so updateProperty
		// receives both values.
		String old = this.text;
		super.setName(name);
		updateProperty(nameProperty, old);
		return true;
	}

	public boolean saveCopy()
	{
		File source = getSourceFile();

		// Opens the dialog in the folder that holds the project's file, with a name built from a
		// fixed prefix and the current date.
		Path saveFolder = project.getFilePath().getParent();

		List<ExtensionFilter> formats = new ArrayList<>();
		formats.add(new ExtensionFilter("*", new String[] { "*" }));

		String date = DateTimeUtil.formatDateWith(new Date(), strings[20]);

		DialogContext dialog = DialogContext.create(Context.SAVE_ONE,
				saveFolder.toFile(),
			strings[0] + date,
			formats);

		File target = dialog.show();
		// A cancelled dialog or a missing target returns false before anything is copied.
		if (FileUtil.isMissing(target))
			return false;

		FileHelper.copyFile(target, source);

		setTargetPath(target.toPath());

		// Failing to open the copy is not fatal: it is logged and shown in the log column, and the
		// method still returns true.
		try {
			Desktop.getDesktop().open(target);
		} catch (Exception e) {
			Log.logger.warn(strings[12], target.toPath());
			setName(e.getMessage());
		}

		return true;
	}

	@Override
	protected boolean run()
	{
		try
		{
			Path resourceFile = getTargetPath();
			// The working folder is resolved from the configured folder together with the target's
			// parent folder.
			Path destinationFolder = FileUtil.resolvePath(getFolder(), resourceFile.getParent());

			List<ExportEntry> items = ItemCollector.collect(resourceFile, getRecursive(), destinationFolder);

			Formats formats = project.getFormatTable();

			//check the entries before adding them
			checkItems(items, formats);

			for (ExportEntry entry : items)
			{
				Dataset item = formats.createItem(entry.name);
				formats.add(entry.item, item, false, Flag2.ADD);
			}

			formats.setBusy(true);

			// Only the submission happens here, so run returns true before any file is written.
			formats.getQueue().submit(item -> {

				// exportFolder is read when each task runs, and an unset value falls back to the
				// resolved working folder.
				Path actualFolder = FileUtil.isSet(exportFolder) ? exportFolder : destinationFolder;

				File itemFile = actualFolder.resolve(item.getFileName()).toFile();
				File file = FileHelper.findOutputFile(itemFile, false, ImageFormat.PNG, ImageFormat.JPG);

				// Items with no matching output file are skipped.
				if (file != null)
					item.getWriter().write(file.toPath(), item);

				return true;
			});

			return true;
		}
		catch (IOException e) {
			Log.logger.error(e.getMessage());
			setName(e.getMessage());
			return false;
		}
	}

	private void checkItems(List<ExportEntry> sources, Formats formats) throws IOException
	{
		// Produces one message line per unsupported entry; checkItems joins them with newlines
		// into a single exception.
		List<String> failed = sources.stream().filter(e -> !formats.isSupported(e.item.getFormat()))
			.map(e -> strings[8] + e.item.getDisplayName() + strings[21]).collect(Collectors.toList());

		if (!FileUtil.isEmpty(failed))
			throw new IOException(String.join("\n", failed));
	}

	@Override
	protected void buildMessage()
	{
		Path resourceFile = getTargetPath();

		List<Messages> errors = new ArrayList<>();

		// When active, the log describes the recursion mode and the state of the source folder;
		// otherwise it explains what is wrong with the target.
		if (isActive())
		{
			if (getRecursive())
				errors.add(new Messages(strings[18]));
			else
				errors.add(new Messages(strings[22]));

			if (folder == null)
			{
				errors.add(new Messages(strings[13], folder));
				errors.add(new Messages(strings[11], resourceFile.getParent()));
			}
			else if (!folder.toFile().exists())
			{
				errors.add(new Messages(strings[9], folder));
				errors.add(new Messages(strings[5], resourceFile.getParent()));
			}
			else if (!folder.toFile().isDirectory())
			{
				errors.add(new Messages(strings[6], folder));
				errors.add(new Messages(strings[5], folder.getParent()));
			}

			errors.add(new Messages(strings[24]));
		}
		else
		{
			if (!hasTarget())
				errors.add(new Messages(strings[17], resourceFile));
			else if (!ReportExporter2.sectionFormatB.isValid(resourceFile))
				errors.add(new Messages(strings[27], resourceFile));

			errors.add(new Messages(strings[15]));
		}

		// Every message becomes one line of the log text.
		setName(errors.stream().map(Messages::toString).collect(Collectors.joining("\n")));
	}

	@Override
	public Stream<Column> children() {
		return Stream.of(properties);
	}

	@Override
	public String title() {
		return strings[14];
	}

	@Override
	protected String subtitle() {
		return strings[7];
	}

	@Override
	protected String description() {
		return strings[16];
	}
}
