/*
 * Models a point cloud imported from a file and placed as an entry in a project. The cloud shows a
 * segmentation mesh limited to a source entry's volume, with child entries cut out of it. An
 * import writes the chosen file into a cache under the project folder, and
 * loadPointFile/applyImportTask then load that cache as a SceneModel whose data node replaces the
 * project's data in the mesh. State round-trips through text property lines
 * (parseProperties/describe) and a binary stream (writeTo/readFrom). The property table reads and
 * edits it through getValue/setValue/getAccessMode.
 */
package unnamed;

import annotations.NonNull;

import annotations.Nullable;

import spatial.EntryFilter;

import spatial.Mode;

import app.spatial.Predicates;

import geometry.Matrix2;

import geometry.Point34;

import geometry.Transform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.BranchGroup;

/**
 * Several inherited rendering and picking hooks are answered with fixed values. The cloud is shown
 * through its segmentation mesh and the exclusion shape it registers with the mesh predicates.
 */
public class ImportedPointCloud extends PointCloudBase {
    /**
     * Returns the count taken from the loaded cache's metadata; it is 0 until applyImportTask runs
     * and again after reset or a failed import.
     */
    public long getNumPoints() {
        return pointCount;
    }

    /**
     * Package-visible and written by applyImportTask; reset and importFile clear it to 0 before
     * the cache is replaced.
     */
    long pointCount = 0;

    /**
     * Reports whether a path to the imported file is held; describe, writeTo and getValue use it
     * to decide whether to emit the path.
     */
    public boolean hasImportedFile() {
        return !CollectionUtil.isNull(importedFile);
    }

    @Override
    public int getTypeCode() {
        return typeCode;
    }

    /**
     * Builds a detached cloud with no workspace or source entry; parseProperties or readFrom is
     * expected to fill it in later.
     */
    public ImportedPointCloud() {
        this(null, null);
    }

    /**
     * The entry is bound before attach runs, so attach already sees the source entry; the project
     * comes from the entry or is null without one.
     */
    public ImportedPointCloud(@Deprecated @Nullable Workspace targetApp, Entry sourceEntry) {
        super(targetApp, sourceEntry != null ? sourceEntry.getProject() : null);
        bindEntry(sourceEntry);
        attach(targetApp, sourceEntry != null ? sourceEntry.getProject() : null);
    }

    @Override
    public void attach(@Deprecated @Nullable Workspace targetApp, Project project) {
        super.attach(targetApp, project);
    }

    /**
     * Renames the segmentation mesh first so that its label matches the new name. Creating the
     * mesh lazily here can build it with the old name as its prefix.
     */
    @Override
    public boolean setName(String name, boolean sync) {
        getSegmentation().setName(name);
        return super.setName(name, sync);
    }

    /**
     * Creates the mesh lazily and caches it. It is built over the current data node and matrix and
     * named from a table prefix plus the cloud name, or the prefix alone when the name is null.
     * Its user data points back at this cloud so that mesh callbacks can find their owner.
     */
    public final Mesh getSegmentation() {
        if (segmentation != null)
            return segmentation;

        DataNode dataNode = getDataNode();
        Matrix2 originMatrix = getMatrix();
        String name = getName() != null ? getName() : "";

        segmentation = new Mesh(dataNode, originMatrix, true, stringTable[22] + name);
        segmentation.setUserData((Object) this);
        return segmentation;
    }

    /**
     * Entries cut out of the source volume. It stays null until a rebuild, parse or read creates
     * it, and refresh only derives children from the project mesh while it is still null.
     */
    protected List<Entry> children = null;

    /**
     * Replaces the children with one copy per result entry. Each entry is turned into a pair of an
     * entry and a transform; pairs or keys that are null are skipped. The copy restores a state
     * made from the copied pair transform and the key's base transform.
     */
    private final void rebuildChildren(List<ResultEntry> entries) {
        if (children == null)
            children = new ArrayList<>();

        children.clear();

        if (CollectionUtil.isEmpty(entries))
            return;

        for (ResultEntry resultEntry : entries) {
            Pair pair = PointCloudBase.toPair(resultEntry);
            if (pair == null)
                continue;

            Entry key = (Entry) pair.getKey();
            if (key == null)
                continue;

            Transform value = (Transform) pair.getValue();
            Transform matrix1 = Angles.copy(value);

            Entry child = Catalog.create(key, key.getName());
            Transform[] transforms = {matrix1, key.getBaseTransform()};
            child.restoreState(Angles.fromTransforms(transforms));

            children.add(child);
        }
    }

    /**
     * When true and a cache model is loaded, the mesh reads the imported data instead of the
     * project's.
     */
    protected boolean preferImported = true;

    public boolean getPreferImported() {
        return preferImported;
    }

    /**
     * Does nothing when the value is unchanged; otherwise it points the segmentation at whichever
     * data node the new preference selects.
     */
    public void setPreferImported(boolean value, boolean sync) {
        if (preferImported == value)
            return;

        preferImported = value;

        getSegmentation().setDataNode(getDataNode());
    }

