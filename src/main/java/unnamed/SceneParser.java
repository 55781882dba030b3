package unnamed;

import geometry.Color3f2;
import geometry.Matrix2;
import geometry.Point33;
import geometry.Vector2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.vecmath.TexCoord2f;

/**
 * Parses geometry records (vertices, normals, texture coordinates and indexed records
 * grouped by name) and the material files they refer to.
 */
public class SceneParser extends SceneLoaderBase {

    /**
     * Scene items list
     */
    private List<SceneItem> sceneItems = new ArrayList<>();

    /**
     * Vertice list
     */
    private List<Point33> vertices;

    /**
     * Vertice array
     */
    private Point33[] vertexArray;

    /**
     * Texture coordinate array
     */
    private TexCoord2f[] texCoords;

    /**
     * Normal array
     */
    private Vector2[] normals;

    /**
     * Texture coordinate list
     */
    private List<TexCoord2f> texCoordList;

    /**
     * Normal list
     */
    private List<Vector2> normalList;

    /**
     * Groups table
     */
    private Map<String, RecordSet> groups;

    /**
     * Current group
     */
    private RecordSet currentGroup;

    /**
     * Name of the material assigned to new records
     */
    private String currentGroupName;

    /**
     * Appearances table
     */
    private Map<String, Appearance2> appearances;

    /**
     * Whether texture maps named in material files are loaded
     */
    private boolean flipNormals;

    /**
     * Create a Scene object.
     */
    public SceneParser() {
        boolean enabled = Flags.get();
        vertices = new ArrayList<>();
        vertexArray = null;
        texCoords = null;
        normals = null;

        texCoordList = new ArrayList<>();
        normalList = new ArrayList<>();
        groups = new LinkedHashMap<>();
        currentGroup = new RecordSet(STRING_LITERALS[16]);
        currentGroupName = STRING_LITERALS[16];
        appearances = new HashMap<>();

        flipNormals = false;

        if (Config3.getInstance() != null) {
            return;
        }
        Flags.set(!enabled);
    }

    /**
     * Returns the scene items list.
     *
     * @return scene items
     */
    public List<SceneItem> getSceneItems() {
        return sceneItems;
    }

    /**
     * Sets whether texture maps named in material files are loaded.
     *
     * @param forward <code>true</code> to load texture maps
     */
    public void setFlipNormals(boolean forward) {
        flipNormals = forward;
    }

    /**
     * Returns array of vertices or <code>null</code> if this is not
     * loaded yet or it is loaded as a list.
     *
     * @return array of vertices or <code>null</code> if this is not
     * loaded yet or it is loaded as a list.
     */
    public Point33[] getVertexArray() {
        return vertexArray;
    }

    /**
     * Returns array of texture coordinates or <code>null</code> if this is not
     * loaded yet or it is loaded as a list.
     *
     * @return array of texture coordinates or <code>null</code> if this is not
     * loaded yet or it is loaded as a list.
     */
    public TexCoord2f[] getTexCoords() {
        return texCoords;
    }

    /**
     * Returns array of normals or <code>null</code> if this is not
     * loaded yet or it is loaded as a list.
     *
     * @return array of normals or <code>null</code> if this is not
     * loaded yet or it is loaded as a list.
     */
    public Vector2[] getNormals() {
        return this.normals;
    }

    /**
     * Returns list of texture coordinates or <code>null</code> if this is not
     * loaded yet or it is loaded as an array.
     *
     * @return list of textre coordinates or <code>null</code> if this is not
     * loaded yet or it is loaded as an array.
     */
    public List<TexCoord2f> getTexCoordList() {
        return texCoordList;
    }

    /**
     * Returns list of normals or <code>null</code> if this is not
     * loaded yet or it is loaded as an array.
     *
     * @return list of normals or <code>null</code> if this is not
     * loaded yet or it is loaded as an array.
     */
    public List<Vector2> getNormalList() {
        return normalList;
    }

