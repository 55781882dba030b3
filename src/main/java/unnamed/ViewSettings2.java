package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A view of a workbook: a named set of picture folders (CacheDirectory) with the folder it installs
 * from, the addresses already installed, the action it runs, its filter level and search text. The
 * action names all views share come from the display settings (Settings.load).
 */
public class ViewSettings2 implements ConfigNode, ItemLists {

    /** The action names the views share, and the first of them. */
    public static String[] sharedNames;
    public static String firstName;

    /** The kind of scan the view opens its folders as. */
    public ScanMode scanMode = ScanMode.SCAN;

    private final String name;
    private final Formats formats;
    private final List<CacheDirectory> directories = new ArrayList<>();
    private final List<String> installedUrls = new ArrayList<>();
    private final String installPath = "";
    private String action = firstName;
    private String searchText = "";
    private int filterLevel;
    private boolean active;
    private long nodeId = -1L;
    /** The tracks drawn on the view's panoramas, by name, in the order they were added. */
    private final Map<String, PointPath> paths = new LinkedHashMap<>();

    public ViewSettings2(String name, Formats formats) {
        this.name = name;
        this.formats = formats;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public Formats getFormats() {
        return formats;
    }

    public List<CacheDirectory> getDirectories() {
        return directories;
    }

    public Map<String, PointPath> getPaths() {
        return paths;
    }

    public List<String> getInstalledUrls() {
        return installedUrls;
    }

    public String getInstallPath() {
        return installPath;
    }

    /** The id of the workbook node selected in the view (-1: none). */
    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getCurrentAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** Whether the view's actions can be run: when the view is active. */
    public AccessMode getState(byte kind) {
        return active ? AccessMode.ENABLED : AccessMode.DISABLED;
    }

    public void setFilterLevel(int filterLevel) {
        this.filterLevel = filterLevel;
    }

    public String getSearchText() {
        return searchText;
    }

    /** Searches the view for the text (in lower case if case is ignored); fromStart searches from the first name. */
    public void search(String text, boolean ignoreCase, boolean fromStart) {
        String found = text == null ? "" : text;
        this.searchText = ignoreCase ? found.toLowerCase() : found;
    }

    /** Opens the folder in the view: its address is then installed. */
    public void open(CacheDirectory directory) {
        if (directory != null && directory.getUrl() != null && !installedUrls.contains(directory.getUrl())) {
            installedUrls.add(directory.getUrl());
        }
    }
}