    /**
     * Picks the loaded cache model's data only when a model exists and imported data is preferred.
     * Otherwise it uses the project's data node, or null when there is no project.
     */
    private DataNode getDataNode() {
        DataNode dataNode;
        Project project = getProject();

        if (importTask != null && preferImported)
            dataNode = importTask.getDataNode();
        else
            dataNode = (project != null) ? project.getDataNode() : null;

        return dataNode;
    }

    /** The cloud's point data: its imported points, else the project's. */
    public DataNode getData() {
        return getDataNode();
    }

    /** Completes a new cloud: its segmentation over its source's volume, its children and bounds. */
    public void finish() {
        updateSegmentation();
        refresh();
    }

    /**
     * Adds to samples the samples of the cloud's data in the entries of the stack and the results
     * (all when there are none) that the filter accepts (all when null), down to depth levels below
     * the root of its tree (all when negative): every stride-th of them, one per cubic cell of
     * spacing when it is positive, at most quota when it is positive, each made by the function. The
     * nodes read go into the cache when one is given. The data is held in memory, so heavyweight
     * reading and the colour index change nothing.
     */
    public void collect(List<? extends ResultEntry> stack, List<ResultEntry> results, List<ColorSample> samples,
            int quota, boolean heavyweight, int colorIndex, java.util.function.Predicate<? super ColorSample> filter,
            int stride, java.util.function.Function<? super ColorSample, ColorSample> function,
            java.util.Map<FrameStats, FrameStats> cache, double spacing, int depth) {
        // Without data nothing is added, so samples is left as the caller passed it.
        DataNode data = getData();
        if (data == null) return;
        // The stack and results together form one selection; the predicate built from it decides
        // which samples lie in a selected entry.
        List<ResultEntry> selection = new ArrayList<>();
        if (stack != null) selection.addAll(stack);
        if (results != null) selection.addAll(results);
        java.util.function.Predicate<ColorSample> selected = Mesh.selection(selection);
        // seen[0] counts candidates that passed the quota, selection and filter tests, which
        // drives the stride; seen[1] counts samples actually added, which is checked against the
        // quota.
        int[] seen = {0, 0};
        java.util.Set<List<Long>> cells = new java.util.HashSet<>();
        java.util.function.Consumer<ColorSample> take = s -> {
            // Tests run in order and short-circuit, so the stride counter only advances for
            // samples that passed the earlier checks. With stride 3, candidates numbered 0, 3 and
            // 6 are kept. A stride of 0 or less is treated as 1.
            if ((quota > 0 && seen[1] >= quota) || !selected.test(s) || (filter != null && !filter.test(s))
                    || seen[0]++ % Math.max(1, stride) != 0) return;
            // The cell key is the floor of each coordinate divided by spacing. With spacing 0.5, a
            // sample at (1.2, 0.4, -0.1) lands in cell (2, 0, -1), and any later sample in that
            // cell is dropped.
            if (spacing > 0 && !cells.add(List.of((long) Math.floor(s.getX() / spacing),
                    (long) Math.floor(s.getY() / spacing), (long) Math.floor(s.getZ() / spacing)))) return;
            samples.add(function != null ? function.apply(s) : s);
            seen[1]++;
        };
        // Tree roots are walked by level, while other nodes are scanned element by element and
        // only their ColorSample elements are offered.
        for (Event4 node : data.getNodes()) {
            if (node instanceof FrameStats root) {
                int top = root.getLevel();
                root.walk(n -> {
                    // Levels are measured from the root's own level. With top 4 and depth 2, nodes
                    // at level 7 or deeper return false and are not sampled.
                    if (depth >= 0 && n.getLevel() > top + depth) return false;
                    ((FrameStats) n).sample(take, null, false, heavyweight, null, cache, true);
                    return true;
                });
            } else {
                node.forEachElement(e -> {
                    if (e instanceof ColorSample s) take.accept(s);
                });
            }
        }
    }

    /**
     * Requires a source entry, because its bounds size the mesh. The mesh is then reloaded from
     * the current data node when there is one.
     */
    public void updateSegmentation() {
        Mesh mesh = getSegmentation();
        mesh.setBounds(sourceEntry.getBounds());

        Matrix2 originMatrix = getMatrix();
        mesh.setMatrix(originMatrix, null);

        DataNode dataNode = getDataNode();
        if (dataNode != null)
            mesh.loadDataNode(dataNode, true);

        // Box filters apply only while no cache path is set. They isolate the source entry and
        // exclude each child, so that the project's points show the source volume minus the
        // children.
        if (cachePath == null) {
            List boxes = new ArrayList<>();
            boxes.add(new EntryFilter(sourceEntry, Mode.ISOLATE));

            if (!CollectionUtil.isEmpty(children))
                for (Entry child : children) {
                    boxes.add(new EntryFilter(child, Mode.EXCLUDE));
                }

            mesh.setFilters(boxes);
        }
    }

    /**
     * The transform change is propagated through onTransformChanged after the base class stores
     * the matrix.
     */
    @Override
    public void restoreState(Transform matrix) {
        super.restoreState(matrix);
        onTransformChanged();
    }

