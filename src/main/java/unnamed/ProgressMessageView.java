package unnamed;

import java.util.function.BiConsumer;

/** A message with a progress bar, which a job can feed through its progress listener. */
public interface ProgressMessageView extends MessageSink {

    /** A listener of (done, total) counts that shows them as percent. */
    default BiConsumer<Long, Long> getProgressListener() {
        return (done, total) -> setProgress(total > 0 ? 100f * done / total : -1f);
    }
}
