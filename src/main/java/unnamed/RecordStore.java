package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import geometry.Vector3;

public final class RecordStore implements RecordSource {

    /** Encoded string table, decoded once when the class loads. */
    private static final String[] STRINGS = new String[51];

    static {
        int count = decodeInto(STRINGS, 0, "", ')', 39);
        decodeInto(STRINGS, count, "", '\u0006', 59);
    }

    private static final Comparator<ProjectInfo> sortOrder = Comparator.comparing(ProjectInfo::getDate).reversed();

    private Map<String, ProjectInfo> entries;

    public List<ProjectInfo> sortedEntries() {
        List<ProjectInfo> out = new ArrayList<>(entries.values());
        out.sort(sortOrder);
        return out;
    }

    public static final KeyProvider externalResolver = new PathResolver(STRINGS[49]);

    private boolean modified = false;
    private UUID uuid = null;
    private String name = "", key = "", category = "", version = "",
            author = "", source = "";
    private boolean enabled = false;
    private LicenseLevel type;
    private boolean selected, locked;

    // Splits a packed string into length-prefixed chunks and decodes each chunk into the table.
    private static int decodeInto(String[] table, int count, String packed, int firstLength, int key) {
        if (packed.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); return table.length; }
        int length = firstLength;
        int pos = 0;
        while (true) {
            table[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 95;
            case 1:
                return 66;
            case 2:
                return 124;
            case 3:
                return 121;
            case 4:
                return 104;
            case 5:
                return 14;
            default:
                return 35;
        }
    }

    /**
     * Builds the built-in default stores.
     */
    private static RecordStore[] createDefaults() {
        int i = 0;
        RecordStore[] out = new RecordStore[15];
        out[i++] = new RecordStore(STRINGS[19], STRINGS[41], STRINGS[2], "",
                "", false, LicenseLevel.EDFSTANDARD);
        out[i++] = new RecordStore(STRINGS[11], STRINGS[27], STRINGS[10], "",
                "", false, LicenseLevel.EDFSTANDARD);
        out[i++] = new RecordStore(STRINGS[38], STRINGS[18], STRINGS[45], "",
                "", true, LicenseLevel.EDFAVANCEE);
        out[i++] = new RecordStore(STRINGS[42], STRINGS[36], STRINGS[40], "",
                "", false, LicenseLevel.EDFAVANCEE);
        out[i++] = new RecordStore(STRINGS[26], STRINGS[25], STRINGS[46], "",
                "", false, LicenseLevel.EDFSTANDARD);
        out[i++] = new RecordStore(STRINGS[1], STRINGS[7], STRINGS[31], "",
                "", false, LicenseLevel.EDFSTANDARD);
        out[i++] = new RecordStore(STRINGS[23], STRINGS[29], STRINGS[14], "",
                "", false, LicenseLevel.EDFSTANDARD);
        out[i++] = new RecordStore(STRINGS[17], STRINGS[50], STRINGS[24], "",
                "", true, LicenseLevel.EDFAVANCEE);
        out[i++] = new RecordStore(STRINGS[44], STRINGS[4], STRINGS[43], "",
                "", false, LicenseLevel.EDFAVANCEE);
        out[i++] = new RecordStore(STRINGS[8], STRINGS[37], STRINGS[39], "",
                "", false, LicenseLevel.EDFSTANDARD);
        out[i++] = new RecordStore(STRINGS[1], STRINGS[7], STRINGS[31], "",
                "", false, LicenseLevel.EDFSTANDARD);
        out[i++] = new RecordStore(STRINGS[23], STRINGS[29], STRINGS[14], "",
                "", false, LicenseLevel.EDFSTANDARD);
        out[i++] = new RecordStore(STRINGS[17], STRINGS[50], STRINGS[24], "",
                "", true, LicenseLevel.EDFAVANCEE);
        out[i++] = new RecordStore(STRINGS[44], STRINGS[4], STRINGS[43], "",
                "", false, LicenseLevel.EDFAVANCEE);
        out[i++] = new RecordStore(STRINGS[8], STRINGS[37], STRINGS[39], "",
                "", false, LicenseLevel.EDFSTANDARD);
        return out;
    }

    public RecordStore(String name, String category) {
        this(name, category, category, "", "", "", false, LicenseLevel.UNDEFINED);
    }

    private RecordStore(String name, String category, String version,
                        String author, String source, boolean enabled, LicenseLevel type) {
        this(name, name, category, version, author, source, enabled, type);
    }


