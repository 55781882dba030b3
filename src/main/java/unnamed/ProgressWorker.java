package unnamed;

import annotations.Nullable;

import java.awt.Cursor;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Imports the files of its jobs in the background, each with its format's reader into its target
 * archive, placed by its transform: tells the progress (percent, file name) as it goes, the owner
 * shows the wait cursor meanwhile; once all are done (or the import was cancelled) the model's
 * listeners are told of the change to the jobs' target folders and the finish action runs, on the event thread.
 */
public class ProgressWorker extends SwingWorker<Integer, Void> {

    @Nullable
    private final Window owner;
    @Nullable
    private final ProgressDialog2 dialog;
    private final BiConsumer<Float, String> progress;
    private final Runnable onFinish;
    private final List<ExportSettings> jobs = new ArrayList<>();
    @Nullable
    private MessageSink model;

    public ProgressWorker(@Nullable Window owner, @Nullable ProgressDialog2 dialog, BiConsumer<Float, String> progress,
            Runnable onFinish) {
        this.owner = owner;
        this.dialog = dialog;
        this.progress = progress;
        this.onFinish = onFinish;
    }

    /** The files to import, one job each. */
    public List<ExportSettings> getJobs() {
        return jobs;
    }

    /** Where the import's status lines go. */
    public void setModel(MessageSink model) {
        this.model = model;
    }

    @Nullable
    public MessageSink getModel() {
        return model;
    }

    @Override
    protected Integer doInBackground() {
        if (owner != null) SwingUtilities.invokeLater(() -> owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
        int imported = 0;
        for (int i = 0; i < jobs.size() && !isCancelled(); i++) {
            ExportSettings job = jobs.get(i);
            tell(100f * i / jobs.size(), job.getFile().getName());
            Object format = job.getExportItem();
            boolean done = format instanceof FilterType type && type.open(job);
            job.setResultCounts(1, done ? 0 : 1);
            if (done) imported++;
            if (model != null) model.setStatus(job.getFile().getName());
        }
        tell(100f, "");
        return imported;
    }

    /** Tells the progress on the event thread. */
    private void tell(float percent, String message) {
        SwingUtilities.invokeLater(() -> progress.accept(percent, message));
    }

    @Override
    protected void done() {
        if (owner != null) owner.setCursor(Cursor.getDefaultCursor());
        if (dialog != null) dialog.setVisible(false);
        jobs.stream().map(ExportSettings::getRootDirectory).filter(java.util.Objects::nonNull).distinct() // the views show what was read
                .forEach(target -> target.getEvents().fireEvent(EventType.STRUCTURE_MODIFIED, target, false));
        onFinish.run();
    }
}