    /**
     * Returns geometry groups.
     *
     * @return groups of geometry
     */
    public Map<String, RecordSet> getGroups() {
        return groups;
    }

    @Override
    public Node2 createParser() {
        throw new LicenseException();
    }

    private static Point33 readPoint(StreamTokenizer entry, Matrix2 matrix3) throws IOException {
        double x0 = readDouble(entry);
        double y0 = readDouble(entry);
        double z0 = readDouble(entry);

        double x1 = Angles.transformX(x0, y0, z0, 1.0, matrix3);
        double y1 = Angles.transformY(x0, y0, z0, 1.0, matrix3);
        double z1 = Angles.transformZ(x0, y0, z0, 1.0, matrix3);

        Point33 point = new Point33(x1, y1, z1);
        if (entry.nextToken() == '\n') {
            entry.pushBack();
        }
        return point;
    }

    private static Vector2 readNormal(StreamTokenizer tokenizer, Matrix2 matrix) throws IOException {
        float x0 = readFloat(tokenizer);
        float y0 = readFloat(tokenizer);
        float z0 = readFloat(tokenizer);

        float x1 = (float) Angles.transformX(x0, y0, z0, 0.0, matrix);
        float y1 = (float) Angles.transformY(x0, y0, z0, 0.0, matrix);
        float z1 = (float) Angles.transformZ(x0, y0, z0, 0.0, matrix);

        return new Vector2(x1, y1, z1);
    }

    private static TexCoord2f readTexCoord(StreamTokenizer stream) throws IOException {
        TexCoord2f board = new TexCoord2f(readFloat(stream), readFloat(stream));

        if (stream.nextToken() == '\n') {
            stream.pushBack();
        }
        return board;
    }

    private static RecordSet readGroup(StreamTokenizer entry, RecordSet item, Map<String, RecordSet> set) throws IOException {
        boolean shape = item != null ? item.isVisible() : false;
        RecordSet assets;

        if (entry.nextToken() == StreamTokenizer.TT_WORD) {
            assets = set != null ? set.get(entry.sval) : null;
            if (assets == null) {
                assets = new RecordSet(entry.sval);
                if (set != null) {
                    set.put(assets.getName(), assets);
                }
            }
        } else if (entry.ttype != StreamTokenizer.TT_EOL) {
            throw new IncorrectFormatException(STRING_LITERALS[13] + entry.lineno());
        } else {
            assets = set.get(STRING_LITERALS[16]);
            entry.pushBack();
        }

        assets.setVisible(shape);
        while (entry.nextToken() == StreamTokenizer.TT_WORD)
            ;
        entry.pushBack();

        return assets;
    }

    private static RecordSet readGroupHeader(StreamTokenizer stream) throws IOException {
        boolean enabled = Flags.get();
        RecordSet group = new RecordSet("");

        if (stream.nextToken() == StreamTokenizer.TT_WORD) {
            group.setName(stream.sval);
        } else if (stream.ttype == StreamTokenizer.TT_EOL) {
            stream.pushBack();
        }

        while (stream.nextToken() == StreamTokenizer.TT_WORD)
            ;
        stream.pushBack();
        return group;
    }

    private static void readMaterialList(StreamTokenizer stream, URL paramURL, Map<String, Appearance2> map, boolean enabled, File parentDirectory) throws IOException {

        int count = 0;
        boolean paramsStored = false;
        String path = "";

        boolean shape = Flags.get();

        // Collect the words up to the end of the line
        while (!paramsStored) {
            int token = stream.nextToken();
            if (token == StreamTokenizer.TT_EOL || token == StreamTokenizer.TT_EOF) {
                paramsStored = true;
            } else if (token == StreamTokenizer.TT_WORD) {
                path += stream.sval + " ";
                count++;
            }
        }

        if (count == 0) {
            throw new IncorrectFormatException(STRING_LITERALS[8] + stream.lineno());
        }

        // Strip trailing space
        path = path.substring(0, path.length() - 1);

        loadMaterialFile(path, paramURL, map, enabled, parentDirectory);

        stream.pushBack();
    }

