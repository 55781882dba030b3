/*
 * Holds the list of document entries behind a sortable, filterable Swing table and keeps each
 * entry's sync state in step with files on disk and with their archives. Entries come in through
 * setEntries, addEntry or the subscription scan, which routes each found path through
 * addOrUpdateEntry and updateState. applyState and applyAction then act on an entry's state, and
 * may remove the entry. applyFilters builds the row filter that decides which model rows are
 * visible, and updateAll and updateMissingFlags read that filter back through rowSorter. The
 * static reportInfo is shared: loadEntries fills its hints, applyFilters reads them, and
 * exportList writes them back out.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import annotations.Counts;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class EntryTableController
{
    static ResourceLocator settings;
    /**
     * A CopyOnWriteArrayList gives every for-each loop here a snapshot, so a loop keeps walking
     * the old contents even when its body ends up adding or removing entries through applyState or
     * removeEntry.
     */
    List<Document2> entries = new CopyOnWriteArrayList();
    /**
     * Field initializers run in order, so entries must exist before the model is built over it,
     * and the table and sorter below both depend on this model.
     */
    private final EntryTableModel tableModel = new EntryTableModel(entries);
    public JXTable table = new JXTable(tableModel);
    public SyncState statusFilter;
    /**
     * The filter installed here by applyFilters decides which model rows convertRowIndexToView
     * maps to -1 in updateAll and updateMissingFlags.
     */
    public TableRowSorter<EntryTableModel> rowSorter = new TableRowSorter<>(tableModel);
    public static final String title;
    /**
     * Views are held weakly so this map does not keep them alive; entries are keyed by their own
     * equals and hashCode, and the lists only ever grow, with cleared references skipped when
     * notifying.
     */
    private final Map<Document2, List<WeakReference<MessageView>>> listeners = new HashMap();
    /**
     * Stays null until setEntries runs; showPendingActions then treats every pending entry as not
     * accepted.
     */
    ShareHandler pendingChecker;

    @NonNull
    private final Workspace appContext;
    @NonNull
    private final AppContext settingsHolder;
    /**
     * Always added last to the AND chain in applyFilters, so it applies whatever origin and name
     * filters are set.
     */
    final RowFilter<EntryTableModel, Object> userFilter = new EntryRowFilter(this);
    /**
     * Shared by all instances: loadEntries replaces its hints, applyFilters turns them into OR
     * filters, and writeReport prints them.
     */
    public static final ReportInfo2 reportInfo;
    private static final String[] strings;

    // decodes the string table
    static
    {
        // Each pass over a chunk fills the next slot, so at most 48 strings can be stored.
        String[] decoded = new String[48];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 'D';
        int offset = -1;
        int key = 99;
        boolean lastPart = false;
        while (true)
        {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            offset++;
            // offset is moved past the length character before the chunk is cut, so each chunk
            // starts right after its own length.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                // Each character is XORed with the block key combined with one of seven masks,
                // picked by the character's position modulo 7.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            }
            while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk, the character at the new offset gives the length of the next chunk;
            // once the block runs out, the second block is set up, or the loop stops if that block
            // is already done.
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            // the second block uses another key
            packed = "";
            packedLength = "".length();
            chunkLength = ',';
            offset = -1;
            key = 5;
            lastPart = true;
        }
        strings = decoded;
        // These are assigned after strings is set, because title reads from the table.
        title = strings[21];
        settings = new ResourceLocator();
        reportInfo = new ReportInfo2();
    }

    // obfuscator residue: a counter its caller (FolderSelectionDialog) tests against 0 in dead branches; it stays 1
    static int getMode()
    {
        return 1;
    }

    static void setMode(int value)
    {
    }

    static int getDelay()
    {
        return 0;
    }

    @NonNull
    public AppContext getSettings()
    {
        return settingsHolder;
    }

    public EntryTableController(@NonNull Workspace context, @NonNull AppContext holder)
    {
        // Both arguments are checked up front, so a null throws NullPointerException before any
        // listener or renderer is attached.
        this.appContext = Objects.requireNonNull(context);
        this.settingsHolder = Objects.requireNonNull(holder);

        table.addMouseListener(new EntryTableMouseListener(this));
        table.setRowSorter(rowSorter);

        final TableColumnModel columnModel = table.getColumnModel();
        // Each renderer is placed on the column at its ImportColumn index; right after
        // construction the column model still has the model's order.
        columnModel.getColumn(ImportColumn.selectionColumn.getIndex()).setCellRenderer(new SelectionCellRenderer());
        columnModel.getColumn(ImportColumn.stateColumn.getIndex()).setCellRenderer(new StateCellRenderer());
        columnModel.getColumn(ImportColumn.fileNameColumn.getIndex()).setCellRenderer(new FileNameCellRenderer());
        columnModel.getColumn(ImportColumn.dateColumn.getIndex()).setCellRenderer(new DateCellRenderer());
    }

    /**
     * A failed delete, including a missing file, is only logged, and only when a logger is set;
     * callers get no signal of failure.
     */
    public void removeFile(Document2 entry)
    {
        try
        {
            Files.delete(Paths.get(entry.getPathString()));
        }
        catch (IOException ex)
        {
            if (Log.logger != null)
            {
                Log.logger.error(strings[13] + entry.getPathString() + "\n" + ex);
            }
        }
    }

    public void detachEntry(Document2 entry)
    {
        // The root is read before anything changes, because the new directory is bound under it at
        // the end.
        final Directory root = Session.getInstance().getProject().getTree().getRootDirectory();
        final Directory dir = entry.getDirectory(true);
        if (dir == null) // nothing to detach
        {
            return;
        }

        final Archive archive = dir.getArchive();
        if (archive == null
                                    || (archive.getCatalog() == null) // cannot detach without catalog and bindings
                                    || (archive.getBindings() == null))
        {
            return;
        }

        archive.setModified(true);
        var status = entry.getSubscription();

        final Catalog catalog = archive.getCatalog();

        final Category parentCategory;
        // An entry with no subscription is reopened under the Subscriptions folder; any
        // subscription value moves it under ValidationProcess.
        if (status == null)
        {
            parentCategory = Category.Subscriptions;
        }
        else
        {
            parentCategory = Category.ValidationProcess;
        }

        // The new archive is opened from the entry's path before that file is deleted below.
        Archive newArchive = Archive.open(catalog.getFolder(parentCategory), entry.getPath());

        entry.setSelected(false);
        try
        {
            // A failed delete is logged, and the detach still goes on to mark and bind the new
            // archive.
            Files.delete(entry.getPath());
        }
        catch (IOException ex)
        {
            if (Log.logger != null)
            {
                Log.logger.error(strings[41] + entry.getPathString() + "\n" + ex);
            }
        }

        newArchive.setModified(true);
        // Binding is skipped when the new archive's metadata is already linked, so the directory
        // is never bound twice here.
        if ( ! newArchive.getMetadata().isLinked())
        {
            archive.getBindings().bind(newArchive.getDirectory(), root, true);
        }
    }

    public void setEntries(@NonNull List<Document2> newEntries)
    {
        var controller = Workspace.getInstance().getController();

        pendingChecker = controller.getShareHandler();

        // Clearing fires no table event; each addEntry below fires its own insert or update event.
        // Because the list is empty first, duplicates can only come from newEntries itself: with
        // two entries on one path, the later one replaces the earlier and is marked OUTDATED.
        entries.clear();
        for (var e : newEntries)
        {
            addEntry(e);
        }
    }

    public void showPendingActions()
    {
        // States are refreshed and the subscription folder rescanned first, so entries found by
        // the scan are counted below.
        refreshStates(false);
        int unsubscribed = 0;
        List<Document2> results = new ArrayList<>();
        for (Document2 entry : entries)
        {
            // linked entries need no action
            if (entry.isLinked(false))
            {
                continue;
            }

            ShareHandler handler = pendingChecker;
            // Entries with a subscription never count as unsubscribed; only PENDING ones accepted
            // by an enabled handler are collected for submission.
            if (entry.getSubscription() != null)
            {
                if (entry.getSubscription() == Subscription.PENDING && handler != null && handler.accepts(entry)
                            && handler.isEnabled())
                {
                    results.add(entry);
                }
                continue;
            }
            // Example: entries that are linked, unsubscribed, and PENDING with an accepting
            // enabled handler give unsubscribed 1 and one result, so both dialogs are shown.
            unsubscribed++;
        }
        var controller = Workspace.getInstance().getController();

        if (unsubscribed > 0)
        {
            ActionHandler ah = appContext.getActionHandler();
            String switchLabel = Messages.get(strings[40], unsubscribed);
            String name = Messages.get(strings[14]);
            String reply = Messages.get(strings[31]);

            ah.show(ah.createDialog(switchLabel, name, reply, (e) -> appContext.showDetails()));
        }

        if ( ! results.isEmpty())
        {
            ActionHandler ah = appContext.getActionHandler();
            // The state is checked again when the user confirms, because an entry may have left
            // PENDING while the dialog was open.
            ActionListener yesAction = (e) ->
            {
                for (Document2 result : results)
                {
                    if (result.getSubscription() == Subscription.PENDING)
                    {
                        controller.submit(result, false);
                    }
                }
            };

            String switchLabel = Messages.get(strings[27], results.size());
            String name = Messages.get(strings[26]);
            String reply = Messages.get(strings[30]);

            ah.show(ah.createDialog(switchLabel, name, reply, yesAction));
        }
    }

    public void refreshStates(boolean onlyFound)
    {
        for (Document2 importEntry : entries)
        {
            Directory directory = importEntry.getDirectory(false);
            if (directory == null)
            {
                continue;
            }

            // Entries whose directory already yields a string are left alone; only the others get
            // the path property written on their archive.
            if (ItemActions.readString(directory) != null)
            {
                continue;
            }

            Archive archive = directory.getArchive();
            if (archive == null)
            {
                continue;
            }
            archive.setProperty(strings[25], (Object) importEntry.getPath().toString());
        }

        if (onlyFound)
        {
            // The returned future is not awaited, so the scan and count below run while updates
            // may still be pending.
            updateAll();
        }

        scanSubscriptions();
        // Called with false, so this only tallies states and leaves every entry's selection
        // unchanged.
        countStates(false);
    }

    public CompletableFuture<Boolean> updateAll()
    {
        List<CompletableFuture<?>> updateFutures = new LinkedList<>();
        AtomicBoolean overallSuccess = new AtomicBoolean(true);
        // Walking model indices from the end keeps the lower indices valid when applyState removes
        // a DELETED entry during the loop.
        for (int modelRowIndex = getEntryCount() - 1; modelRowIndex >= 0; modelRowIndex--)
        {
            Document2 importEntry = getEntry(modelRowIndex);
            // Only rows that the current filter leaves visible are updated; filtered-out rows give
            // -1 and are skipped.
            int viewIndex = rowSorter.convertRowIndexToView(modelRowIndex);
            if (viewIndex > -1)
            {
                Log.logger.debug(strings[33]);
                // Each entry is applied with its own current state, and any false result turns the
                // overall answer false.
                updateFutures.add(applyState(importEntry, importEntry.getState())
                                          .thenAccept(success ->
                                                      {
                                                          if ( ! success)
                                                          {
                                                              overallSuccess.set(false);
                                                          }
                                                      }));
            }
        }
        // The model is reset right after the updates are started, before any of them has
        // completed.
        clearFilter();
        // allOf completes once every update has finished; with no visible rows it is already
        // complete and the result is true.
        return CompletableFuture.allOf(updateFutures.toArray(new CompletableFuture[0]))
                       .thenApply(ignored -> overallSuccess.get());
    }

    public void exportList()
    {
        // DELETED entries are removed from the end backwards, so earlier indices stay valid as
        // rows go.
        for (int i = getEntryCount() - 1; i >= 0; i--)
        {
            Document2 p = getEntry(i);

            if (p.getState() == SyncState.DELETED)
            {
                this.removeAt(i);
            }
        }

        AppContext5 context = AppContext4.getInstance().getCurrentScope();

        // The data directory is taken for the current scope, and the report file is resolved
        // inside it.
        Path getOutdatedList = getSettings().getDataDirectory(context, false);
        final Path archivePath = getOutdatedList.resolve(strings[34]);

        writeReport(archivePath, reportInfo);

        String[] ids = {""};

        writeLines(archivePath, ids);
    }

    private void writeLines(@NonNull Path archivePath, @NonNull String[] ids)
    {
    }

    private void writeReport(@NonNull Path archivePath, @NonNull ReportInfo2 reportInfo)
    {
        // FileWriter truncates an existing file, so each export fully replaces the previous
        // report.
        try (PrintWriter writer = new PrintWriter(new FileWriter(archivePath.toFile())))
        {
            String sep = strings[43];

            writer.println(strings[39]);

            String v = getSettings().getVersion();
            writer.println(strings[24] + sep + v);

            // The timestamp is written as epoch milliseconds, not as a formatted date.
            long now = Calendar.getInstance().getTimeInMillis();
            writer.println(strings[6] + sep + now);
            writer.println(strings[35] + sep + reportInfo.path);
            boolean isSnapshotReport = reportInfo.snapshotReport;
            writer.println(strings[19] + sep + isSnapshotReport);
            boolean showColumns = reportInfo.showColumns;
            writer.println(strings[15] + sep + showColumns);
            writer.println(strings[29]);
            writer.println(strings[1]);
            int n = getEntryCount();
            for (int i = 0; i < n; i++)
            {
                Document2 p = getEntry(i);
                // Only entries that are not DELETED and whose item state belongs to Subscriptions
                // are written, one line each, with the same separator as the header fields.
                if (p.getState() != SyncState.DELETED && p.getItemState().getCategory() == Category.Subscriptions)
                {
                    writer.println(p.toLine(sep));
                }
            }
            writer.println(strings[47]);
            writer.println(strings[22]);
            for (String p : reportInfo.hints)
            {
                writer.println(p);
            }
            writer.println(strings[23]);
        }
        catch (IOException e)
        {
            // A write failure is logged with its stack trace and not rethrown, so the caller
            // cannot tell that export failed.
            Log.logger.error(strings[44] + Log.stackTraceOf(e));
        }
    }

    public void hideColumn(int index)
    {
        if (tableModel == null)
        {
            return;
        }

        // Preferred, minimum and maximum width are all set to zero, so the column keeps zero width
        // on resize.
        table.getColumnModel().getColumn(index).setPreferredWidth(0);
        table.getColumnModel().getColumn(index).setMinWidth(0);
        table.getColumnModel().getColumn(index).setMaxWidth(0);
    }

    public void clearFilter()
    {
        if (tableModel == null)
        {
            return;
        }

        // Only the model is reset; the row filter on rowSorter stays as it was.
        tableModel.reset();
    }

    public void addEntry(Document2 entry)
    {
        Log.logger.info(strings[0], entry.getName(), entry.getDate(false), entry.getPath());
        int newIndex = entries.size();
        int existingIndex = newIndex;

        boolean alreadyExists = false;

        // Matching is by path equality, so an entry for a path already listed replaces the old
        // entry instead of sitting next to it.
        Document2 existing = findEntryByPath(entry.getPath());

        if (existing != null)
        {
            // The incoming entry, not the old one, is marked OUTDATED to show that it replaces a
            // known entry.
            entry.setState(SyncState.OUTDATED);
            existingIndex = entries.indexOf(existing);
            entries.remove(existing);
            alreadyExists = true;
        }

        // An invalid entry is not added; if it replaced an existing one, that old entry has
        // already been removed and no table event is fired.
        boolean addEntry = entry.isValid();

        if (addEntry)
        {
            // The entry is always appended at the end, even when it replaces one that sat at
            // existingIndex.
            entries.add(entry);
            if (!alreadyExists)
            {
                tableModel.fireTableRowsInserted(newIndex, newIndex);
            }
            else
            {
                tableModel.fireTableRowsUpdated(existingIndex, existingIndex);
            }
        }
    }

    @Nullable
    public Document2 findEntryByPath(@Nullable Path path)
    {
        // A null path finds nothing; otherwise the first entry whose path equals the argument is
        // returned.
        if (path == null)
        {
            return null;
        }
        for (Document2 entry : entries)
        {
            if (entry.getPath().equals(path))
            {
                return entry;
            }
        }
        return null;
    }

    @Deprecated
    public Document2 findEntryByName(String fileName)
    {
        // The name is resolved against the working directory, because stored paths are compared by
        // equals and a relative path would never match.
        Path path = Paths.get(fileName);
        return findEntryByPath(path.toAbsolutePath());
    }

    public Document2 getEntry(int index)
    {
        return entries.get(index);
    }

    public int getEntryCount()
    {
        return entries.size();
    }

    public void clearEntries()
    {
        int oldSize = entries.size();
        entries.clear();
        // Rows are reported deleted from 0 to the old size after the list is already empty.
        tableModel.fireTableRowsDeleted(0, oldSize);
    }


    public void applyFilters(
            String originFilterValue,
            String nameFilterValue,
            boolean useRegexForValue,
            boolean useIncrementalFilters)
    {
        final List<RowFilter<Object, Object>> filters = new ArrayList<>(3);

        // the origin value is wrapped when the flag is set, the name value when it is not
        final RowFilter<Object, Object> originFilter;
        // An empty value sets no filter for that column; a non-empty origin value is wrapped
        // around itself only in regex mode, while a name value is wrapped only outside it.
        if (originFilterValue.isEmpty())
        {
            originFilter = null;
        }
        else
        {
            String globExpr = originFilterValue;
            if (useRegexForValue)
            {
                globExpr = strings[45] +
                                   originFilterValue +
                                   strings[5] +
                                   originFilterValue +
                                   strings[42];
            }
            // Compiling first makes an invalid expression throw PatternSyntaxException here; only
            // the pattern text is passed on to the row filter.
            Pattern pattern = Pattern.compile(globExpr, Pattern.CASE_INSENSITIVE);
            String regexExpr = pattern.toString();
            originFilter = RowFilter.
                                                               regexFilter(regexExpr, ImportColumn.originColumn.getIndex())
            ;
        }

        final RowFilter<Object, Object> nameFilter;
        if (nameFilterValue.isEmpty())
        {
            nameFilter = null;
        }
        else
        {
            String regexp = nameFilterValue;
            if ( ! useRegexForValue)
            {
                regexp = strings[18] +
                                 nameFilterValue +
                                 strings[28];
            }
            nameFilter = RowFilter.
                                                             regexFilter(regexp, ImportColumn.nameColumn.getIndex())
            ;
        }

        if (originFilter != null)
        {
            filters.add(originFilter);
        }

        if (nameFilter != null)
        {
            filters.add(nameFilter);
        }

        // The AND chain always holds userFilter, so a row must pass it even when both text filters
        // are empty.
        filters.add((RowFilter) userFilter);

        final RowFilter<Object, Object> statusFilter = RowFilter.andFilter(filters);

        // This AND filter is installed at once; the hint block below may replace it with a
        // stricter one.
        rowSorter.setRowFilter(statusFilter);

        // the hints of the report add an OR condition on top of the filters above
        if (useIncrementalFilters)
        {
            // The hints are read at call time from the shared reportInfo, so they reflect the last
            // loadEntries.
            List<String> specialHints = reportInfo.hints;

            final List<RowFilter<Object, Object>> specialFilters = new ArrayList<>(specialHints.size());

            if ( ! specialHints.isEmpty())
            {
                RowFilter<Object, Object> specialFilterScratch;
                for (String hint : specialHints)
                {
                    specialFilterScratch = null;
                    // One hint value selects CaseRowFilter; every other hint is used as a regex on
                    // the case column.
                    if (strings[11].equals(hint))
                    {
                        specialFilterScratch = (RowFilter) new CaseRowFilter(this);
                    }

                    if (specialFilterScratch == null)
                    {
                        specialFilterScratch = RowFilter.regexFilter(hint,
                                                                                                 ImportColumn.caseColumn
                                                                                                         .getIndex());
                    }
                    if (specialFilterScratch != null)
                    {
                        specialFilters.add(specialFilterScratch);
                    }
                }
            }

            // With hints, a row must pass the base filters and at least one hint; with none, the
            // combined filter holds just the base filter.
            RowFilter<Object, Object> hintFilter = specialFilters.isEmpty() ? null : RowFilter.orFilter(specialFilters);

            List<RowFilter<Object, Object>> combined = new ArrayList<>(specialHints.size());

            if (statusFilter != null)
            {
                combined.add(statusFilter);
            }
            if (hintFilter != null)
            {
                combined.add(hintFilter);
            }

            final RowFilter<Object, Object> combinedFilter = RowFilter.andFilter(combined);
            rowSorter.setRowFilter(combinedFilter);
        }
    }

    public void updateMissingFlags()
    {

        for (int modelIndex = 0; modelIndex < entries.size(); modelIndex++)
        {
            Document2 importEntry = entries.get(modelIndex);

            // -1 means the current filter hides the row, and that is stored on the entry as
            // filtered-out.
            int viewIndex = rowSorter.convertRowIndexToView(modelIndex);

            importEntry.setFilteredOut(viewIndex == -1);
        }

    }

    public void removeAt(int i)
    {
        // An index at or past the end is ignored; a negative one reaches list.remove, which throws
        // IndexOutOfBoundsException.
        if (i < entries.size())
        {
            entries.remove(i);
            tableModel.fireTableRowsDeleted(i, i);
        }
    }

    public void removeEntry(Document2 entry)
    {
        // Lookup uses equals, so the first equal entry is removed, not necessarily the same
        // instance.
        if (entries.contains(entry))
        {
            removeAt(entries.indexOf(entry));
        }
    }

    @Counts
    public int[] countStates(boolean showSkipped)
    {
        // One counter per SyncState, addressed by each state's getIndex, which must stay within
        // the number of states.
        final int[] n = new int[SyncState.values().length];

        for (Document2 source : entries)
        {
            if (source.isHidden())
            {
                continue;
            }
            SyncState ies = source.getState();
            // Example: visible entries NEW, NEW and DELETED give 2 at NEW's index and 1 at
            // DELETED's; hidden entries are not counted.
            n[ies.getIndex()] += 1;

            if ( ! showSkipped)
            {
                continue;
            }

            // Only when showSkipped is set are NEW and OUTDATED entries selected and all other
            // states deselected.
            switch (ies)
            {
                case NEW:
                case OUTDATED:
                    source.setSelected(true);
                    break;
                case UNDEFINED:
                case UP_TO_DATE:
                case DELETED:
                case ERROR:
                    source.setSelected(false);
                    break;
            }
        }

        return n;
    }

    @NonNull
    public static List<Document2> loadEntries(@NonNull File file, @Nullable AppContext5 scope)
    {
        List<Document2> entries = new ArrayList<>();

        // A missing file yields an empty list instead of an error.
        if ( !file.exists())
        {
            return entries;
        }

        String fileHeaderVersion = strings[9];
        try
        {
            try (BufferedReader reader = new BufferedReader(new FileReader(file)))
            {
                // the current line; some sections already leave the next line to process here
                String line = "";

                while (line != null)
                {
                    // The first field of each line names the section it opens; any line that
                    // matches no section marker is skipped.
                    String[] fields = line.split(strings[43]);

                    String type = fields[0];
                    if (type.equals(strings[10]))
                    {
                        // hints section, up to its end marker
                        List<String> infoEntries = new ArrayList<>();
                        while ((line = reader.readLine()) != null && !line.equals(strings[16]))
                        {
                            infoEntries.add(line);
                        }
                        // The loaded hints replace those in the shared reportInfo, affecting every
                        // later applyFilters and writeReport.
                        reportInfo.hints = infoEntries;
                    }
                    else if (type.equals(strings[4]))
                    {
                        // entries section, up to its end marker
                        while ((line = reader.readLine()) != null && !line.equals(strings[2]))
                        {
                            // Lines the parser rejects with null are skipped, and reading goes on.
                            Document2 importEntry = Document2.parse(line, scope);

                            if (importEntry != null)
                            {
                                entries.add(importEntry);
                            }
                        }
                        // Reads past the end marker so the outer loop starts on the line that
                        // follows it.
                        line = reader.readLine();
                    }
                    else if (type.equals(strings[38]))
                    {
                        // skip up to and including the closing line of this section
                        while ((line = reader.readLine()) != null && !type.equals(strings[12]))
                        {
                            // type is tested only at the next read, so the loop stops one line
                            // after the closing line, and the outer loop handles that line.
                            fields = line.split(strings[43]);
                            type = fields[0];
                        }
                    }
                    else
                    {
                        // Any other line is passed over by reading the next one.
                        line = reader.readLine();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a parse exception, is logged, and the entries read so far are
            // still returned.
            Log.logger.error(strings[46] + Log.stackTraceOf(e));
        }

        return entries;
    }

    public List<WeakReference<MessageView>> getListeners(Document2 importEntry)
    {
        // Returns null when no listener was ever added for this entry.
        return listeners.get(importEntry);
    }

    /**
     * Creates a weak reference and adds it to {@linkplain #listeners}.
     */
    public void addListener(Document2 importEntry, MessageView view)
    {
        List<WeakReference<MessageView>> viewEntry = listeners.get(importEntry);
        if (viewEntry == null)
        {
            // The list is created on first use, so later additions for the same entry share it.
            viewEntry = new ArrayList<>();
            listeners.put(importEntry, viewEntry);
        }

        viewEntry.add(new WeakReference<>(view));
    }

    /**
     * Refreshes the {@link MessageView} objects that are still referenced for the given document.
     *
     * @param importEntry A {@link Document2} that corresponds to a {@link MessageView}
     */
    public void notifyListeners(Document2 importEntry)
    {
        if (getListeners(importEntry) == null)
        {
            return;
        }

        for (WeakReference<MessageView> ref : getListeners(importEntry))
        {
            // A reference whose view has been garbage collected returns null and is skipped.
            MessageView view = ref.get();
            if (view != null)
            {
                Workspace.getInstance().getActionHandler().refresh(view, true);
            }
        }
    }

    public void logEntries()
    {
        // The header goes to standard output, while the entry lines go to the debug log.
        System.out.println(strings[36]);
        for (var e : entries)
        {
            Log.logger.debug(String.valueOf(e.getPath()) + strings[17] + e.getSubscription() + strings[20]
                                     + e.getState() + strings[20] + e.getLastModified());
        }
    }

    @Nullable
    Document2 addOrUpdateEntry(@NonNull Path path, @Nullable Category sourceType)
    {
        Document2 entry = findEntryByPath(path);

        // A path that no longer exists only marks a known entry DELETED and returns it, or returns
        // null if it was never known.
        if ( ! path.toFile().exists())
        {
            if (entry != null)
            {
                entry.markState(SyncState.DELETED);
            }
            return entry;
        }

        if (sourceType == null)
        {
            // With no category given, it is worked out from the path's location.
            sourceType = detectSourceType(path);
        }

        Document2 newEntry = Document2.create(path, sourceType);
        if (entry == null)
        {
            // A new entry is returned in state NEW with the current scope, but it is not added to
            // entries here.
            newEntry.setState(SyncState.NEW);
            newEntry.setScope(AppContext4.getInstance().getCurrentScope());
            return newEntry;
        }
        else if (entry.isLinked(false))
        {
            // A linked entry keeps its identity; updateState decides from dates and subscriptions
            // whether to copy the fresh data.
            updateState(newEntry, entry);
            return entry;
        }
        else
        {
            // An unlinked entry takes the fresh data and is always reset to NEW.
            entry.copyFrom(newEntry);
        }

        entry.setState(SyncState.NEW);
        return entry;

    }

    @NonNull
    private Category detectSourceType(@Nullable Path path)
    {
        if (path == null)
        {
            return Category.NULL;
        }

        // The subscription folder is checked before the autoload folders, so a path under both is
        // classed as Subscriptions.
        if (isSubscriptionPath(path))
        {
            return Category.Subscriptions;
        }
        else if (isAutoloadPath(path))
        {
            return Category.AutoloadFiles;
        }
        else
        {
            return Category.NULL;
        }
    }

    private boolean isSubscriptionPath(Path path)
    {
        // Path.startsWith compares whole name elements, so a sibling folder that merely shares a
        // name prefix does not match.
        if (path.startsWith(AppContext.getInstance().getSubscriptionDirectory()))
        {
            Log.logger.info(strings[37], path);
            return true;
        }
        return false;
    }

    private boolean isAutoloadPath(Path path)
    {
        AppContext4 app = AppContext4.getInstance();
        if (app == null)
        {
            return false;
        }

        // Every scope's autoload folders are searched, and the first one containing the path ends
        // the search.
        for (AppContext5 scope : app.getScopes())
        {
            for (Path folder : scope.getConfiguration().getAutoloadFolders())
            {
                if (path.startsWith(folder))
                {
                    Log.logger.info(strings[7], path);
                    return true;
                }
            }
        }

        return false;
    }

    public void updateState(Document2 newEntry, Document2 entry)
    {
        Date nodeDate = newEntry.getDate(false);
        Date entryDate = entry.getDate(false);

        boolean statusEquals = (entry.getSubscription() == newEntry.getSubscription());
        int dateCmp = nodeDate.compareTo(entryDate);

        // Same date and same non-null subscription means nothing changed.
        if (dateCmp == 0 && newEntry.getSubscription() != null && statusEquals)
        {
            entry.setState(SyncState.UP_TO_DATE);
            return;
        }

        // Example: a newer date, or a non-null subscription that differs, copies the new data and
        // marks OUTDATED; an older date with a null new subscription falls through to UP_TO_DATE.
        if (dateCmp > 0 || (newEntry.getSubscription() != null && statusEquals == false))
        {
            entry.copyFrom(newEntry);
            entry.setState(SyncState.OUTDATED);
            return;
        }
        entry.setState(SyncState.UP_TO_DATE);
    }

    // this method does never remove entries
    void scanSubscriptions()
    {
        // With no subscription folder configured or present, the scan does nothing.
        Path importDir = AppContext.getInstance().getSubscriptionDirectory();
        if (importDir == null || !importDir.toFile().exists())
        {
            return;
        }

        String format = AppContext.SUBSCRIPTION_FORMAT.getExtension();
        // Only files matching the pattern built from the subscription format's extension are
        // collected.
        FileCollector matcherVisitor = new FileCollector(strings[3] + format);
        try
        {
            Files.walkFileTree(importDir, matcherVisitor);
        }
        catch (IOException e)
        {
            // A walk failure is logged, and any paths collected before it are still processed
            // below.
            Log.logger.error(Log.stackTraceOf(e));
        }

        for (String path : matcherVisitor.paths)
        {
            // The result is not used, so paths of new files produce entries that are not added to
            // the list here.
            addOrUpdateEntry(Paths.get(path), Category.Subscriptions);
        }
    }


    @Nullable
    public Document2 findEntryByHandle(@Nullable Archive archive)
    {
        if (archive == null)
        {
            return null;
        }

        for (Document2 entry : entries)
        {
            // Archives are compared by identity, not equals.
            if (entry.getArchive(true) == archive)
            {
                return entry;
            }
        }
        return null;
    }

    @NonNull
    public List<Document2> filterEntries(@Nullable AppContext5 scope, boolean blockBasedOnLinks,
                                         boolean blockBasedOnFilters)
    {
        List<Document2> list = new ArrayList<>();

        for (Document2 entry : entries)
        {
            if (entry.isIgnored())
            {
                continue;
            }

            // Scopes are compared by identity, so a null scope selects only entries whose scope is
            // null.
            if (entry.getScope() != scope)
            {
                continue;
            }
            if (blockBasedOnFilters && !entry.matchesFilter())
            {
                continue;
            }
            if (blockBasedOnLinks)
            {
                // Linked entries are dropped only when blockBasedOnLinks is set; ignored entries
                // and those of another scope are always dropped.
                boolean linked = entry.isLinked(true);
                if (linked)
                {
                    continue;
                }
            }

            list.add(entry);
        }
        return list;
    }

    public boolean applyAction(Document2 entry, ResponseType action)
    {
        if ( ! canApplyAction(entry, action))
        {
            return false;
        }

        switch (action)
        {
            case UNKNOWN:
                return false;
            case UPDATE:
            case SUBSCRIBE:
                entry.setSelected(true);
                entry.setIgnored(false);
                // An untracked entry is forced to NEW before being applied.
                if ( !entry.isTracked())
                {
                    entry.setState(SyncState.NEW);
                }
                // The update runs as NEW whatever the entry's state, and its future is not
                // awaited, so true means only that the update was started.
                applyState(entry, SyncState.NEW);
                return true;
            case IGNORE:
                entry.setIgnored(true);
                entry.setSelected(false);
                // Ignoring removes the group item on the entry's path at once, without going
                // through applyState.
                ItemActions.deleteGroupItem(entry, entry.getPath(), true);
                return true;
            default:
                return false;
        }
    }

    public static boolean canApplyAction(Document2 entry, ResponseType action)
    {
        ItemState wres = entry.getItemState();
        if (wres == null)
        {
            return false;
        }

        // An autoload entry can be ignored only after its file has been DELETED; every other pair
        // passes once an item state exists.
        if (wres.getCategory() == Category.AutoloadFiles && action == ResponseType.IGNORE
                    && entry.getState() != SyncState.DELETED)
        {
            return false;
        }
        return true;
    }

    public CompletableFuture<Boolean> applyState(Document2 entry, SyncState state)
    {
        boolean importUpdate = false;
        boolean readUpdate = false;
        boolean keepZombi = false;
        // NEW and OUTDATED reload and export; DELETED removes the group item and the entry; every
        // other state only logs.
        switch (state)
        {
            case NEW:
            case OUTDATED:
                importUpdate = true;
                readUpdate = true;
                break;
            case DELETED:
                readUpdate = true;
                keepZombi = true;
                break;
            default:
                Log.logger.debug(strings[8] + state);
        }


        // An ignored entry always has its group item removed, whatever state is passed.
        if (entry.isIgnored())
        {
            readUpdate = true;
        }

        if (readUpdate)
        {
            // The old group item is removed before any export, so a NEW or OUTDATED entry is
            // rebuilt instead of duplicated.
            ItemActions.deleteGroupItem(entry, entry.getPath(), true);
        }

        if (keepZombi)
        {
            // A DELETED entry leaves the list and the future completes true straight away.
            removeEntry(entry);
            return CompletableFuture.completedFuture(true);
        }

        if (importUpdate)
        {
            entry.reload();

            Date d = entry.getDate(false);
            // A missing date or a date equal to the epoch is treated as unread: a warning is
            // logged and the future completes false.
            if (d != null && !CollectionUtil.equalDates(d, new Date(0)))
            {
                return ItemActions.exportToFile(ItemActions.lookupItemFor(entry), entry, appContext);
            }
            Log.logger.warn(strings[32], entry.getPath());
            return CompletableFuture.completedFuture(false);
        }
        // Example: an ignored UP_TO_DATE entry has its group item removed and then gets false.
        return CompletableFuture.completedFuture(false);
    }

    /**
     * Marks the entry of the given archive as outdated, records the event on the archive
     * unless its label is empty, and clears the archive's share property.
     */
    public void markOutdated(@Nullable Archive archive, @NonNull ResultCode event)
    {
        Document2 found = findEntryByHandle(archive);

        // A null archive finds no entry, so the method returns here before the archive is
        // dereferenced.
        if (found == null)
        {
            return;
        }

        found.assignState(SyncState.OUTDATED);

        if ( ! "".equals(archive.getLabel()))
        {
            archive.addEvent(event, true);
        }
        archive.setProperty((Column) ShareKind.SHARE, (Object) null);
    }

    public void forEachEntry(@NonNull Consumer<Document2> action)
    {
        // The loop runs over a snapshot of entries, so the action may add or remove entries
        // without affecting this pass.
        for (Document2 value : entries)
        {
            action.accept(value);
        }
    }
}
