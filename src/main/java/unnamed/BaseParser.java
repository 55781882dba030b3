package unnamed;

import annotations.Nullable;

import geometry.Transform;
import geometry.Vector3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Reads hierarchical attribute text (AVEVA attribute and PDMS/E3D DATAL files) into a tree of typed
 * nodes: a line starts with a keyword; NEW opens a child node of a component type and name, END
 * closes it, POS and ORI place it, and any other word names an attribute whose value is the rest of
 * the line. Subclasses read their format's lines (parseLine, parseEntry...).
 */
public class BaseParser extends SceneLoaderBase {
    /** The root of the tree read. */
    protected TypedNode root = new TypedNode();
    /** Whether the body of the file has started (its header lines are skipped before). */
    protected boolean started;
    /** Above 0, each attribute read is logged. */
    protected int verbosity;
    private int parsedCount;
    private int errorCount;
    @Nullable
    private PropertyMap importSettings;
    private final List<BiConsumer<Long, Long>> listeners = new CopyOnWriteArrayList<>();

    public BaseParser(@Nullable MessageSink sink) {
        super(sink);
    }

    @Override
    public Node2 createParser() {
        return root;
    }

    /** The settings of the import (from the import dialog). */
    public void setImportSettings(@Nullable PropertyMap settings) {
        this.importSettings = settings;
    }

    @Nullable
    public PropertyMap getImportSettings() {
        return importSettings;
    }

    /** Adds a listener of the read's progress (bytes read, bytes in all). */
    public void addListener(@Nullable BiConsumer<Long, Long> listener) {
        if (listener != null) listeners.add(listener);
    }

    @Override
    public void notifyProgress(Long current, Long total) {
        super.notifyProgress(current, total);
        for (BiConsumer<Long, Long> l : listeners) l.accept(current, total);
    }

    /** Reads the file into the tree. */
    public void parse(File file) throws IOException {
        if (!file.isFile()) throw new FileNotFoundException(file.toString());
        loadFile(file);
    }

    /** Names the root after the file read (its base name) when the file gave it no name. */
    public void setBaseName(String baseName) {
        if (CollectionUtil.isEmpty(root.getName())) {
            root.setName(baseName);
        }
    }

    /** Records read. */
    public int getParsedCount() {
        return parsedCount;
    }

    /** Records that could not be read. */
    public int getErrorCount() {
        return errorCount;
    }

    public TypedNode getRoot() {
        return root;
    }

    @Override
    public int parseRecord(StreamTokenizer kit, URL url) throws IOException {
        try {
            int read = parseLine(kit, url);
            parsedCount++;
            return read;
        } catch (IOException | RuntimeException e) {
            errorCount++;
            throw e;
        }
    }

    /** Reads the line (and what it opens) that starts with the tokenizer's word. */
    public int parseLine(StreamTokenizer kit, URL url) throws IOException {
        return parseEntry(root, kit);
    }

    /**
     * Reads the lines of the node, from the tokenizer's word on, until the END that closes it (or
     * the end of the file).
     */
    protected int parseEntry(TypedNode node, StreamTokenizer kit) throws IOException {
        // A node without END reads on to the end of the file.
        while (kit.ttype != StreamTokenizer.TT_EOF) {
            String name = kit.sval;
            switch (NodeType.of(name)) {
                // The child's lines are read in full, up to its END, before this node continues.
                case NEW -> parseNamedValue(node, kit);
                case END -> {
                    // Returns without advance: the caller's loop moves past the END line.
                    finishNode(node, kit);
                    return 1;
                }
                case INPUT -> parseDirective(node, kit);
                case POS -> applyPosition(node, readRemainder(kit, " "));
                case ORI -> applyOrientation(node, readRemainder(kit, " "));
                // Any unknown keyword is an attribute; its value is the line's remaining words
                // joined by spaces.
                default -> node.setAttribute(name, readRemainder(kit, " "));
            }
            advance(kit);
        }
        return 1;
    }

    /** Reads a NEW line: a child of the component type and name, and its lines. */
    protected boolean parseNamedValue(TypedNode node, StreamTokenizer kit) throws IOException {
        kit.nextToken();
        ComponentType type = parseComponentType(kit.sval);
        String typeName = kit.sval;
        kit.nextToken();
        // A NEW line with only a type names the child after the type word.
        String name = kit.ttype == StreamTokenizer.TT_WORD ? kit.sval : typeName;
        TypedNode child = addChild(node, name);
        // A known type gets the enum's upper-case name; an unknown one keeps the word as written.
        child.setLabel(type == ComponentType.NULL ? typeName : type.name());
        // Anything after the name on the NEW line is skipped.
        if (kit.ttype == StreamTokenizer.TT_WORD) readRemainder(kit, " ");
        advance(kit);
        parseEntry(child, kit);
        return false;
    }

    /** Reads an INPUT line: BEGIN starts the body, in a child node of the root. */
    protected void parseDirective(TypedNode node, StreamTokenizer kit) throws IOException {
        kit.nextToken();
        if (kit.ttype == StreamTokenizer.TT_WORD && parseComponentType(kit.sval) == ComponentType.BEGIN) {
            started = true;
        }
        readRemainder(kit, " ");
    }

    /** Ends the node's lines: the rest of its END line is skipped. */
    protected void finishNode(Node2 node, StreamTokenizer kit) throws IOException {
        readRemainder(kit, " ");
    }