    /**
     * Reads one entry from stream tokenizer.
     *
     * @return code of the token
     */
    @Override
    public int parseRecord(StreamTokenizer stream, URL URL) throws IOException {
        boolean enabled = Flags.get();

        if ("v".equals(stream.sval)) {
            Point33 point3 = readPoint(stream, rootGroup);
            vertices.add(point3);
        } else if ("vn".equals(stream.sval)) {
            Vector2 vector = readNormal(stream, rootGroup);
            vector.normalize();
            normalList.add(vector);
        } else if ("vt".equals(stream.sval)) {
            TexCoord2f texCoord = readTexCoord(stream);
            texCoordList.add(texCoord);
        } else if ("f".equals(stream.sval)) {
            stream.ordinaryChar('/');

            List<Integer> vertIndices = new ArrayList<>();
            List<Integer> texCoordIndices = new ArrayList<>();
            List<Integer> normIndices = new ArrayList<>();

            while (stream.nextToken() != StreamTokenizer.TT_EOL) {

                stream.pushBack();

                // Read vertice index
                int vertIndex = readInt(stream) - 1;
                if (vertIndex < 0) {
                    vertIndex += vertices.size() + 1;
                }

                vertIndices.add(vertIndex);

                if (stream.nextToken() != '/') {
                    stream.pushBack();
                    continue;
                }
                if (stream.nextToken() != '/') {
                    //texture index
                    stream.pushBack();
                    int texCoordIndex = readInt(stream) - 1;
                    if (texCoordIndex < 0) {
                        texCoordIndex += texCoordList.size() + 1;
                    }

                    texCoordIndices.add(texCoordIndex);
                    stream.nextToken();
                }

                if (stream.ttype == '/') {
                    //normal index
                    int normIndex = readInt(stream) - 1;
                    if (normIndex < 0) {
                        normIndex += normalList.size() + 1;
                    }
                    normIndices.add(normIndex);
                    continue;
                }
                stream.pushBack();
            }

            // End of line - add record
            stream.pushBack();
            stream.wordChars('/', '/');

            // Texture coordinates can be optional
            if (!texCoordIndices.isEmpty()) {
                if (texCoordIndices.size() != vertIndices.size()) {
                    // Clear
                    texCoordIndices.clear();
                }
            }
            // Normals can be optional
            if (!normIndices.isEmpty()) {
                if (normIndices.size() != vertIndices.size()) {
                    normIndices.clear();
                }
            }
            // Add record
            if (vertIndices.size() > 2) {
                currentGroup.addRecord(new IndexGroup(vertIndices, texCoordIndices, normIndices, currentGroupName));
            }
        } else if ("g".equals(stream.sval) || "o".equals(stream.sval)) {
            currentGroup = readGroup(stream, currentGroup, groups);
        } else if ("s".equals(stream.sval)) {
            if (stream.nextToken() == StreamTokenizer.TT_WORD) {
                currentGroup.setVisible(!"off".equals(stream.sval));
            } else {
                throw new IncorrectFormatException(STRING_LITERALS[28] + stream.lineno());
            }
        } else if ("usemtl".equals(stream.sval)) {
            if (stream.nextToken() == StreamTokenizer.TT_WORD) {
                currentGroupName = stream.sval;
            } else {
                throw new IncorrectFormatException(STRING_LITERALS[7] + stream.lineno());
            }
        } else if ("mtllib".equals(stream.sval)) {
            readMaterialList(stream, URL, appearances, flipNormals, parentDir);
        } else {
            // Skip the rest of the line
            int token;
            while ((token = stream.nextToken()) != StreamTokenizer.TT_EOL && token != StreamTokenizer.TT_EOF) {
            }
            stream.pushBack();
        }

        int token = stream.nextToken();
        if (token != StreamTokenizer.TT_EOL && token != StreamTokenizer.TT_EOF) {
            throw new IncorrectFormatException(STRING_LITERALS[1] + stream.lineno());
        }

        return 0;
    }