    @Override
    public void parseProperties(List<String> lines, Formats options) {
        // All import and cache state is cleared first, so a parse never keeps values from an
        // earlier state; cacheFileName falls back to a table default.
        sourceEntry = null;
        Transform transform = Angles.identity();

        List<String> entryLines = new ArrayList<>();
        boolean parsingEntryLines = false;
        List<String> sourceEntryLines = new ArrayList<>();
        boolean parsingSourceLines = false;
        cachePath = null;
        importTask = null;
        cacheDir = null;
        cacheFileName = stringTable[26];
        importedFile = null;

        if (children == null)
            children = new ArrayList<>();

        children.clear();

        // Reads a line-based format. Inside a source block or a child block, lines are gathered
        // until the block's end key, then turned into an entry. Outside blocks, keys set the
        // transform, imported file, cache directory or cache file name.
        for (String line : lines) {
            String[] tokens = line.split(stringTable[24]);
            String key = tokens[0];
            // A line that does not split into exactly two tokens yields an empty value.
            String value = (tokens.length == 2) ? tokens[1] : "";

            if (parsingSourceLines) {
                if (stringTable[27].equals(key)) {
                    parsingSourceLines = false;
                    // A source entry that cannot be created is logged and left null, and parsing
                    // continues.
                    sourceEntry = EntryFactory.create(sourceEntryLines, loadContext);

                    if (sourceEntry == null) {
                        Log.logger.error(stringTable[21]);
                    }
                    continue;
                }

                sourceEntryLines.add(line);
                continue;
            }

            if (parsingEntryLines) {
                if (stringTable[32].equals(key)) {
                    parsingEntryLines = false;
                    Entry entry = EntryFactory.create(entryLines, loadContext);
                    // Cleared after each child block, so every child is built from its own lines
                    // only.
                    entryLines.clear();
                    if (entry != null) {
                        entry.refresh();
                        children.add(entry);
                    }
                    continue;
                }

                entryLines.add(line);
                continue;
            }

            if (stringTable[39].equals(key)) {
                parsingSourceLines = true;
            } else if (stringTable[17].equals(key)) {
                parsingEntryLines = true;
            } else if (stringTable[3].equals(key) || stringTable[14].equals(key)
                    || stringTable[18].equals(key) || stringTable[1].equals(key)) {
                // Four different keys all feed the same transform, which is applied once after
                // every line has been read.
                Angles.parseLine(tokens, transform);
            } else if (stringTable[42].equals(key)) {
                String trimmed = value.trim();
                // A blank path means no imported file.
                importedFile = CollectionUtil.isBlank(trimmed) ? null : Paths.get(trimmed);
            } else if (stringTable[23].equals(key)) {
                cacheDir = value.trim();
            } else if (stringTable[31].equals(key)) {
                cacheFileName = value.trim();
                // An explicitly blank file name is replaced with another table default rather than
                // left blank.
                if (CollectionUtil.isBlank(cacheFileName)) {
                    cacheFileName = stringTable[10];
                }
            }
        }

        // The transform is restored before the cache loads, so the loaded model is applied with
        // the parsed placement.
        restoreState(transform);

        if (!CollectionUtil.isBlank(cacheFileName) && !CollectionUtil.isBlank(cacheDir)) {
            Project project = getProject();
            cachePath = Paths.get(project.getFolder(), cacheDir, cacheFileName);
        }

        if (cachePath != null) {
            // Loads asynchronously without waiting, because sync is false; the model may arrive
            // after refresh below has run.
            loadPointFile(false);
        }

        refresh();
        applyVisibility(true);
    }

    @Override
    public List<String> describe() {
        // Writes the keys that parseProperties reads back, appending the imported file, cache
        // directory and cache file name when set.
        List<String> output = super.describe();

        if (hasImportedFile()) {
            String fileName = importedFile.toString();
            output.add(stringTable[41] + fileName);
        }

        if (!CollectionUtil.isBlank(cacheDir)) {
            String cacheDir = this.cacheDir;
            output.add(stringTable[19] + cacheDir);
        }

        if (!CollectionUtil.isBlank(cacheFileName)) {
            String cacheFileName = this.cacheFileName;
            output.add(stringTable[35] + cacheFileName);
        }

        // Each non-null child is wrapped in opening and closing marker lines with its type id
        // before its own description, matching the child block that parseProperties collects.
        if (!CollectionUtil.isEmpty(children))
            for (Entry child : children) {
                if (child == null)
                    continue;

                output.add(stringTable[15]);
                String typeCode = String.valueOf(child.getTypeId());
                output.add(stringTable[2] + typeCode);
                output.add(stringTable[16]);

                List<String> childLines = child.describe();
                if (childLines != null)
                    output.addAll(childLines);

                output.add(stringTable[30]);
                output.add(stringTable[11]);
            }

        return output;
    }

    /**
     * Requires the segmentation feature flag to be on and the entry to have points, and checks the
     * entry's extent radius against positiveInfinity.
     */
    public static boolean isSegmentable(Entry entry) {
        return Feature.CloudSegmentation.isEnabled() && entry.hasPoints() && entry.getExtent().getRadius() <= positiveInfinity;
    }

    @Override
    public Messages createLabel() {
        return new Messages(stringTable[40], getName());
    }

    @Override
    public String getTypeName() {
        return stringTable[33];
    }

