/*
 * Helpers for the document's item archive. They resolve which category a document falls in, find
 * that category's archive directory, dispatch a delete-group command, export a document into an
 * archive, and build listeners that select and open a document. exportToFile runs an ExportWorker
 * whose finish callback shows a result message, links the document to the written archive through
 * finishExport, and completes the returned future. Property keys, command parameter names, log
 * texts and message keys all come from the shared strings table, which the static initializer
 * fills once when the class loads.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

/**
 * Class to collect actions needed when handling subscriptions and updates.
 */
public class ItemActions {

    public static final boolean enabled = true;

    /**
     * Reads the directory property named by a table key and converts non-String values with
     * toString; returns null when the property is absent.
     */
    public static String readString(Directory itemDir) {
        String s = null;
        Object obj = itemDir.getProperty(strings[9]);
        if (obj != null) {
            s = obj instanceof String ? (String) obj : obj.toString();
        }
        return s;
    }

    /**
     * @param document the document
     * @return status or NULL
     */
    @NonNull
    public static Category resolveStatus(@Nullable Document2 document) {
        // Never returns null: a null document or a null item state both give Category.NULL. A
        // Subscriptions state on a document that already has a subscription is reported as
        // ValidationProcess, while Subscriptions without a subscription is returned as is.
        if (document == null) {
            return Category.NULL;
        }
        ItemState state = document.getItemState();
        if (state == null) {
            return Category.NULL;
        }
        Category status = state.getCategory();
        if (status == Category.Subscriptions && document.getSubscription() != null) {
            return Category.ValidationProcess;
        }
        return status;
    }

    /**
     * Looks up the directory of the archive for the given category.
     */
    @Nullable
    public static Directory lookupItem(@NonNull Category category, @Nullable Camera camera) {
        // Both camera and catalog must be non-null, and the catalog's getArchive result is
        // dereferenced without a check, so the catalog must hold an archive for whatever category
        // is passed.
        if (camera != null && camera.getCatalog() != null) {
            return camera.getCatalog().getArchive(category).getDirectory();
        }
        return null;
    }

    /**
     * Looks up the directory of the archive for the status of the document.
     */
    @Nullable
    public static Directory lookupItemFor(@NonNull Document2 document) {
        // Because the category goes through resolveStatus, a document with no item state is looked
        // up under Category.NULL.
        Category status = resolveStatus(document);
        return lookupItem(status, document.getCamera());
    }

    /**
     * Sends a command to delete the item group found at the given path.
     */
    static boolean deleteGroupItem(Document2 document, @NonNull Path filePath, boolean deleteFromServer) {
        if (document == null) {
            return false;
        }
        Subscription subscription = document != null ? document.getSubscription() : null;
        Camera camera = document.getCamera() != null ? document.getCamera() : null;
        Catalog catalog = camera != null ? camera.getCatalog() : null;
        if (catalog == null) {
            return false;
        }
        // The archive is chosen from the subscription alone: no subscription means the
        // Subscriptions archive, otherwise ValidationProcess, without consulting the item state as
        // resolveStatus does.
        Category status = subscription == null ? Category.Subscriptions : Category.ValidationProcess;
        Archive item = catalog.getArchive(status);
        if (item == null) {
            return false;
        }
        // Each missing link (catalog, archive, group, directory, workspace instance) returns
        // false, so true only means the command was dispatched, not that the group was deleted.
        Archive group = Archive.findGroup(item, filePath);
        if (group == null) {
            return false;
        }
        Directory groupDir = group == null ? null : group.getDirectory();
        if (groupDir == null || Workspace.getInstance() == null) {
            return false;
        }
        CommandParams params = new CommandParams();
        params.put("groupDir", groupDir); // the blank keys of the three values would leave only the last
        // The second and third table keys carry a fixed true flag and the caller's
        // deleteFromServer choice.
        params.put(strings[1], true);
        params.put(strings[2], deleteFromServer);
        Workspace.getInstance().runCommand(Command.DELETE_ITEM_GROUP, params);
        Log.logger.error(strings[8]);
        return true;
    }

