package unnamed;

import annotations.Nullable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * A job on a file that the user sets up through its columns (the file, the job's message): it
 * tells its title, subtitle and description, keeps a message about its state (rebuilt when the
 * file changes and after each run), and runs ({@link #execute()}) unless it runs already.
 */
public abstract class BaseCheck implements Context5 {

    /** The job's message (what it needs, what it did). */
    protected String text = "";
    /** The file the job keeps its own state in, where it has one. */
    protected java.io.File storageFile;
    @Nullable
    private Path path;
    private volatile boolean busy;
    private final Map<Column, List<Observer>> observers = new ConcurrentHashMap<>();

    /** The file the job works on; null until given. */
    @Nullable
    public Path getPath() {
        return path;
    }

    /** Sets the file the job works on and rebuilds its message. */
    public void config(@Nullable Path path) {
        this.path = path;
        buildMessage();
    }

    public String getText() {
        return text;
    }

    /** The job's message (the same as {@link #getText()}). */
    public String getLog() {
        return getText();
    }

    /** The file the job works on (the same as {@link #getPath()}). */
    @Nullable
    public Path getTargetPath() {
        return getPath();
    }

    /** Sets the file the job works on (the same as {@link #config(Path)}). */
    public void setTargetPath(@Nullable Path path) {
        config(path);
    }

    /** The file the job works on as a file; null until given. */
    @Nullable
    public java.io.File getSourceFile() {
        return path == null ? null : path.toFile();
    }

    /** Sets the job's message (the same as {@link #onSelect(String)}). */
    public boolean setName(String value) {
        return onSelect(value);
    }

    /** Sets the job's message. */
    public boolean onSelect(String value) {
        text = value == null ? "" : value;
        return true;
    }

    /** Whether the job runs now. */
    protected boolean isBusy() {
        return busy;
    }

    /** Whether the job runs now (the same as {@link #isBusy()}). */
    protected boolean isActive() {
        return isBusy();
    }

    /** Whether the job's file exists. */
    protected boolean fileExists() {
        return path != null && Files.isRegularFile(path);
    }

    /** Whether the job's file exists (the same as {@link #fileExists()}). */
    protected boolean hasTarget() {
        return fileExists();
    }

    /** Runs the job (unless it runs already), then rebuilds its message; false when it did not run or failed. */
    public boolean execute() {
        synchronized (this) {
            if (busy) {
                return false;
            }
            busy = true;
        }
        try {
            return run();
        } finally {
            busy = false;
            buildMessage();
        }
    }

    /** The job itself. */
    protected abstract boolean run();

    /** Rebuilds the job's message from its state. */
    protected abstract void buildMessage();

    /** Rebuilds the job's message (the same as {@link #buildMessage()}). */
    protected void refreshErrors() {
        buildMessage();
    }

    /** The job's columns. */
    public abstract Stream<Column> children();

    public abstract String title();

    protected abstract String subtitle();

    protected abstract String description();

    /** Tells the column's observers that its value changed from the previous one. */
    protected void fireChanged(Column column, String previous) {
        notifyObservers(column, previous);
    }

    /** Tells the column's observers that its value changed (the same as {@link #fireChanged}). */
    protected void updateProperty(Column column, String previous) {
        fireChanged(column, previous);
    }

    @Override
    public Stream<Column> getKeys() {
        return children();
    }

    @Override
    public String getTitle() {
        return title();
    }

    @Override
    public void addObserver(Column column, Observer observer) {
        observers.computeIfAbsent(column, c -> new CopyOnWriteArrayList<>()).add(observer);
    }

    @Override
    public void removeObserver(Column column, Observer observer) {
        List<Observer> list = observers.get(column);
        if (list != null) {
            list.remove(observer);
        }
    }

    @Override
    public void notifyObservers(Column column, Object value) {
        List<Observer> list = column == null ? null : observers.get(column);
        if (list != null) {
            for (Observer observer : list) {
                observer.update(null, value);
            }
        }
    }
}