    /** The words left on the line, joined by the separator; the tokenizer stops at the line's end. */
    protected String readRemainder(StreamTokenizer kit, String separator) throws IOException {
        List<String> words = new ArrayList<>();
        while (kit.nextToken() != StreamTokenizer.TT_EOL && kit.ttype != StreamTokenizer.TT_EOF) {
            // Quoted text keeps its sval; any other single character becomes itself.
            words.add(kit.ttype == StreamTokenizer.TT_WORD || kit.sval != null ? kit.sval : String.valueOf((char) kit.ttype));
        }
        return String.join(separator, words);
    }

    /** Moves to the first word of the next line that has one. */
    protected void advance(StreamTokenizer kit) throws IOException {
        // Skips line ends and non-word tokens until a word or the end of the file.
        while (kit.ttype == StreamTokenizer.TT_EOL || kit.ttype != StreamTokenizer.TT_WORD && kit.ttype != StreamTokenizer.TT_EOF) {
            kit.nextToken();
        }
    }

    /** A new node of that name under the parent. */
    protected TypedNode addChild(TypedNode parent, String name) {
        TypedNode child = new TypedNode();
        child.setName(name);
        parent.addChild(child);
        return child;
    }

    protected NodeType parseNodeType(String word) {
        return NodeType.of(word);
    }

    /** The component type the word names (in any case), or NULL. */
    protected ComponentType parseComponentType(String word) {
        if (word == null) return ComponentType.NULL;
        try {
            // Locale.ROOT keeps upper-casing the same under any default locale.
            return ComponentType.valueOf(word.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return ComponentType.NULL;
        }
    }

    /**
     * Places the node at a position written as axis letters and distances (E 100 N 200 U 50; W, S
     * and D count negative).
     */
    protected void applyPosition(TypedNode node, String text) {
        Vector3 p = new Vector3();
        String[] words = text.trim().split("\\s+");
        // Words are read in letter-distance pairs. A trailing odd word is ignored, and a pair with
        // an unknown letter is skipped. The same axis adds up: E 100 W 30 gives x = 70.
        for (int i = 0; i + 1 < words.length; i += 2) {
            Vector3 axis = axis(words[i]);
            if (axis == null) continue;
            try {
                // Characters other than digits, dot, e, E, + and - are dropped, so "100mm" reads
                // as 100.
                double d = Double.parseDouble(words[i + 1].replaceAll("[^0-9.eE+-]", ""));
                p.x += axis.x * d;
                p.y += axis.y * d;
                p.z += axis.z * d;
            } catch (NumberFormatException e) {
                Log.logger.warn(text);
            }
        }
        // Starts from the node's own placement, so POS and ORI may come in either order.
        Transform t = shapeOf(node);
        t.setTranslation(p);
        node.setShape(t);
    }

    /**
     * Turns the node to an orientation written as the directions of its Y and Z axes (Y is N and Z
     * is U; a direction may lean by an angle towards another: N 45 E).
     */
    protected void applyOrientation(TypedNode node, String text) {
        // Parts are split on "and" in any case, e.g. "Y is N and Z is U". The direction starts at
        // the third word.
        String[] parts = text.trim().split("(?i)\\s+and\\s+");
        Vector3 y = null;
        Vector3 z = null;
        for (String part : parts) {
            String[] words = part.trim().split("\\s+");
            if (words.length < 3) continue;
            Vector3 d = direction(words, 2);
            if (d == null) continue;
            if (words[0].equalsIgnoreCase("Y")) y = d;
            else if (words[0].equalsIgnoreCase("Z")) z = d;
        }
        // Both axes are needed; otherwise the placement is left as it was.
        if (y == null || z == null) {
            Log.logger.warn(text);
            return;
        }
        Vector3 x = new Vector3();
        // X = Y × Z, so Y N and Z U give X = E (1, 0, 0). Y, Z and X become the matrix columns. Y
        // and Z are used as given, not made perpendicular.
        x.cross(y, z);
        Transform t = shapeOf(node);
        t.setRotation(new org.jogamp.vecmath.Matrix3d(x.x, y.x, z.x, x.y, y.y, z.y, x.z, y.z, z.z));
        node.setShape(t);
    }

    /** The node's placement, identity when it has none yet. */
    private static Transform shapeOf(TypedNode node) {
        if (node.getShape() != null) return node.getShape();
        Transform t = new Transform();
        t.setIdentity();
        return t;
    }

    @Nullable
    private static Vector3 direction(String[] words, int from) {
        Vector3 first = axis(words[from]);
        if (first == null) return null;
        if (words.length >= from + 3) {
            Vector3 second = axis(words[from + 2]);
            if (second != null) {
                try {
                    double a = Math.toRadians(Double.parseDouble(words[from + 1]));
                    // Turns from the first axis towards the second by the angle: N 45 E gives
                    // (0.707, 0.707, 0).
                    Vector3 d = new Vector3(first.x * Math.cos(a) + second.x * Math.sin(a),
                            first.y * Math.cos(a) + second.y * Math.sin(a), first.z * Math.cos(a) + second.z * Math.sin(a));
                    d.normalize();
                    return d;
                } catch (NumberFormatException e) {
                    // An angle that is not a number leaves the first axis alone.
                    return first;
                }
            }
        }
        return first;
    }

    /** The unit vector of an axis letter: E, N, U and their opposites W, S, D. */
    @Nullable
    private static Vector3 axis(String letter) {
        switch (letter.toUpperCase(Locale.ROOT)) {
            case "E": return new Vector3(1, 0, 0);
            case "W": return new Vector3(-1, 0, 0);
            case "N": return new Vector3(0, 1, 0);
            case "S": return new Vector3(0, -1, 0);
            case "U": return new Vector3(0, 0, 1);
            case "D": return new Vector3(0, 0, -1);
            default: return null;
        }
    }
}