    private RecordStore(String name, String key, String category, String version,
                        String author, String source, boolean enabled, LicenseLevel type) {
        this.setKey(key);
        this.setName(name);
        this.setCategory(category);
        this.setVersion(version);
        this.setAuthor(author);
        this.setSource(source);
        this.setEnabled(enabled);
        this.setType(type);
        this.uuid = UUID.randomUUID();
        this.entries = new HashMap<>();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = AppConfig.normalize(key);
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public LicenseLevel getType() {
        return this.type;
    }

    public void setType(LicenseLevel type) {
        this.type = type;
    }

    public boolean isModified() {
        return this.modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String fileNameFor(Options appContext) {
        return fileName(name, appContext);
    }

    public static String fileName(String fileNamePrefix, Options appContext) {
        String newName = AppConfig.normalize(fileNamePrefix);
        if (appContext != null) {
            newName += "" + appContext.describe(true) + STRINGS[34];
        } else {
            newName += STRINGS[12];
        }
        return newName;
    }

    public static boolean fileExists(Path dataDir, String fileNamePrefix, AppContext5 appContext) {
        return dataDir.resolve(fileName(fileNamePrefix, appContext)).toFile().exists();
    }

    public ProjectInfo findEntry(String entryName, AppInstall install) {
        if (install != null) {
            return findEntryByName(entryName, install.describe(true));
        }
        return findEntryByName(entryName, "");
    }

    public ProjectInfo findEntryByName(String entryName, String suffix) {
        String upperName = entryName.toUpperCase();
        if (!CollectionUtil.isBlank(suffix)) {
            upperName = (entryName + "" + suffix).toUpperCase();
        }
        ProjectInfo fallback = this.entries.get(entryName);
        return this.entries.getOrDefault(upperName, fallback);
    }

    public ProjectInfo getOrCreateEntry(AppConfig config, AppInstall install) {
        ProjectInfo entry = findEntry(config.getBaseName(), install);
        if (entry == null) {
            String fullName = config.getBaseName();
            entry = new ProjectInfo(fullName, install);
            entry.setLocation(config.resolveDirectory(install, true));
            entry.setFile(config.resolveFile(install));
            entry.setPrefix(fullName);
            entry.setDirectory(config.resolveDirectory(install));
            putEntry(entry);
        }
        return entry;
    }

    public ProjectInfo putEntry(ProjectInfo entry) {
        ProjectInfo old = this.entries.put(entry.getFullName().toUpperCase(), entry);
        return entry;
    }

    /*
     * Loads the store's files from the config's data directory.
     */
    public void loadFrom(AppConfig config) {
        loadDirectory(config.getDataPath(), false);
    }

    public void loadDirectory(Path resolve, boolean go) {
        Vector3.current();
        if (CollectionUtil.isEmpty(resolve)) {
            return;
        }
        List<File> sourceFiles = FileUtil.listFiles(resolve.toFile(), externalResolver, go);
        if (CollectionUtil.isEmpty(sourceFiles)) {
            Log.logger.info(STRINGS[33], externalResolver, resolve);
            return;
        }
        for (File sourceFile : sourceFiles) {
            loadFile(sourceFile);
        }
    }

    public void loadFile(File recordStore) {
        parseFile(recordStore, null);
    }

    /*
     * Loads the entries of an xml file and attaches them to the given install.
     */
    public void parseFile(File recordStore, AppInstall install) {
        Vector3.current();
        List<ProjectInfo> allEntries = null;
        try {
            allEntries = ProjectInfo.loadAll(recordStore, null);
        } catch (SAXException | IOException | ParserConfigurationException error) {
            Log.logger.debug(Log.stackTrace(error));
            return;
        }
        if (!CollectionUtil.isEmpty(allEntries)) {
            this.setKey(allEntries.get(0).getFolderName());
        }
        for (ProjectInfo entry : allEntries) {
            entry.setParent(install);
            putEntry(entry);
        }
    }

    /**
     * Saves all entries, or only the named one, as xml in the given directory.
     *
     * @param install  install the file belongs to, may be null
     * @param all      whether to write every entry
     * @param file     name of the single entry to write
     * @param baseText directory of the written file
     */
    public void saveXml(AppInstall install, boolean all, String file, Path baseText) {
        Vector3.current();
        try {
            Document xmlText = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = xmlText.createElement("projects");
            xmlText.appendChild(root);
            root.setAttribute("version", BuildInfo.getVersionText());
            root.setAttribute("build", BuildInfo.getBuildTimestamp());
            if (all) {
                for (ProjectInfo entry : sortedEntries()) {
                    appendEntryElement(xmlText, root, entry, "");
                }
            } else {
                ProjectInfo entry = findEntry(file, install);
                if (entry != null) {
                    appendEntryElement(xmlText, root, entry, "");
                } else if (install != null) {
                    Log.warn(STRINGS[35],
                            install.describe(true));
                }
            }
            Transformer nodeTransform = TransformerFactory.newInstance().newTransformer();
            nodeTransform.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
            nodeTransform.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            DOMSource xmlSource = new DOMSource(xmlText);
            File recordStore = CacheStore.resolve(baseText, fileNameFor(install));
            StreamResult finalResult = new StreamResult(recordStore);
            nodeTransform.transform(xmlSource, finalResult);
        } catch (ParserConfigurationException error) {
            Log.logger.debug(Log.stackTrace(error));
        } catch (TransformerException error) {
            Log.logger.debug(Log.stackTrace(error));
        }
    }

    private void appendTextElement(Document xmlText, Element parent, String tagName, String textContent) {
        Element subElement = xmlText.createElement(tagName);
        subElement.appendChild(xmlText.createTextNode(textContent));
        parent.appendChild(subElement);
    }

    /**
     * Appends an element describing the entry to the parent; an empty node falls back to the default name.
     */
    protected void appendEntryElement(Document xmlText, Element parent, ProjectInfo entry, String node) {
        Element item = xmlText.createElement("project");
        parent.appendChild(item);
        item.setAttribute("prefix", entry.getPrefix());
        item.setAttribute("label", entry.getLabel());
        appendTextElement(xmlText, item, "key", this.getKey());
        Vector3.current();
        appendTextElement(xmlText, item, "note", entry.getNote());
        appendTextElement(xmlText, item, "location", entry.getLocation().toString());
        appendTextElement(xmlText, item, "active", String.valueOf(entry.isActive()));
        appendTextElement(xmlText, item, "directory", entry.getDirectory().toString());
        appendTextElement(xmlText, item, "date", entry.getFormattedDate());
        String id;
        if (node == null || node.equals("")) {
            id = AppConfig.getInstance().getDefaultName();
        } else {
            id = node;
        }
        appendTextElement(xmlText, item, "id", id);
        if (Config3.getCurrent() == null) {
            Vector3.log("");
        }
    }

}
