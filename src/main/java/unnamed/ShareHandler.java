package unnamed;

import annotations.NonNull;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ShareHandler implements ItemHandler {
	private final Workspace context;

	private final AppContext settings;

	private final List<Path> paths;

	private File directory;

	private String userId;

	private AccessRole role = AccessRole.USER;

	private Controller parent;

	private static final String[] STRINGS;

	static {
		// Decodes the string table, which is stored in two XOR-masked parts.
		String[] table = new String[24];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u001b';
		int offset = -1;
		int key = 55;
		boolean lastPart = false;

		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();

			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 3;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 4;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);

			table[count++] = new String(chars).intern();

			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}

			if (lastPart)
				break;

			data = "";
			dataLength = data.length();
			chunkLength = '\u000e';
			offset = -1;
			key = 89;
			lastPart = true;
		}

		STRINGS = table;
	}

	public ShareHandler(Controller parent, @NonNull AppContext sharedParameters,
			ConfigLookup profiles, @NonNull Workspace workspace) {

		context = Objects.requireNonNull(workspace);
		settings = Objects.requireNonNull(sharedParameters);
		this.parent=parent;

		List<Path> folders = new ArrayList<>();

		List<String> path = settings.getList(STRINGS[19]);

		for (int i = 0, l = path.size(); i < l; ++i) {

			folders.add(Paths.get(path.get(i)));
		}

		paths = Collections.unmodifiableList(folders);

		if (paths.isEmpty()) {
			if (Log.logger!=null)
				Log.logger.error(
					STRINGS[12]);
			return;
		}

		directory = getPath().toFile();
		userId = AppContext.getInstance().getUserId();
		String userRole = profiles.getRole(userId).toUpperCase();
		role = AccessRole.valueOf(userRole);

		switch (role) {

		case UNDEFINED:
			break;
		case VALIDATION:
			break;
		case USER:
			break;
		}
	}

	public void askForValidation(Document2 item) {

		ActionType type = ActionType.ASK_FOR_VALIDATION;

		ActionHandler interaction = context.getActionHandler();

		MessageView interactionView = interaction
				.createView(type, item);

		interaction.prepare(interactionView);

		context.getDocuments().attachView(item, interactionView);

		interaction.display(interactionView);
	}

	public void exportFile(Document2 item) {

		try {

			String path = getPath().toString();

			String outputPath = AppContext.getInstance().resolvePath(path,
					false);

			FileUtils.copyFileToDirectory(new File(item.getFilePath()),
				new File(outputPath), true);

		} catch (IOException e) {

			Log.logger.debug(Log.format(e));
		}

		context.getDocuments().setState(item, item.getSyncState());
	}

	public void processRefusal(Document2 item) {

		int modified = 1;
		RecordState refused = RecordState.Refused;

		String newState = String.valueOf(refused);
		long seq = item.getSequence();

		String revisionInfo = STRINGS[1] + newState
				+ STRINGS[16] + seq;

		try {

			Files.createTempDirectory(
					FilenameUtils.getBaseName(item.getLocation().toString()));

			boolean embedWpj = true;

			Directory folder = item.getDirectory(embedWpj);

			Archive ds = folder == null ? null
					: folder.getArchive();

			if (ds == null) {

				Log.logger.error(
						STRINGS[17]);

				return;
			}

			String collectionName = item.getCollectionName();
			Path wpjDirectory = AppContext.getInstance().getWorkDirectory();

			OperationResult exportResult = ProjectExporter
					.runExport(null, ds,
							AppContext.getInstance(), collectionName,
							wpjDirectory, item.getOwner(), "",
							item.getDetails(), item, embedWpj,
							revisionInfo);

			ResultCode result = exportResult.getCode();

			if (result == ResultCode.FILEOK) {

				modified = 0;
				ds.fireEvent(
						EventType.GROUP_MODIFIED_LIGHT,
						false,
						EventScope.globally);
			}

			if (modified != 0) {

				JOptionPane.showMessageDialog(null,
					Messages2.getText(STRINGS[5]),

					Messages2
						.getText(STRINGS[10]),

					JOptionPane.ERROR_MESSAGE);
			}

		} catch (IOException e) {
			
			Log.logger.error(
					STRINGS[14] + e.toString());

		}

		context.getDocuments().setState(item, item.getSyncState());
	}

	public void validateItem(Document2 item) {
		if (context == null)
			return;
		ActionType type = ActionType.VALIDATION;
		ActionHandler interaction = context.getActionHandler();
		MessageView interactionView = interaction
				.createView(type, item);
		interaction.prepare(interactionView);
		context.getDocuments().attachView(item, interactionView);
		interaction.display(interactionView);
	}

	public void markRefused(Document2 item) {
		if (context == null)
			return;
		ActionType type = ActionType.REFUSAL;
		ActionHandler interaction = context.getActionHandler();
		MessageView interactionView = interaction
			.createView(type, item);
		interaction.prepare(interactionView);
		context.getDocuments().attachView(item, interactionView);
		interaction.display(interactionView);
	}

	/** True when a shared folder is set, so documents can be shared. */
	public boolean isEnabled() {
		return directory != null;
	}

	/** True when the user may act on the document and it waits for an answer. */
	public boolean accepts(Document2 item) {
		return item != null && item.getSubscription() != null && isAllowedFor(item) && isActionable(item);
	}

	/** Puts the document's new version (notes included) in the shared folder. */
	public void updateFile(Document2 item) {
		if (isEnabled())
			exportFile(item);
	}

	public Path getPath() {
		return paths.get(0);
	}

	public List<Path> getPaths() {
		return paths;
	}

	public boolean isActionable(Document2 item) {

		if (item == null) {
			Log.logger.error(STRINGS[22] + item
					+ STRINGS[0]);

			return false;
		}

		Subscription syncState = item.getSubscription();

		switch (syncState) {

		case PENDING:
			return true;
		case REFUSED:
			return true;
		case VALIDATED:
			return true;
		default:
			return false;
		}
	}

	public boolean isAllowedFor(Document2 item) {

		if (role == AccessRole.VALIDATION)
			return true;

		return isOwnedBy(item);
	}

	@Override
	public boolean isOwnedBy(Document2 item) {

		return userId.equals(item.getOwner());
	}

	public boolean isValidationMode() {

		if (role.equals(AccessRole.VALIDATION))
			return true;

		return false;
	}

	public AccessRole getRole() {
		return role;
	}

	public boolean updateDisplay(Archive context) {
		
		ButtonFactory button = context
				.getControl(ShareKind.SHARE);
		
		String path = ItemActions.readString(
				context.getDirectory());

		if (path == null || path.equals("")) {

			return false;
		}

		Document2 item = this.context.getDocuments().find(Paths.get(path));

		context.setShared(true);

		if (item == null || item.getSyncState() == SyncState.DELETED) {

			if (item == null || item.getSyncState() != SyncState.DELETED) {
				button.setText(null);
				return false;
			}

			return true;
		}

		if (item.getSubscription() == null) {

			button.setText(null);
			return false;
		}

		Subscription syncState = item.getSubscription();

		String buttonText = null;
		String tipText = null;

		Messages display = Messages.DEFAULT_STYLE;
		ActionListener al = null;

		AccessMode state = button.accessMode;

		switch (syncState) {

		case PENDING:

			if (isOwnedBy(item)) {

				state = AccessMode.DISABLED;
				buttonText = STRINGS[4];
				tipText = STRINGS[11];

				context.setResult(ResultCode.OUTPENDING,
						true);
			} else {
				if (isValidationMode() && !isOwnedBy(item)) {

					state = AccessMode.ENABLED;
					buttonText = STRINGS[20];
					tipText = STRINGS[8];
					context.setResult(ResultCode.INPENDING,
						true);
					display = new Messages(
							STRINGS[18]);
					al = e -> this.context.openDocument(item);
				}
			}

			break;

		case REFUSED:

			state = AccessMode.DISABLED;

			if (isOwnedBy(item)) {

				tipText = STRINGS[6];
				buttonText = STRINGS[15];
				context.setResult(ResultCode.INREFUSED,
						true);

			} else {

				if (isValidationMode() && !isOwnedBy(item)) {

					tipText = STRINGS[23];
					buttonText = STRINGS[21];

					context.setResult(ResultCode.OUTREFUSED,
						true);

					al = ItemActions.createListener(item, this.context);
				}
			}

			break;

		case VALIDATED:

			state = AccessMode.DISABLED;

			if (isOwnedBy(item)) {
				tipText = STRINGS[9];
				buttonText = STRINGS[7];
				context.setResult(ResultCode.INVALIDATED,
						true);

			} else {

				if (isValidationMode() && !isOwnedBy(item)) {

					tipText = STRINGS[2];
					buttonText = STRINGS[13];
					context.setResult(ResultCode.OUTVALIDATED,
						true);

					al = (e) -> {

						try {

							Files.delete(item.getLocation());

						} catch (IOException e1) {

							if (Log.logger != null) {

								Log.logger.error(
										STRINGS[3]
												+ item.getFilePath() + "\n"
												+ e1.toString());
							}
						}
						this.context.getDocuments().refresh();
					};
				}
			}
			break;

		default:
			break;
		}

		button.accessMode = state;

		if (buttonText == null || tipText == null)

			return false;

		button.setSize(Integer.valueOf(16))
			.setText("").setLabel(new Messages(buttonText))
				.setHint(display);

		if (al != null) {

			button.setAction((Action) al);
		}

		return true;
	}

	@Override
	@NonNull
	public ResultCode getStateFor(Document2 item) {
		Subscription state = item.getSubscription();
		if (state == null)
			return null;
		switch (state) {
		case PENDING:
			return isOwnedBy(item) ? ResultCode.OUTPENDING
					: ResultCode.INPENDING;
		case VALIDATED:
			return isOwnedBy(item) ? ResultCode.INVALIDATED
					: ResultCode.OUTVALIDATED;
		case REFUSED:
			return isOwnedBy(item) ? ResultCode.INREFUSED : ResultCode.OUTREFUSED;
		default:
			return ResultCode.NONE;
		}
	}

}
