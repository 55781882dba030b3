package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

/**
 * A job that runs its work ({@link #doInBackground()}) off the event thread and reports its
 * progress (0 to 100) and its end to its listeners on the event thread: task chains run their
 * tasks through it, task panels show it. A task runs once per {@link #execute()}; {@link #reset()}
 * makes a finished task runnable again. Cancelling sets a flag that the work checks
 * ({@link #isAborted()}).
 */
public abstract class BackgroundTask {

    /** What listens to a task: its start, its progress and its end (completed or cancelled). */
    public interface TaskListener {

        default void onStart(NodeEvent event) {
        }

        default void onProgress(NodeEvent event) {
        }

        default void onComplete(NodeEvent event) {
        }

        default void onCancel(NodeEvent event) {
        }
    }

    /** The key the listeners read the task under in an event's data (their keys are blank too). */
    private static final String TASK_KEY = "";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });

    private final List<TaskListener> listeners = new CopyOnWriteArrayList<>();

    /** Set when the task is asked to stop; the work checks it through {@link #isAborted()}. */
    protected volatile boolean stopRequested;
    /** The task's grouping key in a task chain; null puts it under the chain's first key. */
    protected String key;
    /** The data the task works on (what its events are about), if any. */
    protected Config config;

    private volatile String name;
    private volatile boolean started;
    private volatile boolean running;
    private volatile boolean done;
    private volatile boolean cancelled;
    private volatile boolean idle = true;
    private volatile int progress;
    private volatile Future<?> future;
    protected volatile ProgressPanel progressPanel;
    private MessageSink messageSink;

    protected BackgroundTask() {
    }

    /** A task whose progress shows on the given panel. */
    protected BackgroundTask(ProgressPanel progressPanel) {
        this.progressPanel = progressPanel;
    }

    /** Obfuscator residue read before looping over tasks; never zero, so the loops check their bounds. */
    public static int getPrimaryFlag() {
        return 1;
    }

    /** Obfuscator residue read before looping over tasks; always zero, so the loops check their bounds. */
    public static int getSecondaryFlag() {
        return 0;
    }

    /**
     * The task's work, run on a worker thread. Subclasses call this first and then do their job,
     * reporting progress through {@link #setProgress(int)} or {@link #publish(int...)}.
     *
     * @return a result code (ignored by the task itself)
     */
    public Integer doInBackground() {
        running = true;
        idle = false;
        return 0;
    }

    /** Starts the task on a worker thread; does nothing if it was started already. */
    public void execute() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            done = false;
            cancelled = false;
            stopRequested = false;
            progress = 0;
        }
        fire(EventKind.START);
        future = EXECUTOR.submit(this::run);
    }

    /** Starts the task if it has not been started yet. */
    public void apply() {
        if (!started) {
            execute();
        }
    }

    private void run() {
        try {
            doInBackground();
        } catch (RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
        } finally {
            running = false;
            idle = true;
            SwingUtilities.invokeLater(this::finish);
        }
    }

    private void finish() {
        if (!cancelled) {
            done = true;
        }
        try {
            done();
            onFinished();
        } finally {
            fire(cancelled ? EventKind.CANCEL : EventKind.COMPLETE);
        }
    }

    /** Called on the event thread once the work has returned (completed or cancelled). */
    public void done() {
    }

    /** Called on the event thread after {@link #done()}. */
    public void onFinished() {
    }

    /** Asks the task to stop: running work sees {@link #isAborted()}; a task never started ends now. */
    public void cancel() {
        boolean neverStarted;
        synchronized (this) {
            stopRequested = true;
            if (done || cancelled) {
                return;
            }
            cancelled = true;
            neverStarted = future == null;
            started = true;
        }
        if (neverStarted) {
            fire(EventKind.CANCEL);
        }
    }

    /** The user's cancel (e.g. the progress panel's cancel button). */
    public void cancelTask() {
        cancel();
    }

    /** Makes a task that is not running startable again, with its progress back at 0. */
    public synchronized void reset() {
        if (running) {
            return;
        }
        started = false;
        done = false;
        cancelled = false;
        stopRequested = false;
        progress = 0;
        future = null;
    }

    public boolean isStarted() {
        return started;
    }

    /** True once the work has completed (not cancelled). */
    public boolean isDone() {
        return done;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** True when the task was asked to stop. */
    public boolean isAborted() {
        return stopRequested;
    }

    /** Marks whether the work is between two steps (idle) or busy on one. */
    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    public int getProgress() {
        return progress;
    }

    /** The progress shown in a task table's progress column. */
    public Object getProgressInfo() {
        return Integer.valueOf(progress);
    }

    /** Sets the progress (0 to 100) and tells the listeners. */
    public void setProgress(int percent) {
        int value = Math.max(0, Math.min(100, percent));
        if (value != progress) {
            progress = value;
            ProgressPanel panel = progressPanel;
            if (panel != null) {
                panel.setProgressValue(value);
            }
            fire(EventKind.PROGRESS);
        }
    }

    private ProgressTracker progressTracker;

    /** The tracker of the task's stages (made on first use): each stage's message is the task's status line. */
    public synchronized ProgressTracker getProgressTracker() {
        if (progressTracker == null) {
            ParentLink link = new ParentLink(0f, 100f);
            link.getProgress().setListener((percent, message) -> {
                if (message != null) getMessageSink().setStatus(message.toString());
            });
            progressTracker = new ProgressTracker(link, new ParentLink[0]);
        }
        return progressTracker;
    }

    /** Where the task's status lines and reports go (the console, made on first use). */
    public synchronized MessageSink getMessageSink() {
        if (messageSink == null) {
            messageSink = new ConsoleReporter();
        }
        return messageSink;
    }

    /** The panel given to show the task's progress, or null (none made). */
    public ProgressPanel getPanel() {
        return progressPanel;
    }

    /** The panel that shows the task's progress (made on first use; it follows the task's progress). */
    public synchronized ProgressPanel getProgressPanel() {
        if (progressPanel == null) {
            progressPanel = new ProgressPanel();
            progressPanel.setProgressValue(progress);
        }
        return progressPanel;
    }

    public void updateProgress(int percent) {
        setProgress(percent);
    }

    public void setTaskProgress(int percent) {
        setProgress(percent);
    }

    public void setPercent(int percent) {
        setProgress(percent);
    }

    /** A progress callback for long work: (done, total) sets the task's progress. */
    public java.util.function.BiConsumer<Long, Long> getCallback() {
        return (done, total) -> setProgress(total > 0 ? (int) (done * 100 / total) : 100);
    }

    /** Reports intermediate progress values; the last one becomes the progress. */
    protected void publish(int... percents) {
        if (percents.length == 0) {
            fire(EventKind.PROGRESS);
        } else {
            setProgress(percents[percents.length - 1]);
        }
    }

    public String getKey() {
        return key;
    }

    /** The task's name (its class's by default). */
    public String getName() {
        return name != null ? name : getClass().getSimpleName();
    }

    /** The log the task writes its report to: the program's, under the task's class. */
    public org.apache.logging.log4j.Logger getLog() {
        return org.apache.logging.log4j.LogManager.getLogger(getClass());
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskName() {
        return getName();
    }

    public Config getConfig() {
        return config;
    }

    public void addListener(TaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addTaskListener(TaskListener listener) {
        addListener(listener);
    }

    public void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    private enum EventKind { START, PROGRESS, COMPLETE, CANCEL }

    /** Tells the listeners on the event thread; the event's data holds this task. */
    private void fire(EventKind kind) {
        if (listeners.isEmpty()) {
            return;
        }
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> fire(kind));
            return;
        }
        Config data = new Config();
        data.set(TASK_KEY, this);
        NodeEvent event = new NodeEvent(this, data);
        for (TaskListener listener : listeners) {
            switch (kind) {
                case START:
                    listener.onStart(event);
                    break;
                case PROGRESS:
                    listener.onProgress(event);
                    break;
                case COMPLETE:
                    listener.onComplete(event);
                    break;
                default:
                    listener.onCancel(event);
                    break;
            }
        }
    }
}
