/*
 * Parses the session's output file into a node tree and turns it directly into an archive of
 * nested layers, with a sphere for each non-group node and no regrouping of nodes. execute drives
 * createRootRow, which parses, records the counts, logs the summary and hands the root to
 * buildDocument for the walk and AssemblyProcessor post-processing. The walk passes the current
 * archive and layer directory down explicitly. prepareLayer fills the current archive and creates
 * a directory for it, and addLayer puts the children into that archive and directory.
 */
package unnamed;

import geometry.Transform;

import java.util.Date;

public class DataImportTask
    extends AbstractExporter {

    public DataImportTask(ExportSettings options) {
        super(options);
    }

    /**
     * Counts are copied to options even when createRootRow returns null. After a failed parse they
     * are whatever values the fields already held.
     */
    public static Archive execute(ExportSettings options) {
        DataImportTask instance = new DataImportTask(options);
        Archive inputs = instance.createRootRow();
        options.setCounts(instance.getTotalCount(), instance.getFailedCount());
        return inputs;
    }

    @Override
    public Archive createRootRow() {

        bindProgress(getSession());

        // Set the application context.
        ServiceRegistry.install(
            AppContext4.forType(ServiceRegistry.current(), Options.class));

        TokenParser parser = new TokenParser(getContext());
        parser.setImportSettings(getSession().getImportSettings());

        // Register the progress callback as a log listener.
        parser.addListener(progressCallback);

        try {
            // Perform the actual parsing.
            parser.parse(getOutputFile());
        } catch (Exception ex) {
            // A parse exception is logged with the file and its stack trace and ends the run with
            // null, before any counts are recorded or a summary is logged.
            Log.LOGGER.error(
                strings[0] + getOutputFile());
            Log.LOGGER.error(Log.stackTrace(ex));
            return null;
        }

        // Counts are stored before logSummary, so the summary covers this parse.
        totalCount = parser.getParsedCount();
        failedCount = parser.getErrorCount();

        // After parsing is complete, log to the user what happened.
        logSummary();

        // A null root is handled by buildDocument, which returns null for it.
        return buildDocument(parser.getRoot());
    }

    protected Archive buildDocument(TypedNode rootNode) {

        if (rootNode == null) {
            return null;
        }

        if (footerEnabled) {
            rootNode.setFooterEnabled(true);
        }

        Archive archive = createDocument(rootNode);

        // Do final processing on the archive.
        ExportSettings session = getSession();
        // Post-processing uses the DATAL format. The remaining arguments come from the session's
        // display, naming, directory, style and id settings.
        AssemblyProcessor postProcessor = new AssemblyProcessor(
            archive,
            getOutputFile(),
            ExportFormat.DATAL,
            session.isDisplayEnabled(),
            session.getViewer(),
            true,
            session.getMergeMode(),
            session.getNamePrefix(),
            session.getRootDirectory(),
            null,
            session.getStyleMode(),
            session.getIdMode(),
            null,
            true,
            null,
            null,
            null);

        postProcessor.execute();

        return archive;
    }

    protected Archive createDocument(TypedNode node) {

        Archive archive = new Archive(getSession().getWorkspace());
        visitChildren(node, archive, getSession().getRootDirectory());
        return archive;
    }

    /**
     * prepareLayer fills the current archive and returns its layer directory. Every child then
     * goes into that same archive and directory.
     */
    private Directory visitChildren(TypedNode parent, Archive current, Directory currentDir) {

        Directory layerDir = prepareLayer(parent, current, currentDir);

        for (Node2 child : parent.getChildren()) {
            TypedNode typedNode = (TypedNode) child;
            addLayer(parent, current, layerDir, typedNode);
        }

        return layerDir;
    }

    /**
     * A non-group node gets the current archive as style info and the layer directory as tokens,
     * then becomes a sphere of radius 0.2. With display on and a layer manager present, the sphere
     * is placed through the manager; otherwise it is added to the current archive. A group gets a
     * new archive appended to the current one and is walked with it, so its title, dates and
     * transform land on that new archive.
     */
    protected void addLayer(TypedNode parentObject, Archive current, Directory parentDirectory, TypedNode object) {

        Options options = getSession().getOptions();
        Workspace workspace = getSession().getWorkspace();

        if (!object.isGroup()) {

            object.setStyleInfo(current);
            object.setTokens(parentDirectory);

            Sphere2 sphere = new Sphere2(workspace, options);
            sphere.setLabel(object.getName(), false);
            sphere.setShape(object.getShape());
            sphere.setRadius(0.2, false);
            sphere.setTimestamp(DateTimeUtil.now(), false);

            if (getSession().isDisplayEnabled() && options != null
                && options.getLayerManager() != null) {

                RenderOptions renderOptions = getSession().getRenderOptions();
                renderOptions.setShowLabels(false);
                renderOptions.setAutoScale(true);
                renderOptions.setHighlight(false);

                options.getLayerManager().place(
                    sphere,
                    parentDirectory,
                    renderOptions,
                    getSession().getViewer(),
                    -1,
                    null);

                return;
            }

            current.addObject(sphere);
            return;
        }

        Archive collection = new Archive(workspace);
        current.appendChild(collection);
        visitChildren(object, collection, parentDirectory);
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    /**
     * Sets the archive's title, style info, begin and end (one shared instant) and transform text.
     * It then creates the layer directory wrapping the archive and stores that directory in the
     * node's tokens.
     */
    protected Directory prepareLayer(TypedNode object, Archive current, Directory parentDirectory) {

        current.setTitle(object.getName(), false);
        object.setStyleInfo(current);

        // Always null here, so the checks below never apply.
        String line1 = null;
        ColumnValue line2 = null;

        Date beginDate = DateTimeUtil.now();
        Date endDate = beginDate;

        // Apply any transformations to the non-root nodes to make sure
        // their transforms are referenced by the root frame instead of
        // being referenced by their parent node.
        Transform shapeToStore = object.getShape();
        // isAsync returns true here, so each node's shape is combined with its parent's and
        // written back. Parents are prepared before their children, so for root R, group G and
        // child group H, G becomes combine(R, G) and H becomes combine(combine(R, G), H).
        if (isAsync()) {
            TypedNode parent = (TypedNode) object.getParent();
            Transform parentShape = parent == null
                ? null : parent.getShape();
            Transform combinedShape =
                Angles.combine(new Transform[]{parentShape, shapeToStore});
            object.setShape(combinedShape);
            shapeToStore = combinedShape;
        }

        String shapeString = null;
        if (shapeToStore != null) {
            shapeString = Angles.format(shapeToStore);
            // strings[1] is prefixed to the formatted transform. A null shape leaves the transform
            // property null.
            shapeString = strings[1] + shapeString;
        }

        current.setBeginDate(beginDate == null
            ? DateTimeUtil.now() : beginDate);
        current.setEndDate(endDate == null
            ? DateTimeUtil.now() : endDate);

        if (line1 != null) {
            current.setDescription(line1, false);
        }

        if (line2 != null) {
            current.setColumnValue(line2, false);
        }

        current.getProperties().setTransform(shapeString);

        Directory layerDir = Directory.create(
            parentDirectory, getSession().isDisplayEnabled(), getSession().getViewer(),
            getSession().getOptions(), current);

        object.setTokens(layerDir);

        return layerDir;
    }

    /**
     * Texts for the parse-error log and the transform prefix, filled once by the static block
     * below.
     */
    private static final String[] strings;
    static {
        // Decodes the packed message strings.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0015';
        int pos = -1;
        // Each part is XORed char by char with 13 ^ mask, where mask cycles by index mod 7, and is
        // then interned. The first part's length is preset, and each later part's length is the
        // char just before it, which pos++ steps past. The loop ends once pos reaches the end of
        // the packed text.
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (13 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        strings = decoded;
    }
}