    /**
     * Converts the loaded lists into arrays.
     *
     * @param flag if <code>true</code>, vertices are moved so that the center of
     *             their bounds lies at the origin
     */
    @Override
    public void setStrict(boolean flag) {

        boolean enabled = Flags.peek();
        Entity bounds = new Entity();

        vertexArray = new Point33[vertices.size()];
        if (enabled) {
            Config3.setShared(new Config3[3]);
        }
        for (int i = 0; i < vertices.size(); i++) {
            vertexArray[i] = new Point33(vertices.get(i));
            bounds.include(vertexArray[i]);
        }

        vertices = null;

        // Get bounds
        Point33 center = bounds.getCenter();

        // Center model
        if (flag) {
            for (int i = 0; i < vertexArray.length; i++) {
                vertexArray[i].x -= center.x;
                vertexArray[i].y -= center.y;
                vertexArray[i].z -= center.z;
            }
        }

        TexCoord2f[] coords = (!CollectionChecks.isEmpty(texCoordList)) ?
                texCoordList.toArray(new TexCoord2f[texCoordList.size()]) : null;

        texCoords = coords;
        texCoordList = null;

        Vector2[] entry = (!CollectionChecks.isEmpty(normalList)) ?
                normalList.toArray(new Vector2[normalList.size()]) : null;

        this.normals = entry;
        normalList = null;

        vertexCount = vertexArray.length;
        faceCount = 0;
        if (!CollectionChecks.isEmpty(groups)) {
            List<RecordSet> assets = new ArrayList<>();
            // Collect group list
            for (RecordSet group : groups.values()) {
                assets.add(group);
                faceCount += group.totalSize();
            }
        }
    }

    /**
     * Parses one material description read from a stream tokenizer and returns
     * the appearance that later lines apply to.
     *
     * @param stream       stream tokenizer
     * @param entries      map of all loaded appearances
     * @param look         last loaded appearance
     * @param URL          includes URL of the data file to help retrieve additional resources
     * @param paramBoolean whether texture maps are loaded
     * @return appearance read from stream
     */
    private static Appearance2 readAppearance(StreamTokenizer stream, Map<String, Appearance2> entries,
                                              Appearance2 look, URL URL,
                                              File parentDirectory, boolean paramBoolean) throws IOException {
        boolean enabled = Flags.get();

        if ("newmtl".equals(stream.sval)) {
            if (stream.nextToken() == StreamTokenizer.TT_WORD) {
                look = new Appearance2();
                look.configure(true, 0, 2);
                String str = stream.sval;
                entries.put(str, look);
                look.setName(str);
            } else {
                throw new IncorrectFormatException(STRING_LITERALS[4] + stream.lineno());
            }
        } else if ("Ka".equals(stream.sval)) {
            Color3f2 color = new Color3f2(readFloat(stream), readFloat(stream), readFloat(stream));
            if (look != null) {
                look.setAmbient(color.x, color.y, color.z);
            }
        } else if ("Kd".equals(stream.sval)) {
            Color3f2 color = new Color3f2(readFloat(stream), readFloat(stream), readFloat(stream));
            if (look != null) {
                look.setDiffuse(color.x, color.y, color.z);
            }
        } else if ("Ks".equals(stream.sval)) {
            Color3f2 color = new Color3f2(readFloat(stream), readFloat(stream), readFloat(stream));
            if (look != null) {
                look.setSpecular(color.x, color.y, color.z);
            }
        } else if ("Ns".equals(stream.sval)) {
            float shininess = readFloat(stream);
            if (look != null) {
                if (look.hasShininess() && look.getLevels() < 2) {
                    look.setShininess(1.0f);
                } else {
                    look.setShininess(Math.max(1.0f, Math.min(shininess, 128.0f)));
                }
            }
        } else if (STRING_LITERALS[3].equals(stream.sval)) {
            // Value is read and ignored
            readFloat(stream);
        } else if (STRING_LITERALS[5].equals(stream.sval)) {
            // Value is read and ignored
            readFloat(stream);
        } else if ("d".equals(stream.sval)) {
            if (stream.nextToken() == StreamTokenizer.TT_WORD) {
                if (STRING_LITERALS[11].equals(stream.sval)) {
                    readFloat(stream);
                } else {
                    stream.pushBack();
                    float alpha = readFloat(stream);
                    if (look != null) {
                        if (alpha < 1.0f) {
                            look.setOpacity(1.0f - Math.max(0.0f, alpha));
                        }
                    }
                }
            } else {
                throw new IncorrectFormatException(STRING_LITERALS[22] + stream.lineno());
            }
        } else if ("illum".equals(stream.sval)) {
            int illumination = readInt(stream);
            if (look != null) {
                look.setIllumination(illumination);
            }
        } else if ("map_Kd".equals(stream.sval)) {

            // Read texture name
            String texName = "";
            boolean paramStored = false;

            while (!paramStored) {
                int token = stream.nextToken();
                if (token == StreamTokenizer.TT_EOL || token == StreamTokenizer.TT_EOF) {
                    paramStored = true;
                } else if (token == StreamTokenizer.TT_WORD) {
                    texName += stream.sval + " ";
                }
            }

            // Strip trailing space
            if (!texName.isEmpty()) {
                texName = texName.substring(0, texName.length() - 1);
            }

            if (paramBoolean) {
                if (!texName.equals("")) {
                    Path texPath = Paths.get(parentDirectory.getPath(), texName);
                    if (resolveInside(Paths.get(parentDirectory.getPath()), texName) != null) {
                        look.setTexture(texPath.toString(), texPath, null);
                    }
                } else {
                    throw new IncorrectFormatException(STRING_LITERALS[24] + stream.lineno());
                }
            }
            stream.pushBack();
        } else {
            // Unsupported data
            int token;
            while ((token = stream.nextToken()) != StreamTokenizer.TT_EOL && token != StreamTokenizer.TT_EOF) {
            }

            stream.pushBack();
        }

        int token = stream.nextToken();
        if (token != StreamTokenizer.TT_EOL && token != StreamTokenizer.TT_EOF) {
            throw new IncorrectFormatException(STRING_LITERALS[20] + stream.lineno());
        }

        return look;
    }