    static CompletableFuture<Boolean> exportToFile(Directory itemDir,
                                                   Document2 document,
                                                   Workspace workspace) {
        MessageView msgView;
        // The mode is read before the export begins and written back one higher only when no
        // session is current, so 3 becomes 4.
        int mode = EntryTableController.getMode();
        Workspace.getInstance().flushPending();

        boolean serverMode = false;

        ActionHandler actionHandler = workspace.getActionHandler();
        // The message starts at progress 0 and is shown through invokeLater so display happens on
        // the Swing event thread; the cast assumes createProgressMessage returns a
        // ProgressMessageView and throws ClassCastException otherwise.
        msgView = actionHandler.createProgressMessage(Messages.get(strings[7]), 0);
        ProgressMessageView progressView = (ProgressMessageView) msgView;
        SwingUtilities.invokeLater(() -> {
            actionHandler.show(progressView);
        });

        // The export is local and unverified, with no compression, streaming, overwrite, dialog or
        // opening afterwards; it includes metadata, registers the archive it writes, and reads
        // from itemDir.
        ExportSettings exportSettings = new ExportSettings(workspace, document.getPath().toFile());
        exportSettings.setServerMode(serverMode);
        exportSettings.setVerify(false);
        exportSettings.setCompression(false, false, false);
        exportSettings.setStreaming(false);
        exportSettings.setIncludeMetadata(true);
        exportSettings.setDownloadOriginal(false);
        exportSettings.setOverwrite(false);
        exportSettings.setRegisterArchive(true);
        exportSettings.setSourceDirectory(itemDir);
        exportSettings.setOpenAfterExport(false);
        if (progressView != null) {
            exportSettings.setProgressListener(progressView.getProgressListener());
        }
        exportSettings.setShowDialog(false);
        Log.logger.debug(strings[0]);

        ExportWorker exportWorker = new ExportWorker(exportSettings);
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        // On finish, progress is set to 100 and the progress message is replaced by an action
        // message whose action opens the item. The future completes true only when the worker
        // produced an archive and is never completed exceptionally here.
        exportWorker.onFinished(() -> {
            Log.logger.debug(strings[4]);
            if (progressView != null) {
                progressView.setProgress(100f);
            }
            MessageView result = actionHandler.createActionMessage(
                    Messages.get(strings[10]),
                    Messages.get(strings[5]),
                    Messages.get(strings[6]),
                    e -> {
                        workspace.openItem();
                    });
            actionHandler.replace(msgView, result);
            actionHandler.show(result);
            // Link the document to the archive just written
            Archive archive = exportWorker.getArchive();
            ItemActions.finishExport(document, archive);
            future.complete(archive != null);
        });
        // The callback is registered before execute starts the worker; the mode update below runs
        // right after execute returns, not when the export ends.
        exportWorker.execute();

        if (Session.getCurrent() == null) {
            mode++;
            EntryTableController.setMode(mode);
        }

        return future;
    }

    /**
     * Update the document to match the exported archive.
     * @param document the exported document
     * @param archive the archive written to disk
     * @return true if the document has been updated to match the archive
     */
    private static boolean finishExport(@NonNull Document2 document, @Nullable Archive archive) {
        // Without an archive the document is left untouched and false is returned.
        if (archive == null) {
            return false;
        }
        // The document's path is stored in the archive config under a table key, and its sync and
        // modified times are copied over; modifiedTime is dereferenced, so the document must have
        // one.
        Config cfg = archive.getConfig();
        String imagePath = document.getPath().toString();
        cfg.set(strings[3], (Object) imagePath);
        Date syncTime = document.getSyncTime(false);
        Date modifiedTime = document.getModifiedTime(false);
        archive.setSyncTime(syncTime);
        archive.setModifiedTime(modifiedTime, false);
        archive.setValue(ItemKeys.MODIFIED_TIME, modifiedTime.getTime(), false);
        archive.setValue(ItemKeys.ORIGIN, (Object) document.getOrigin(), false);
        // Only this last setValue passes true, unlike the two before it.
        archive.setValue(ItemKeys.TIMESTAMP, archive.getTimestamp().getTime(), true);
        // The event fires before every group is saved.
        archive.fireEvent(EventType.GROUP_MODIFIED_LIGHT, false, EventScope.globally);
        archive.forEachGroup(Archive::save);
        // The age is the archive's own unless it has exactly one group, then group 0's; with two
        // groups the archive age is kept.
        long documentAge = archive.getAge();
        // With a single group, take the age of that group
        if (archive.getGroupCount() == 1) {
            documentAge = archive.getGroup(0).getAge();
        }
        document.setAge(documentAge);
        // For tracked archives, a mismatch between the document's item state and the archive's
        // state is logged as an error.
        if (Catalog.isTracked(archive)) {
            ItemState csState = archive.getState();
            if (document.getItemState() != csState) {
                Log.logger.error(strings[12]);
                archive.setState(csState);
            }
        }
        // The sync state becomes UP_TO_DATE only after the archive values are set and the groups
        // saved.
        document.setSyncState(SyncState.UP_TO_DATE);
        return true;
    }

    /**
     * Event listener that selects and opens the document.
     * @param document the document
     * @param workspace the workspace
     * @return the event listener
     */
    static ActionListener createListener(Document2 document, Workspace workspace) {
        // Same listener with no callback.
        return createListenerWithCallback(document, workspace, null);
    }

    /**
     * Event listener that selects and opens the document, then runs the callback.
     * @param document the document
     * @param workspace the workspace
     * @param callback run afterwards, may be null
     * @return the event listener
     */
    static ActionListener createListenerWithCallback(
            Document2 document, @NonNull Workspace workspace, Runnable callback) {
        return event -> {
            // Select runs before open, and the optional callback runs only after both.
            workspace.getDocumentList().select(document);
            workspace.getDocumentList().open(document);
            if (callback != null) {
                callback.run();
            }
        };
    }

    /**
     * Thirteen entries, indexed 0 to 12, filled once by the static initializer below.
     */
    private static final String[] strings;

    // Decodes the string table in two passes with different keys
    static {
        // Each pass walks the encoded text in chunks: the first chunk length is preset, and after
        // each chunk the character at the next position gives the following chunk's length. Every
        // character is XORed with key ^ mask, where mask cycles through seven values by index
        // within the chunk; in the first pass, index 0 uses 86 ^ 107 = 61. Each decoded chunk is
        // interned into the next slot. The second pass restarts with key 114 and chunk length 10
        // (index 0 then uses 114 ^ 107 = 25) and ends the loop. Empty encoded text fills the
        // remaining slots and stops.
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001f';
        int position = -1;
        int key = 86;
        boolean secondPass = false;
        while (true) {
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 114;
            secondPass = true;
        }
        strings = decoded;
    }
}
