package unnamed;

import java.nio.file.Path;

/**
 * State of a shared or installed item: the file it lives in and its category, the archive and
 * document it belongs to, the bytes it was read from or will be written with, and where its output
 * goes.
 */
public class ItemState {

    /** Name of the item. */
    public String name;
    /** Content of the item (the bytes of its file). */
    public byte[] data;
    /** Header bytes read before the item. */
    public byte[] bytes;
    /** First and second sections of the item's model. */
    public Object first;
    public Object second;
    /** Whether the item carries embedded content. */
    public boolean embedded;
    /** The cached image or folder the item shows. */
    public CacheDirectory item;

    /** Format, title and subtitle of the model the item is written as, and whether it is incremental. */
    public String format;
    public String title;
    public String subtitle;
    public boolean flagged;

    private final Path path;
    private final Category category;
    private Archive archive;
    private Document2 document;
    private Path output;

    public ItemState(Path path, Category category) {
        this.path = path;
        this.category = category == null ? Category.NULL : category;
    }

    public Path getPath() {
        return path;
    }

    public Category getCategory() {
        return category;
    }

    public Archive getArchive() {
        return archive;
    }

    public void setArchive(Archive archive) {
        this.archive = archive;
    }

    public Document2 getDocument() {
        return document;
    }

    public void setDocument(Document2 document) {
        this.document = document;
    }

    /** Where the item's output is written, or null when it has none. */
    public Path getOutput() {
        return output;
    }

    public void setOutput(Path output) {
        this.output = output;
    }

    public byte[] getData() {
        return data;
    }

    /** Takes the other item's data: always when replace is set, else only when this one has none. */
    public void merge(byte[] otherData, boolean replace) {
        if (otherData != null && (replace || data == null)) {
            data = otherData.clone();
        }
    }

    /** Lets go of the item's content and header bytes. */
    public void release() {
        data = null;
        bytes = null;
    }
}
