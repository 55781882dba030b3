package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One project of the record store (RecordStore): its name, the install it belongs to, the store key
 * it was saved under, the folder chosen for it, the folder it lives in and the file it was made from,
 * a note, whether it was made new, and the date it was last opened. Records are saved as XML by
 * RecordStore and read back by loadAll; a combo box shows a record as its folder.
 */
public class ProjectInfo {

    private final String fullName;
    private Options parent;
    private String prefix = "";
    private String label;
    private String folderName = "";
    private String note = "";
    private Path location = FileUtil.EMPTY;
    private Path directory = FileUtil.EMPTY;
    private Path file = FileUtil.EMPTY;
    private boolean active;
    private Date date = new Date();

    public ProjectInfo(String fullName, Options parent) {
        this.fullName = fullName == null ? "" : fullName;
        this.label = this.fullName;
        this.parent = parent;
    }

    /**
     * The records of an XML file written by RecordStore.saveXml, each attached to the given install.
     */
    public static List<ProjectInfo> loadAll(File xml, Options parent)
            throws SAXException, IOException, ParserConfigurationException {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
        NodeList items = root.getElementsByTagName("project");
        List<ProjectInfo> records = new ArrayList<>();
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            ProjectInfo info = new ProjectInfo(text(item, "id"), parent);
            info.prefix = item.getAttribute("prefix");
            info.label = item.getAttribute("label");
            info.folderName = text(item, "key");
            info.note = text(item, "note");
            info.location = Paths.get(text(item, "location"));
            info.active = Boolean.parseBoolean(text(item, "active"));
            info.directory = Paths.get(text(item, "directory"));
            try {
                info.date = Date.from(Instant.parse(text(item, "date")));
            } catch (DateTimeParseException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
            records.add(info);
        }
        return records;
    }

    private static String text(Element item, String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    public String getFullName() {
        return fullName;
    }

    public String getLabel() {
        return label;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    /** The store key the record was saved under. */
    public String getFolderName() {
        return folderName;
    }

    /** The name of the record's project folder (its last part). */
    public String resolveFolderName() {
        Path name = directory.getFileName();
        return name == null ? "" : name.toString();
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note == null ? "" : note;
    }

    /** The folder chosen for the project. */
    public Path getLocation() {
        return location;
    }

    public void setLocation(Path location) {
        this.location = location == null ? FileUtil.EMPTY : location;
    }

    /** The folder the project lives in. */
    public Path getDirectory() {
        return directory;
    }

    public void setDirectory(Path directory) {
        this.directory = directory == null ? FileUtil.EMPTY : directory;
    }

    public void setDirectory(String directory) {
        setDirectory(directory == null ? null : Paths.get(directory));
    }

    public void setFile(Path file) {
        this.file = file == null ? FileUtil.EMPTY : file;
    }

    /** Whether the project was made new (not opened from an existing folder). */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setParent(Options parent) {
        this.parent = parent;
    }

    /** The date the project was last opened. */
    public Date getDate() {
        return date;
    }

    public void updateDate() {
        date = new Date();
    }

    /** The date as saved (ISO-8601). */
    public String getFormattedDate() {
        return date.toInstant().toString();
    }

    @Override
    public String toString() {
        return directory.toString();
    }
}
