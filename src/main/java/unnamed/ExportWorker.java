package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Reads a shared document (the file of the job's settings) into an archive, in the background, and
 * puts it under the job's source directory; the listeners given to {@link #onFinished} run after.
 */
public class ExportWorker extends SwingWorker<Archive, Void> {
    private final ExportSettings settings;
    private final List<Runnable> finished = new ArrayList<>();
    private Archive archive;

    public ExportWorker(ExportSettings settings) {
        this.settings = settings;
    }

    /** Runs the action (on the event thread) once the job is over. */
    public void onFinished(Runnable action) {
        finished.add(action);
    }

    @Override
    protected Archive doInBackground() throws Exception {
        if (settings.getCallback() != null) settings.getCallback().accept(0L, 1L);
        Archive read = Archive.load(settings.getFile().toPath());
        if (settings.getCallback() != null) settings.getCallback().accept(1L, 1L);
        return read;
    }

    @Override
    protected void done() {
        try {
            archive = get();
            Directory parent = settings.getSourceDirectory();
            if (parent != null) {
                Directory node = new Directory(null);
                node.setArchive(archive);
                parent.addSubdirectory(node);
            }
        } catch (Exception e) {
            archive = null;
            Log.logger.error(Log.stackTrace(e));
        }
        finished.forEach(Runnable::run);
    }

    /** The archive read, or null when the job failed or is not over. */
    public Archive getArchive() {
        return archive;
    }
}
