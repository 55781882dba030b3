package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * A message that follows a job: besides the lines of a {@link MessageView} it shows the job's progress
 * (percent, hidden when negative), its running time and details. The implementations (the progress
 * panel, the console reporter, the do-nothing reporter) name the members in their own words; each
 * name falls through to the next, so the one an implementation overrides is reached (getType /
 * getKind / getItemType for the message's kind).
 */
public interface MessageSink extends MessageView, java.util.function.BiConsumer<Float, String> {

    /**
     * Every default here only hands the call to the next name in its chain. Each chain ends in one
     * that does nothing or answers null, -1 or 0, so an implementation overrides whichever name it
     * uses.
     */
    @Override
    default int getIndex() {
        return getCount();
    }

    default int getCount() {
        return -1;
    }

    @Override
    default void setIndex(int index) {
        setLimit(index);
    }

    default void setLimit(int index) {
    }

    @Override
    default void setBody(String text) {
        setMessage(text);
    }

    default void setMessage(@Nullable String text) {
        logMessage(text);
    }

    default void logMessage(@Nullable String text) {
    }

    @Override
    @Nullable
    default Component applyMode(DisplayMode mode) {
        return updateState(mode);
    }

    @Nullable
    default Component updateState(DisplayMode mode) {
        return createView(mode);
    }

    @Nullable
    default Component createView(DisplayMode mode) {
        return null;
    }

    @Override
    @Nullable
    default AbstractButton getIconButton() {
        return getButton();
    }

    @Nullable
    default AbstractButton getButton() {
        return null;
    }

    @Override
    default List<String> getItems() {
        return getLines();
    }

    @Nullable
    default List<String> getLines() {
        return null;
    }

    @Override
    default void addItem(String item) {
        setFooter(item);
    }

    default void setFooter(String item) {
    }

    @Override
    default void addItems(String[] items) {
        appendLines(items);
    }

    default void appendLines(String[] items) {
    }

    @Override
    default void removeItem(String item) {
        setHeader(item);
    }

    default void setHeader(String item) {
    }

    @Override
    default void removeItems(String[] items) {
        setLines(items);
    }

    default void setLines(String[] items) {
    }

    @Override
    default void detach() {
        printStats();
    }

    default void printStats() {
    }

    @Override
    default void onUpdate(String title, String text) {
        addDetail(title, text);
    }

    default void addDetail(String title, String text) {
        addEntry(title, text);
    }

    default void addEntry(String title, String text) {
    }

    default void clearDetails() {
        flushRecorder();
    }

    default void flushRecorder() {
    }

    /** Shows the progress in percent (negative hides it); false when the value was not taken. */
    @Override
    default MessageKind getType() {
        return getKind();
    }

    default MessageKind getKind() {
        return getItemType();
    }

    default MessageKind getItemType() {
        return null;
    }

    /** The component showing the job's progress; null when the sink shows none. */
    @Nullable
    default Component getBar() {
        return null;
    }

    @Nullable
    default Component getProgressPanel() {
        return getBar();
    }

    @Override
    @Nullable
    default MultiValueLog getDetails() {
        return getRecorder();
    }

    /** The log of the job's details; null when it keeps none. */
    @Nullable
    default MultiValueLog getRecorder() {
        // Falls through to getAction(); whatever that answers is the log isStatsEnabled tests.
        return getAction();
    }

    /** Whether the job's statistics (its details log) are printed: when it keeps a log. */
    default boolean isStatsEnabled() {
        // Tests getRecorder, not getDetails, so overriding getDetails alone does not change this
        // answer.
        return getRecorder() != null;
    }

    default boolean setProgress(@Nullable Float percent) {
        return false;
    }

    default float getProgress() {
        return getPercent();
    }

    default float getPercent() {
        return 0f;
    }

    default void resetStartTime() {
        resetTimer();
    }

    default void resetTimer() {
    }

    default long getStartTime() {
        return 0L;
    }

    default long getElapsedTime() {
        // With the default start time of 0 this is the whole time since the epoch; a sink that
        // keeps a clock overrides getStartTime.
        return System.currentTimeMillis() - getStartTime();
    }

    /** A sink no longer active prints its job's statistics and is detached. */
    default void setActive(boolean active) {
        // Activating does nothing here; only deactivating detaches, which by default prints the
        // statistics.
        if (!active) {
            detach();
        }
    }

    /** Starts the job's clock again. */
    default void reset() {
        resetStartTime();
    }

    default void setSubtitle(String text) {
    }

    default void setPrefix(String text) {
    }

    default void setSuffix(String text) {
    }

    default String getName() {
        return getTitle();
    }

    default void logInfo(String message) {
        info(message);
    }

    default void logError(String message) {
        error(message);
    }

    default void logFailure(String message) {
        error(message);
    }

    /** Shows the job's current step. */
    default void setStatus(String message) {
        setBody(message);
    }

    default void reportProgress(@Nullable Float percent) {
        setProgress(percent);
    }

    default void update(float percent) {
        setProgress(percent);
    }

    /** Records a detail (a title and its text). */
    default void record(String title, String text) {
        setCaption(title, text);
    }

    /** The job ended: progress full. */
    default void done() {
        setProgress(100f);
    }

    default void status(String message) {
        setStatus(message);
    }

    default void report(String title, String text) {
        record(title, text);
    }

    /** Reports the job's state in a line. */
    default void report(String message) {
        setStatus(message);
    }

    /** The job failed with the given message. */
    default void fail(String message) {
        logFailure(message);
    }

    /** The job failed with the given message, for the given cause. */
    default void fail(String message, Throwable cause) {
        // The message goes out first, then the cause's stack trace through error(String).
        fail(message);
        exception(cause);
    }

    /** Records the error's stack trace (as {@link #exception}). */
    default void error(Throwable error) {
        exception(error);
    }

    /** Records the error's stack trace. */
    default void exception(Throwable error) {
        // error(Throwable) calls this method, so this one has to go through the String overload;
        // calling error(Throwable) here would recurse without end.
        error(Log.stackTrace(error));
    }

    default void warn(String message) {
        warning(message);
    }

    /** Shows the progress (null: unchanged) and the job's current step (a sink is a job's progress listener). */
    @Override
    default void accept(@Nullable Float percent, String message) {
        // A null percent leaves the progress as it was; the status is set either way.
        if (percent != null) {
            setProgress(percent);
        }
        setStatus(message);
    }

    /** The job ended with the given message. */
    default void finish(String message) {
        // Status before progress, so the final message is in place when the progress reaches 100.
        setStatus(message);
        done();
    }

    /**
     * A sink for a part of this job: its progress and step go to the mapping (which scales the part's
     * percent into the job's), its status, messages and failures to this sink.
     */
    default MessageSink mapProgress(java.util.function.BiConsumer<Float, String> mapping) {
        // The outer sink, kept for the calls the part's sink passes on.
        MessageSink job = this;
        return new MessageSink() {
            // The last step seen; progress reported before any step carries the empty text.
            private String step = "";

            @Override
            public void accept(@Nullable Float percent, String message) {
                // A step given with progress goes only to the mapping, not to the job's status.
                step = message;
                mapping.accept(percent, message);
            }

            @Override
            public boolean setProgress(@Nullable Float percent) {
                // Repeats the last step so the mapping gets a message with every percent; every
                // value, null included, is taken.
                mapping.accept(percent, step);
                return true;
            }

            @Override
            public void setStatus(String message) {
                // Remembered so later progress-only calls carry this step.
                step = message;
                job.setStatus(message);
            }

            @Override
            public void info(String message) {
                job.info(message);
            }

            @Override
            public void warning(String message) {
                job.warning(message);
            }

            @Override
            public void error(String message) {
                job.error(message);
            }

            @Override
            public void fail(String message) {
                job.fail(message);
            }
        };
    }
}