    /**
     * Parse input stream. Method eturns <code>Map</code> filled with
     * <code>Appearance2</code> objects (the keys are material names).
     *
     * @param reader          source of material data
     * @param URL             includes URL of the data file to help retrieve additional resources
     * @param parentDirectory directory that texture paths are resolved against
     * @param paramBoolean    whether texture maps are loaded
     * @return <code>Map</code> of <code>Appearance2</code> objects
     */
    public static Map<String, Appearance2> parseStream(Reader reader, URL URL, File parentDirectory, boolean paramBoolean) throws IOException {

        Map<String, Appearance2> map = new HashMap<>();
        boolean enabled = Flags.peek();
        Appearance2 appearance = null;

        StreamTokenizer tokenizer = IntParser.tokenizer(reader);

        while (tokenizer.nextToken() != StreamTokenizer.TT_EOF) {
            switch (tokenizer.ttype) {
                case StreamTokenizer.TT_WORD:
                    appearance = readAppearance(tokenizer, map, appearance, URL, parentDirectory, paramBoolean);
                    break;
                case StreamTokenizer.TT_EOL:
                    // Skip empty line
                    break;
                default:
                    throw new IncorrectFormatException(STRING_LITERALS[0] + tokenizer.sval + STRING_LITERALS[18] + tokenizer.lineno());
            }

            if (enabled) {
                throw new IncorrectFormatException(STRING_LITERALS[0] + tokenizer.sval + STRING_LITERALS[18] + tokenizer.lineno());
            }
        }

        return map;
    }