    @Override
    public void writeTo(@NonNull PackSerializer serializer) {
        // Writes in a fixed order: transform, scale, a flag plus the source entry, a flag plus the
        // imported path as UTF, then a child count and the children. readFrom must read the same
        // order. Any failure is logged and not rethrown.
        try {
            DataOutputStream out = serializer.getOutput();
            Angles.writeTransform(getTransform(), out, serializer.getFormat(), serializer.getOptions());
            out.writeFloat(getScale());

            out.writeBoolean(sourceEntry != null);
            if (sourceEntry != null) {
                sourceEntry.serialize(serializer);
            }

            out.writeBoolean(hasImportedFile());
            if (hasImportedFile()) {
                out.writeUTF(importedFile.toString());
            }

            int childCount = CollectionUtil.isEmpty(children) ? 0 : children.size();
            out.writeInt(childCount);

            if (!CollectionUtil.isEmpty(children)) {
                for (Entry child : children) {
                    if (child != null)
                        child.serialize(serializer);
                }
            }
        } catch (Exception e) {
            String trace = Log.stackTrace(e);
            Log.logger.error(stringTable[29] + trace);
        }
    }

    @Override
    public boolean readFrom(DataInputStream inputStream, String objectKey, String sourceProjectId) {
        if (children == null)
            children = new ArrayList<>();

        children.clear();
        Transform originMatrix = null;

        try {
            // A null transform leaves the current state untouched instead of resetting it.
            originMatrix = Angles.readTransform(inputStream, false);
            if (originMatrix != null) {
                restoreState(originMatrix);
            }

            setScale(inputStream.readFloat(), false);
            sourceEntry = null;
            if (inputStream.readBoolean()) {
                // The source entry is attached to this cloud's host and refreshed, so that its
                // bounds are current when updateSegmentation reads them.
                sourceEntry = EntryFactory.read(inputStream, loadContext, objectKey, sourceProjectId, null);
                sourceEntry.setHost(getHost(), false, false);
                sourceEntry.refresh();
            }

            if (inputStream.readBoolean()) {
                // When the flag is false the imported path keeps its previous value.
                importedFile = Paths.get(inputStream.readUTF());
            }

            int numEntries = inputStream.readInt();
            // Children the factory cannot read are skipped, so the list may hold fewer entries
            // than the stored count.
            for (int i = 0; i < numEntries; i++) {
                Entry entry = EntryFactory.read(inputStream, loadContext, objectKey, sourceProjectId, null);

                if (entry != null) {
                    entry.refresh();
                    children.add(entry);
                }
            }

            refresh();
            applyVisibility(true);
            return true;
        } catch (Exception e) {
            String errorMsg = e.toString();
            Log.logger.error(stringTable[47] + errorMsg);

            String trace = Log.stackTrace(e);
            Log.logger.error(trace);
            return false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        // Runs only while children is still null, which is before any parse, read or rebuild. The
        // children are then derived once from the project mesh's result entries other than the
        // source entry itself.
        if (children == null && sourceEntry != null) {
            if (children == null)
                children = new ArrayList<>();

            children.clear();

            if (getProject() != null) {
                DataNode dataNode = (getProject() == null) ? null : getProject().getDataNode();
                Mesh mesh = (dataNode != null) ? dataNode.getMesh() : null;

                // Leaving early here skips updateSegmentation, and children stays an empty list,
                // so later refreshes do not derive it again.
                if (mesh == null)
                    return;

                List<ResultEntry> entries = mesh.getEntries();

                if (CollectionUtil.isEmpty(entries))
                    return;

                List<ResultEntry> filtered = new ArrayList<>();

                for (ResultEntry resultEntry : entries) {
                    if (resultEntry.getEntry() != sourceEntry) {
                        filtered.add(resultEntry);
                    }
                }

                rebuildChildren(filtered);
                shape = getShape();
            }
        }

        // Every other path runs updateSegmentation, so the mesh follows the current source, matrix
        // and data.
        updateSegmentation();
    }

    /**
     * Opens a file chooser for cloud formats and returns the chosen path, or null when the user
     * cancels or the parent folder cannot be prepared. isImporting selects the dialog title and
     * the format list.
     */
    public static Path resolveImportPath(ImportedPointCloud pc, boolean isImporting) {
        if (pc == null)
            return null;

        Project project = pc.getProject();
        Path cacheRoot = resolveCacheRoot(project);
        List allowedExtensions = FormatRegistry.CLOUD.list(isImporting, false);
        String title = Messages.format(isImporting ? stringTable[45] : stringTable[34], new Object[0]);
        String defaultFileName = pc.getFileName();
        int dialogType = 0;
        Path importedFile = CustomFileChooser.chooseFile(title, cacheRoot, defaultFileName, Workspace.getCurrent().getParentComponent(), dialogType, allowedExtensions, true);

        if (importedFile != null && !FileUtil.prepare(importedFile.getParent()))
            importedFile = null;

        if (importedFile != null) {
            // The folder of the last chosen file is remembered for every cloud and becomes the
            // starting folder of the next dialog.
            ImportedPointCloud.cacheRoot = importedFile.getParent();
        }

        return importedFile;
    }

    /**
     * Shared across instances. It is set from the first project's default folder and then follows
     * the user's choices.
     */
    private static Path cacheRoot;

    private static Path resolveCacheRoot(Project project) {
        if (cacheRoot == null)
            cacheRoot = project.getDefaultFolder();

        return cacheRoot;
    }

    /**
     * Returns true once the background import has been started, not when it finishes.
     */
    public boolean startImport() {
        final Path path = resolveImportPath(this, false);
        if (path == null) return false;

        PathResolver resolvedExtension;
        Path resolvedImportPath;

        boolean isDirectory = path.toFile().isDirectory();
        // A chosen directory gets a file named after the cloud with the XYZ suffix; for a cloud
        // named "scan" that is scan plus the suffix inside that directory.
        if (isDirectory) {
            resolvedExtension = CloudType.XYZ.getExtension();
            String importFileName = getName() + resolvedExtension.getSuffix();
            resolvedImportPath = path.resolve(importFileName);
        } else {
            resolvedExtension = FileUtil.resolveExtension(path);
            resolvedImportPath = path;
        }

        Workspace targetApp = getWorkspace();
        ActionHandler actionHandler = targetApp != null ? targetApp.getActionHandler() : null;

        Object lookup = FormatRegistry.CLOUD.lookup(resolvedExtension);
        // An extension with no cloud type is logged twice and shown to the user, and nothing is
        // started.
        if (!(lookup instanceof CloudType)) {
            Logger logger = Log.logger;
            logger.error(stringTable[0] + resolvedImportPath);

            logger = Log.logger;
            logger.error(stringTable[43]);

            if (actionHandler != null) {
                actionHandler.showMessage(new Object[]{Messages.format(stringTable[46], path.toString())});
            }

            return false;
        }

        CloudType cloudType = (CloudType) lookup;
        String dialogTitle = Messages.format(stringTable[25], new Object[0]);

        Object panel = actionHandler.showMessage(new Object[]{dialogTitle, 0});
        MessageSink messageSink = (MessageSink) panel;

        String infoMsg = Messages.format(stringTable[36], new Object[0]);
        messageSink.setStatus(infoMsg);

        Project project = getProject();
        ProgressPanel progressPanel = (targetApp != null) ? targetApp.getProgressPanel() : null;
        // The task is given the resolved path, which is the file inside the directory when a
        // directory was chosen.
        BackgroundTask task = createImportTask(resolvedImportPath, progressPanel, cloudType, messageSink, project);
        task.execute();

        return true;
    }

    private BackgroundTask createImportTask(Path path, ProgressPanel progressPanel, CloudType cloudType, MessageSink messageSink, Project appContext) {
        return new ImportTask2(this, progressPanel, appContext, path, cloudType, messageSink);
    }

    /**
     * Drops the imported data and returns the cloud to the project's data. It releases the loaded
     * model, deletes the cache directory, restores the box filters and children, and then fires
     * property changes carrying the previous values.
     */
    public void reset(boolean hasRefreshed) {
        // The count before reset, kept so that the change event can report it.
        long pointCount = this.pointCount;

        cachePath = null;
        if (importTask != null && importTask.getDataNode() != null) {
            importTask.getDataNode().release();
        }

        importTask = null;
        this.pointCount = 0;
        if (cacheDir != null) {
            Path delPath = Paths.get(getProject().getFolder(), cacheDir).normalize();
            Path folder = Paths.get(getProject().getFolder()).normalize();

            try {
                // Deletes only a path strictly inside the project folder. For folder /p and
                // cacheDir "12" it deletes /p/12, while a cacheDir that normalizes to /p or leaves
                // it is kept.
                if (delPath.startsWith(folder) && !delPath.equals(folder))
                    FileUtil.delete(delPath);
            } catch (Exception e) {
                String errorMsg = CollectionUtil.format(stringTable[48], new Object[]{Long.valueOf(getId()), delPath});
                Log.logger.error(errorMsg);
                Log.logger.error(Log.stackTrace(e));
            }
        }

        cacheDir = null;
        // Runs after cachePath is cleared, so the isolate and exclude filters come back.
        updateSegmentation();

        DataNode dataNode = getProject() != null ? getProject().getDataNode() : null;
        List<ResultEntry> entries = (dataNode != null) ? dataNode.getMesh().getEntries() : null;
        rebuildChildren(entries);
        refresh();

        // Keeps the previous preference so that a change event can be fired if it differs.
        boolean originalValue = this.preferImported;
        this.preferImported = true;
        applyTransform();

        if (hasRefreshed) {
            changeProperty(EventType.RECALCULATE_SHAPE, false);
        }

        setProperty(PointCloudProperty.NUM_POINTS, pointCount);

        Path originalImportFile = this.importedFile;
        this.importedFile = null;
        if (this.importedFile != originalImportFile) {
            setProperty(PointCloudProperty.IMPORTED_FILE, originalImportFile);
        }

        if (this.preferImported != originalValue) {
            setProperty(PointCloudProperty.PREFER_IMPORTED, originalValue);
        }
    }

    /**
     * Converts the file at path into the cache under the project folder and loads it. It returns
     * false for unknown formats, for types other than PTS, XYZ and E57, and for a failed export.
     */
    public boolean importFile(Path path, BackgroundTask backgroundTask, boolean isOriginal) {
        boolean finished = false;

        if (backgroundTask != null) {
            backgroundTask.updateProgress(0);
        }

        ProgressPanel progressPanel = (backgroundTask != null) ? backgroundTask.getProgressPanel() : null;
        PathResolver resolvedExtension = FileUtil.resolveExtension(path);
        Object lookup = FormatRegistry.CLOUD.lookup(resolvedExtension);
        if (!(lookup instanceof CloudType)) {
            return finished;
        }

        CloudType cloudType = (CloudType) lookup;
        Workspace workspace = Workspace.getCurrent();
        ActionHandler actionHandler = workspace.getActionHandler();
        String title = Messages.format(stringTable[5], new Object[0]);

        Object panel = actionHandler.showMessage(new Object[]{title, 0});
        MessageSink messageSink = (MessageSink) panel;

        String startMsg = Messages.format(stringTable[6], new Object[0]);
        messageSink.setStatus(startMsg);

        if (progressPanel != null) {
            String progressText = Messages.format(stringTable[6], new Object[0]);
            progressPanel.updateState(true, true, true, progressText, 0);
            progressPanel.setCancelAction(new OptionalCommandAction(this, "", backgroundTask));
        }

        // The count from before the import, passed on as the old value of the change event.
        long pointCount = this.pointCount;
        finished = false;

        switch (cloudType) {
            case PTS:
            case XYZ:
            case E57:
                // A cache that is already loaded is logged and its data node released before being
                // replaced.
                if (segmentation != null && segmentation.getDataNode() != null && cachePath != null) {
                    Logger logger = Log.logger;
                    logger.error(stringTable[38]);
                    segmentation.getDataNode().release();
                }

                cachePath = null;
                importTask = null;
                this.pointCount = 0;
                // The cache folder is named by the cloud's id, so each cloud writes to its own
                // folder under the project.
                cacheDir = String.valueOf(getId());

                // The mesh is pointed back at the project's data while the cache is rebuilt,
                // because importTask has just been cleared.
                if (segmentation != null) {
                    DataNode dataNode = getDataNode();
                    segmentation.setDataNode(dataNode);
                }

                Project project = getProject();
                Path tempCachePath = Paths.get(project.getFolder(), cacheDir, "temp");
                cachePath = Paths.get(project.getFolder(), cacheDir, cacheFileName);

                // Both paths are prepared and any earlier files removed, so the export starts with
                // neither file present.
                FileUtil.prepare(tempCachePath);
                FileUtil.prepare(cachePath);
                FileUtil.delete(tempCachePath);
                FileUtil.delete(cachePath);

                int progressEnd = 100;
                // Writes through the temporary file into the cache file using the source entry's
                // bounds; the temporary file is removed afterwards whether or not the export
                // succeeded.
                finished = SplitWriter.export(path, cloudType, tempCachePath, cachePath, sourceEntry.getBounds(), backgroundTask, progressEnd, messageSink);
                FileUtil.delete(tempCachePath);
                break;

            default:
                finished = false;
                break;
        }

        if (finished) {
            finishImport(path, isOriginal, messageSink, pointCount);
        } else {
            // A failed import leaves no cache state behind, so the cloud falls back to the
            // project's data.
            cachePath = null;
            importTask = null;
            this.pointCount = 0;
            cacheDir = null;
        }

        actionHandler.dismiss(messageSink);

        if (backgroundTask != null && finished) {
            int one = 1;
            int originalPercentage = 100;
            // Works out to 100, so a finished import reports full progress.
            int value = Math.min(originalPercentage, one * 100);
            backgroundTask.updateProgress(value);
            messageSink.setProgress(Float.valueOf(originalPercentage));
        }

        if (progressPanel != null) {
            int freezeDepth = 0;
            // freezeDepth is 0, so the progress panel is always hidden when the import ends.
            progressPanel.setVisible(freezeDepth != 0);
        }

        return finished;
    }

    /**
     * Loads the new cache synchronously, marks the cloud clean, reports success, and fires change
     * events carrying the previous count, file and preference.
     */
    private void finishImport(Path path, boolean isOriginal, MessageSink messageSink, long pointCount) {
        loadPointFile(true);
        setDirty(false);

        float progress = 100.0F;
        messageSink.setProgress(progress);

        String shortPath = FileUtil.abbreviate(path, 40);
        String successMessage = Messages.format(stringTable[7], shortPath);

        messageSink.finish(successMessage);

        boolean temp = preferImported;

        // Set directly without firing the setter, so the mesh's data node is not switched here;
        // the loaded model has already applied it.
        preferImported = true;
        this.setProperty(PointCloudProperty.NUM_POINTS, pointCount);

        Path importedFile = this.importedFile;
        this.importedFile = path;
        setProperty(PointCloudProperty.IMPORTED_FILE, importedFile);

        setProperty(PointCloudProperty.PREFER_IMPORTED, temp);
        setProperty(CLOUD_CHANGED, Boolean.valueOf(true));
    }

    /**
     * Does nothing without a cache path. With sync true it blocks until the model has been
     * applied; otherwise applyImportTask runs once the model has loaded. A missing cache file is
     * only logged at info level.
     */
    private void loadPointFile(boolean sync) {
        if (cachePath == null)
            return;

        // Cleared first, so the project's data is used until the new model is applied.
        importTask = null;

        Logger logger = Log.logger;
        String logMessage = stringTable[4];
        logger.info(logMessage);

        try {
            if (cachePath.toFile().exists()) {
                try {
                    SceneModel model = new SceneModel(loadContext, null, cachePath);

                    // A model that reports itself already loaded does not run applyImportTask, and
                    // importTask stays null.
                    if (!model.isLoaded()) {
                        CompletableFuture future = model.applyAsync(this::applyImportTask);

                        if (sync)
                            future.get();
                    }
                } catch (Exception e) {
                    Logger logger1 = Log.logger;
                    String message = stringTable[37];
                    logger1.error(message);

                    Logger logger2 = Log.logger;
                    String trace = Log.stackTrace(e);
                    logger2.error(trace);

                }
            } else {
                Logger logger1 = Log.logger;
                String message = stringTable[28];
                String fullMessage = message + cachePath;
                logger1.info(fullMessage);
            }
        } catch (Exception e) {
            String errorMsg = stringTable[8];
            errorMsg = errorMsg + cachePath;
            Log.logger.error(errorMsg);
        }
    }

    /**
     * Called when a model is applied. It makes the model the current import, reads the point count
     * from its metadata (0 when there is no data), and moves the segmentation onto its data.
     */
    private boolean applyImportTask(SceneModel model) {
        importTask = model;
        DataNode dataNode = (importTask != null) ? importTask.getDataNode() : null;
        pointCount = (dataNode != null) ? dataNode.getMetadata().getPointCount() : 0L;

        getSegmentation().setDataNode(dataNode);
        refresh();
        applyTransform();
        return true;
    }

    public boolean getUseSegmentation() {
        return useSegmentation;
    }

    @Override
    public void applyVisibility(boolean visibilityDependencies) {
        // The exclusion shape is re-registered or removed after the base visibility update,
        // according to useSegmentation.
        super.applyVisibility(visibilityDependencies);
        updateExclusion(useSegmentation);
    }

    @Override
    public void disableSegmentation(boolean useSegmentation) {
        // Always turns segmentation off and removes the exclusion, whatever the argument; the
        // argument is only passed on to the base class.
        this.useSegmentation = false;
        updateExclusion(this.useSegmentation);
        super.disableSegmentation(useSegmentation);
    }

    /**
     * The source entry minus the union of the children, built as the intersection with the negated
     * union. With one child the child itself is negated. The result is cached in shape.
     */
    public final Shape getShape() {
        if (shape != null)
            return shape;

        shape = sourceEntry;

        if (!CollectionUtil.isEmpty(children)) {
            Shape union;
            if (children.size() > 1) {
                Shape[] children = this.children.toArray(new Shape[this.children.size()]);
                union = Shape.combine(SetOperation.UNION, children);
            } else {
                union = this.children.get(0);
            }

            Shape negativeUnion = Shape.negate(union);
            Shape[] intersectionTasks = {shape, negativeUnion};
            shape = Shape.combine(SetOperation.INTERSECTION, intersectionTasks);
        }

        return shape;
    }

    /**
     * Adds the cloud's shape to the shared mesh predicates as an exclusion, or removes it; it does
     * nothing when no predicates exist.
     */
    public void updateExclusion(boolean use) {
        Predicates predicates = Mesh.getPredicates();

        if (predicates == null)
            return;

        Shape exclusion = getShape();
        if (use) {
            predicates.add(exclusion, getProject(), Mode.EXCLUDE);
        } else {
            predicates.remove(exclusion);
        }
    }

    @Override
    public AccessMode getAccessMode(Column tableColumn, Object dataContext) {
        // Columns without a cloud property key are handled by the base class.
        PointCloudProperty property = tableColumn.getKey(PointCloudProperty.class);

        if (property == null)
            return super.getAccessMode(tableColumn, dataContext);

        switch (property) {

            case EXTRACT:
                return getExtractAccess();

            // The file path and the count come only from imports, so they are never edited in the
            // table.
            case IMPORTED_FILE:
            case NUM_POINTS:
                return AccessMode.READ_ONLY;

            default:
                if (isEditLocked())
                    return AccessMode.READ_ONLY;

                return AccessMode.ENABLED;
        }
    }

    /**
     * Returns true only when a value was stored. Success records an edit state with the value from
     * before the change, so it can be undone; a wrong value type or an action column returns false
     * with no state change.
     */
    @Override
    public boolean setValue(Column column, Object value, boolean rebuildTree) {
        PointCloudProperty property = column.getKey(PointCloudProperty.class);
        if (property == null) {
            return super.setValue(column, value, rebuildTree);
        }

        Object oldValue = getValue(column);

        switch (property) {

            case IMPORTED_FILE:
                // A path can be given as a Path or as a String.
                if (value instanceof Path) {
                    importedFile = (Path) value;
                    break;
                }
                if (value instanceof String) {
                    String str = (String) value;
                    importedFile = Paths.get(str);
                    break;
                }
                return false;

            case HIDE_SOURCE_POINTS:
                if (value instanceof Boolean) {
                    boolean use = (Boolean) value;
                    useSegmentation = use;
                    // The exclusion predicate is updated at once, so the source points hide or
                    // show without a refresh.
                    updateExclusion(useSegmentation);
                    break;
                }
                return false;

            case PREFER_IMPORTED:
                if (value instanceof Boolean) {
                    boolean use = (Boolean) value;
                    setPreferImported(use, rebuildTree);
                    break;
                }
                return false;

            case EXTRACT:
            case IMPORT:
            case CLEAR:
            case NUM_POINTS:
                return false;

            default:
                Logger logger = Log.logger;
                String className = getClass().getSimpleName();
                logger.error(stringTable[44] + className + stringTable[13] + column + "");
                return false;
        }

        setEditState(column, oldValue, true, rebuildTree, rebuildTree);
        return true;
    }

    @Override
    public Object getValue(Column column) {
        // The imported file is returned as a string, which setValue accepts back; action columns
        // have no value.
        PointCloudProperty property = column.getKey(PointCloudProperty.class);
        if (property == null) {
            return super.getValue(column);
        }

        switch (property) {

            case IMPORTED_FILE:
                return hasImportedFile() ? importedFile.toString() : null;
            case HIDE_SOURCE_POINTS:
                return getUseSegmentation();
            case PREFER_IMPORTED:
                return preferImported;
            case NUM_POINTS:
                return getNumPoints();
            case EXTRACT:
            case IMPORT:
            case CLEAR:
                return null;
            default:
                Logger logger = Log.logger;
                String className = getClass().getSimpleName();
                logger.error(stringTable[20] + className + stringTable[9] + column + "");
                return null;
        }
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isFrozen() {
        // Falls back to false when Workspace.applyOr provides the default instead of a workspace
        // result.
        Boolean value = Workspace.applyOr(Workspace::isFrozen, Boolean.valueOf(false));
        return value;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public int getDimension() {
        return 3;
    }

    @Override
    public boolean writeCenter(ByteBuffer buffer) {
        // Writes the middle of the world extent as three floats, half the width, height and depth;
        // a width of 200 gives 100.
        float xCenter = (float) WorldExtent.getWidth() / 2.0F;
        float yCenter = (float) WorldExtent.getHeight() / 2.0F;
        float zCenter = (float) WorldExtent.getDepth() / 2.0F;
        buffer.putFloat(xCenter).putFloat(yCenter).putFloat(zCenter);
        return true;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public int getBinCount() {
        return 0;
    }

    @Override
    public int getMinDepth() {
        return 0;
    }

    @Override
    public int getMaxDepth() {
        return 0;
    }

    @Override
    public int getSampleCount() {
        return 0;
    }

    @Override
    public SceneData createSegmentationTask(boolean returnArrays, boolean writeNthVertices, double scale, int maxPointsPerBin, double surfaceBias, boolean createShape, boolean createSharedNode) {
        return null;
    }

    @Override
    public boolean isRenderable() {
        return false;
    }

    @Override
    public boolean acceptsHit(AxisConstraint byPlane, Capturable capturable) {
        return false;
    }

    @Override
    public Point34 getGeometry(int channel, boolean writeZeroesForNull) {
        return null;
    }

    @Override
    public int getLodLevel() {
        return 0;
    }

    @Override
    protected boolean needsRebuild() {
        return false;
    }

    @Override
    public BranchGroup createBranchGroup(Capturable capturable) {
        return super.createBranchGroup(capturable);
    }

    /**
     * Division by zero in double arithmetic gives positive infinity, which is the limit
     * isSegmentable compares the radius against.
     */
    public static final double positiveInfinity = (1.0D / 0.0D);
    public static final int typeCode = 3426;
    /**
     * A package-visible field that no method in this class reads or writes.
     */
    Entity cloudNode;

    /**
     * The file the user imported, shown in the table and written with the cloud.
     */
    private Path importedFile;
    /**
     * Set while imported data is cached. Its presence turns off the box filters in
     * updateSegmentation and allows loadPointFile to run.
     */
    private Path cachePath;
    /**
     * The loaded cache model, whose data node replaces the project's when imported data is
     * preferred.
     */
    private SceneModel importTask;
    private String cacheDir;
    /**
     * The default name, replaced from properties by parseProperties.
     */
    private String cacheFileName = "cache.xyz";

    private Mesh segmentation = null;
    private boolean useSegmentation = true;
    private Shape shape;

    private static final String[] stringTable;

    static {
        // Fills a table of 49 entries that the rest of the class indexes for property keys, labels
        // and log messages.
        String[] out = new String[49];
        int outCount = 0;

        String in = "";
        int inPos = in.length();

        int position = -1;
        char head = ' ';
        int seed = 89;
        boolean lastPart = false;

        while (true) {
            if (in.isEmpty()) { java.util.Arrays.fill(out, outCount, out.length, ""); break; }
            String token = in.substring(++position, position + head);
            char[] characters = token.toCharArray();

            // each character is XOR-ed with the seed and a key that repeats every 7 characters
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 102;
                        break;
                    case 4:
                        key = 39;
                        break;
                    case 5:
                        key = 84;
                        break;
                    default:
                        key = 111;
                        break;
                }
                characters[i] = (char) (characters[i] ^ (seed ^ key));
                i++;
            } while (i < characters.length);

            out[outCount++] = new String(characters).intern();
            position += head;

            if (position < inPos) {
                head = in.charAt(position);
                continue;
            }

            if (lastPart)
                break;

            in = "";
            inPos = in.length();

            head = '/';
            position = -1;
            seed = 6;
            lastPart = true;
        }

        stringTable = out;
    }
}
