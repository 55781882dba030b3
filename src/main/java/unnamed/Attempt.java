package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The indexing of one job: each step packs the next samples that pass the scheduler's filter into a
 * block of the scheduler's capacity and hands it to the workers' queue. A block the full queue
 * refuses waits among the scheduler's pending blocks and the step is to be retried.
 */
final class Attempt {

    final String name;
    /** The samples of the job. */
    final long budget;
    /** The samples handed to the workers. */
    long spent;
    private long taken;
    private final CrawlScheduler scheduler;

    Attempt(CrawlScheduler scheduler, Job job) {
        this.scheduler = scheduler;
        this.name = job.getName();
        this.budget = job.size();
    }

    /** Hands the next block over; answers whether the job is done. */
    boolean advance(Iterator<ColorSample> samples) {
        synchronized (scheduler.pending) {
            for (Iterator<CacheBlock> it = scheduler.pending.iterator(); it.hasNext();) {
                if (!scheduler.inputQueue.offer(it.next())) throw new RetryException(name);
                it.remove();
            }
        }
        int records = Math.max(1, scheduler.capacity / Math.max(1, scheduler.config.resultSet.recordSize()));
        List<ColorSample> batch = new ArrayList<>();
        while (batch.size() < records && samples.hasNext()) {
            ColorSample sample = samples.next();
            taken++;
            if (scheduler.filter.test(sample)) batch.add(sample);
        }
        spent += batch.size();
        if (!batch.isEmpty()) {
            CacheBlock block = new CacheBlock(scheduler.config.resultSet, batch);
            if (!scheduler.inputQueue.offer(block)) {
                synchronized (scheduler.pending) {
                    scheduler.pending.add(block);
                }
                throw new RetryException(name);
            }
        }
        return !samples.hasNext();
    }

    /** The share of the job's samples taken so far. */
    float progress() {
        return budget == 0 ? 1f : taken / (float) budget;
    }
}
