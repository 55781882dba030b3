package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * What a rules parse builds: the rule tree (root and the item being filled), the blocks still open,
 * the first error met, and the file read.
 */
public class RuleGroup {
    private final File file;
    private final Deque<ParseFrame> frames = new ArrayDeque<>();
    private Item root;
    private Item current;
    private Exception error;
    private MultiValueLog log;

    public RuleGroup(File file) {
        this.file = file;
        reset();
    }

    /** Starts an empty tree, with no open block and no error. */
    public void reset() {
        root = new EmptyItem();
        current = root;
        frames.clear();
        error = null;
    }

    public File getFile() {
        return file;
    }

    public Item getRoot() {
        return root;
    }

    public Item getRootItem() {
        return getRoot();
    }

    public Item getCurrentItem() {
        return current;
    }

    /** Makes the item the one that new rules go into; false for none. */
    public boolean setCurrentItem(Item item) {
        if (item == null) {
            return false;
        }
        current = item;
        return true;
    }

    /** Whether no block is open. */
    public boolean isAtEnd() {
        return frames.isEmpty();
    }

    public Deque<ParseFrame> getFrames() {
        return frames;
    }

    /** Keeps the first error (and logs every one). */
    public void recordError(Exception e) {
        Log.logger.error(e.getMessage());
        if (error == null) {
            error = e;
        }
    }

    public boolean hasError() {
        return error != null;
    }

    public Exception getError() {
        return error;
    }

    /** Whether the parse read rules despite an error. */
    public boolean isLenient() {
        return !root.getChildren().isEmpty();
    }

    /** Whether the parse ended without error with every block closed. */
    public boolean isValid() {
        return !hasError() && isAtEnd();
    }

    /** Checks the parse; an error goes to the log when one is set. */
    public boolean validate() {
        if (!isValid() && log != null && error != null) {
            log.addEntry(String.valueOf(file), error.getMessage());
        }
        return isValid();
    }

    public void setLog(MultiValueLog log) {
        this.log = log;
    }
}