    /**
     * Loads a material file and adds its appearances to the given map.
     */
    private static void loadMaterialFile(String filename, URL URL, Map<String, Appearance2> entries, boolean flag, File parentDirectory) {

        Reader entry = null;

        InputStream stream = null;

        if (resolveInside(Paths.get(""), filename) == null) {
            Log.logger.error(STRING_LITERALS[6] + filename);
            return;
        }

        try {
            if (URL != null) {
                stream = (new URL(URL, filename)).openStream();
            } else {
                stream = new FileInputStream(filename);
            }
        } catch (IOException e) {
            Log.logger.error(STRING_LITERALS[6] + filename.toString());
        }

        // Check if input is connected
        if (stream != null) {
            try {
                entry = new BufferedReader(new InputStreamReader(stream, ConfigDefaults.label));

                entries.putAll(parseStream(entry, URL, parentDirectory, flag));
            } catch (IOException e) {
                throw new ParsingErrorException(e.getMessage());
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    throw new ParsingErrorException(e.getMessage());
                }
            }
        }
    }

    private static Path resolveInside(Path base, String name) {
        try {
            Path root = base.toAbsolutePath().normalize();
            Path resolved = root.resolve(name).normalize();
            return resolved.startsWith(root) ? resolved : null;
        } catch (InvalidPathException e) {
            return null;
        }
    }

    /**
     * Returns the geometry groups as a list.
     *
     * @return groups of geometry as list or <code>null</code> if there are no groups
     */
    public List<RecordSet> getGroupList() {

        boolean enabled = Flags.peek();
        if (groups == null) {
            return null;
        }

        List<RecordSet> items = new ArrayList<>();
        for (RecordSet group : groups.values()) {
            items.add(group);
        }
        return items;
    }

    /**
     * Notify loader about starting file parsing.
     */
    @Override
    public void onStart() {
        vertices = new ArrayList<>();
        vertexArray = null;
        texCoordList = new ArrayList<>();
        normalList = new ArrayList<>();
        groups = new LinkedHashMap<>();
        currentGroup = new RecordSet(STRING_LITERALS[12]);
        groups.put(STRING_LITERALS[16], currentGroup);
        currentGroupName = STRING_LITERALS[16];
        appearances = new HashMap<>();
    }

    @Override
    public void onFinish() {
        // Don't hold any resources after loading
        vertices = null;
        vertexArray = null;
        texCoordList = null;
        normalList = null;
        groups = null;
        appearances = null;
    }

    /**
     * Obtains loaded data in form of <code>SceneData</code> object.
     *
     * @return loaded data
     */
    public SceneData toSceneData() {

        boolean enabled = Flags.peek();
        SceneData sceneData = new SceneData(null);

        sceneData.vertices = getVertexArray();
        sceneData.normals = getNormals();
        sceneData.texCoords = getTexCoords();

        sceneData.groups = getGroupList();
        sceneData.materials = new HashMap<String, Appearance2>();

        // Collect materials
        for (RecordSet asset : sceneData.groups) {
            if (asset.records == null && !enabled) {
                continue;
            }
            for (IndexGroup r : asset.records) {
                String materialName = r.name;
                if (!sceneData.materials.containsKey(materialName)) {
                    sceneData.materials.put(materialName, appearances.get(materialName));
                }
            }
        }

        sceneData.build();

        return sceneData;
    }

    private static final String[] STRING_LITERALS;

    static {
        String[] strings = new String[29];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;

        outer:
        while (true) {
            if (source.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            int seed = 64;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 114;
                            break;
                        case 1:
                            key = 12;
                            break;
                        case 2:
                            key = 105;
                            break;
                        case 3:
                            key = 103;
                            break;
                        case 4:
                            key = 68;
                            break;
                        case 5:
                            key = 17;
                            break;
                        default:
                            key = 91;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                } while (index < chars.length);

                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        strings[count++] = value;
                        if ((offset += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = value;
                        if ((offset += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(offset);
                            continue outer;
                        }
                        source = "";
                        sourceLength = "".length();
                        chunkLength = '\u0003';
                        offset = -1;
                        break;
                }
                seed = 4;
                offset++;
                chunk = source.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        STRING_LITERALS = strings;
    }

}  // class
