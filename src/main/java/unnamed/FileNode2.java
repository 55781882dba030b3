package unnamed;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/** A file row of a file table (FileTable): the file, what it holds, its progress and status. */
public class FileNode2 {

    private final FileTable table;
    private final File file;
    private final SceneType sceneType;
    private final String fileName;
    private final int pageIndex;
    private int progress;
    private String status;
    private Object[] values;

    /** Makes the node and adds it as the table's last row; progress -1 means none shown. */
    public FileNode2(FileTable table, File file, SceneType sceneType, String fileName, int pageIndex, int progress, String status) {
        this.table = table;
        this.file = file;
        this.sceneType = sceneType;
        this.fileName = fileName;
        this.pageIndex = pageIndex;
        this.progress = progress;
        this.status = status;
        table.getModel2().addRow(this);
    }

    /** Obfuscator residue: a name base that is always null, so the tables' bounds checks stay on. */
    public static String defaultBase() {
        return null;
    }

    public File getFile() {
        return file;
    }

    public SceneType getSceneType() {
        return sceneType;
    }

    public String getFileName() {
        return fileName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** The file's kind, told by its extension. */
    public PathResolver getFormat() {
        return PathResolver.of(file);
    }

    /** The file's name without folder and extension. */
    public String getBaseName() {
        return FilenameUtils.getBaseName(file.getName());
    }

    public int getProgress() {
        return progress;
    }

    public String getStatus() {
        return status;
    }

    /** Sets the progress (percent, -1 for none) and redraws the row. */
    public void setProgress(int progress) {
        this.progress = progress;
        refresh();
    }

    /** Sets the status text and redraws the row. */
    public void setStatus(String status) {
        this.status = status;
        refresh();
    }

    private void refresh() {
        table.updateRow(this);
        int row = table.getModel2().getRows().indexOf(this);
        if (row >= 0) table.fireRowsUpdated(row, row);
    }

    public Object[] getValues() {
        return values;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }
}
