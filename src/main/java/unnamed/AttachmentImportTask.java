/*
 * Parses the session's output file into a node tree, moves nodes under the node whose tag matches
 * their descriptor, and then turns the tree into an archive of nested layers with a sphere for
 * each non-group node. execute drives the run and copies the parse counts back into the settings.
 * createRootRow calls readFile, which parses and regroups, and then buildDocument walks the tree.
 * The walk depends on call order: prepareLayer stores each node's new layer directory in its
 * tokens, and addLayer reads those tokens to find where the children go. Transforms are folded
 * down the tree as groups are visited.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Transform;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;

import org.apache.commons.io.FilenameUtils;

public class AttachmentImportTask
    extends AbstractExporter {

    public AttachmentImportTask(ExportSettings options) {
        super(options);
    }

    /**
     * Returns null when parsing fails or yields no root. The counts are copied to options either
     * way, taking whatever values the count fields hold at that point.
     */
    public static Archive execute(ExportSettings options) {
        AttachmentImportTask instance = new AttachmentImportTask(options);
        Archive archive = instance.createRootRow();
        options.setCounts(instance.getTotalCount(), instance.getFailedCount());
        return archive;
    }

    @Override
    public Archive createRootRow() {

        BaseParser parser = readFile();
        if (parser == null) {
            return null;
        }

        TypedNode rootNode = parser.getRoot();

        // A null root ends the run before any summary is logged or any archive is built.
        if (rootNode == null) {
            return null;
        }

        // After parsing is complete, log to the user what happened.
        logSummary();

        return buildDocument(rootNode);
    }
    
    
    public BaseParser readFile() {
        // Progress binding and the context install happen before the parser is created. The
        // listener is added before parse, so progress from the whole parse reaches the callback.
        bindProgress(getSession());

        // Set the application context.
        ServiceRegistry.install(
            AppContext4.forType(ServiceRegistry.current(), Options.class));

        BaseParser parser = new BaseParser(getContext());
        parser.setImportSettings(getSession().getImportSettings());

        // Register the progress callback as a log listener.
        parser.addListener(progressCallback);

        try {
            // Perform the actual parsing.
            parser.parse(getOutputFile());
        } catch (Exception ex) {
            // A failed parse is logged with the file and its stack trace. Returning null tells
            // createRootRow to stop, and the count fields are left unchanged.
            Log.LOGGER.error(
                strings[5] + getOutputFile());
            Log.LOGGER.error(Log.stackTrace(ex));
            return null;
        }

        // getBaseName drops the directory and the last extension, so data/site.xml becomes site.
        parser.setBaseName(FilenameUtils.getBaseName(getOutputFile().getName()));
        totalCount = parser.getParsedCount();
        failedCount = parser.getErrorCount();
        

        // Regrouping runs here, before the parser is returned, so the tree that createRootRow
        // builds from is already rearranged.
        applyRoot((Node2) parser.getRoot());
        
        return parser;
        
    }

    private boolean applyRoot(Node2 inRoot){
        
        return processTree(inRoot);
        
    }
    
    /**
     * Visits the tree breadth-first: nodes leave the front of the deque and their children join
     * the back, so the root comes first, then its children, then the grandchildren. Children are
     * read after importNode, so a node that was moved still brings its subtree into the queue.
     * Returns true once the queue is empty.
     */
    private boolean processTree(Node2 inRoot){
        
        boolean rtnBool = false;
        
        Deque<Node2> AttchNodes = new ArrayDeque<>();
        
        AttchNodes.add(inRoot);
                                   
        while(!AttchNodes.isEmpty()){          

            Node2 curAttchPath = AttchNodes.pollFirst();

            importNode(curAttchPath, inRoot);

            AttchNodes.addAll(curAttchPath.getChildren());

        }
                    
        rtnBool = true;
        return rtnBool;

    }
    
    //returns the node at the given path, or null if any part of it is missing
    public static Node2 findByPath(Collection<String> in, Node2 inRoot){

        // Each segment descends one level through findChild. An empty path returns the root
        // itself, and a null root returns null. For example, the path [a, b] goes from the root to
        // child a and then to a's child b, and returns null if a has no child b.
        Node2 rtnNode = inRoot;

        if(inRoot == null) return rtnNode;

        Node2 tempNode = inRoot;

        for(String s : in){
            tempNode = tempNode.findChild(s, false);

            if(tempNode == null){
                return null;
            }else{
                rtnNode = tempNode;
            }

        }

        return rtnNode;
    }
    
    //Node is the node to import, root is the entire tree 
    private ImportResult importNode(@Nullable Node2 inAtt, @NonNull Node2 inRoot){
    
        // A null node is logged as an error and reported as FAIL, because the later steps
        // dereference it.
        if(inAtt == null){
            getContext().logError(strings[1]);
            return ImportResult.FAIL;
        }

        // The descriptor is looked up as a tag name to find the node this one is moved under.
        String nodeType = inAtt.getDescriptor();

       //if we don't have a tag, we can't import
       if(CollectionUtil.isEmpty(nodeType)){
            //a node with a parent fails
            if(inAtt.hasParent()){
                getContext().logFailure(String.format(strings[3], 

                    inAtt.getName()));
                return ImportResult.FAIL;
            }else{
                //otherwise, skip
                getContext().logInfo(String.format(strings[2], 

                    inAtt.getName()));
                return ImportResult.SKIP;
            }
            
        }        
        
        //check if we're at our own destination
        String nParentNodeType = inAtt.getParent() == null ? "" : inAtt.getParent().getTag();
            
        // A root has no parent, so it is compared against an empty tag here. A node whose current
        // parent's tag already equals its descriptor stays where it is and is reported as SKIP.
        if(nParentNodeType.equals(nodeType)) {
             getContext().logInfo(String.format(strings[4],  
                     
                              inAtt.getName(),
                              inAtt.getDescriptor()));
             return ImportResult.SKIP;   
        }
        
        //search the model for our sub-tree root once
        Node2 vertex = inRoot.findByTagName(nodeType, true);
        
        //if we can't find a node in the model tree to import to
        if(vertex == null){
            //one tag fails without a message
            if(strings[8].equals(nodeType)){
                return ImportResult.FAIL;
            }

            // When no node carries the descriptor as its tag, a failure naming the node and its
            // descriptor is logged and the node stays in place.
            getContext().logFailure(String.format(strings[7],
                    
                              inAtt.getName(),
                              nodeType));
            return ImportResult.FAIL;
        }  
        
        // Each move is logged as a warning with the node's name, its old parent's tag and the
        // target's name. moveTo then re-parents the node under the node that was found.
        Log.LOGGER.warn(String.format(strings[0],
            
                          inAtt.getName(),
                          nParentNodeType,
                          vertex.getName()));  

        inAtt.moveTo(vertex);
        
        return ImportResult.SUCCESS;
    }
    
    
    
    
    
    /**
     * Returns null for a null root. Otherwise the archive is built, run through AssemblyProcessor
     * with the ATT format and the session's display, naming, directory, style and id settings, and
     * returned.
     */
    protected Archive buildDocument(TypedNode rootNode) {

        if (rootNode == null) {
            return null;
        }

        // The footer flag is only switched on here, never cleared.
        if (footerEnabled) {
            rootNode.setFooterEnabled(true);
        }

        Archive archive = createDocument(rootNode);

        // Do final processing on the archive.
        AssemblyProcessor postProcessor = new AssemblyProcessor(
            archive,
            getOutputFile(),
            ExportFormat.ATT,
            getSession().isDisplayEnabled(),
            getSession().getViewer(),
            true,
            getSession().getMergeMode(),
            getSession().getNamePrefix(),
            getSession().getRootDirectory(),
            null,
            getSession().getStyleMode(),
            getSession().getIdMode(),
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
     * prepareLayer must run before the loop, because it stores the parent's new layer directory in
     * the parent's tokens, and addLayer reads those tokens for every child.
     */
    private Directory visitChildren(TypedNode parent, Archive current, Directory currentDir) {

        Directory layerDir = prepareLayer(parent, currentDir);

        for (Node2 child : parent.getChildren()) {
            TypedNode typedNode = (TypedNode) child;
            addLayer(parent, typedNode);
        }

        return layerDir;
    }

    /**
     * A non-group node becomes a sphere of radius 0.2 with the node's own shape and the current
     * time. When display is on and a layer manager exists, the sphere is placed through the
     * manager with labels off and auto-scale on; otherwise it is added straight to the parent
     * directory's archive. A group gets a new archive under that archive and is walked
     * recursively.
     */
    protected void addLayer(TypedNode parentObject, TypedNode object) {

        Options options = getSession().getOptions();
        Workspace workspace = getSession().getWorkspace();
        // prepareLayer sets these tokens for the parent before any of its children reaches this
        // method.
        Directory parentDir = parentObject.getTokens();

        if (!object.isGroup()) {

            object.setTokens(parentDir);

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
                    parentDir,
                    renderOptions,
                    getSession().getViewer(),
                    -1,
                    null);

                return;
            }

            parentDir.getArchive().addObject(sphere);
            return;
        }

        Archive collection = new Archive(workspace);
        parentDir.getArchive().addChild(collection, false);
        visitChildren(object, collection, parentDir);
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    /**
     * Titles the parent directory's archive with the node name, stamps begin and end with the same
     * instant, and stores the node's transform as text. It then creates the layer directory that
     * the node's children will use.
     */
    protected Directory prepareLayer(TypedNode object, Directory parentDirectory) {

        Archive archive = parentDirectory.getArchive();

        archive.setTitle(object.getName(), false);
        // This token is temporary; it is replaced by the new layer directory at the end of the
        // method.
        object.setTokens(parentDirectory);

        // Always null here, so the checks below never apply.
        String line1 = null;
        ColumnValue line2 = null;

        Date beginDate = DateTimeUtil.now();
        Date endDate = beginDate;

        // Apply any transformations to the non-root nodes to make sure
        // their transforms are referenced by the root frame instead of
        // being referenced by their parent node.
        Transform shapeToStore = object.getShape();
        // isAsync returns true in this class, so the combined transform is written back to the
        // node. Groups are prepared before their children, so each child combines with a parent
        // shape that is already folded. For root R, group G and group H, G becomes combine(R, G)
        // and H becomes combine(combine(R, G), H).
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
            // strings[6] is prefixed to the formatted transform. With no shape, the transform
            // property is set to null.
            shapeString = strings[6] + shapeString;
        }

        archive.setBeginDate(beginDate == null
            ? DateTimeUtil.now() : beginDate);
        archive.setEndDate(endDate == null
            ? DateTimeUtil.now() : endDate);

        if (line1 != null) {
            archive.setDescription(line1, false);
        }

        if (line2 != null) {
            archive.setColumnValue(line2, false);
        }

        archive.getProperties().setTransform(shapeString);

        // The new directory sits under parentDirectory and wraps this archive. Storing it in the
        // node's tokens is what lets addLayer place the children inside it.
        Directory layerDir = Directory.create(
            parentDirectory, getSession().isDisplayEnabled(), getSession().getViewer(),
            getSession().getOptions(), archive);

        object.setTokens(layerDir);

        return layerDir;
    }

    /**
     * Message texts used in the logs and as the transform prefix, looked up by index and filled
     * once by the static block below.
     */
    private static final String[] strings;
    static {
        // Decodes the packed message strings; the second part uses its own key.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '!';
        int pos = -1;
        int key = 62;
        boolean lastPart = false;
        // Each pass XORs one part char by char with key ^ mask, where mask cycles by index mod 7,
        // and interns the result. The first part's length is preset. After that, the char
        // following each part gives the next part's length, and pos++ steps past it.
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            // When the first packed text runs out, the loop restarts once on the second text with
            // its own preset length and key. lastPart stops the loop after that text.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            partLength = '#';
            pos = -1;
            key = 77;
        }
        strings = decoded;
    }
}
