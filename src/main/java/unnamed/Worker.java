package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * One of a scheduler's workers: takes blocks from its queue and puts their samples into the index
 * (the scheduler's client), then passes the block on to the output queue. It ends once every job is
 * done (or failed) and the queue is empty.
 */
final class Worker implements Runnable {

    private final CrawlScheduler scheduler;
    private final CountDownLatch latch;
    /** Samples put into the index. */
    long indexedCount;
    /** Samples read from blocks. */
    long loadedCount;
    /** Samples outside the index's bounds. */
    long skippedCount;
    /** Blocks done. */
    int batchCount;
    /** Times the worker found its queue empty and waited. */
    int retryCount;

    Worker(CrawlScheduler scheduler, CountDownLatch latch) {
        this.scheduler = scheduler;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            while (true) {
                boolean finished = scheduler.hasError()
                        || scheduler.completedCount.get() >= scheduler.totalCount.get();
                CacheBlock block = scheduler.inputQueue.poll();
                if (block == null) {
                    if (finished) break;
                    retryCount++;
                    Thread.sleep(5);
                    continue;
                }
                for (ColorSample sample : block.getSamples()) {
                    loadedCount++;
                    if (scheduler.client.add(sample)) indexedCount++;
                    else skippedCount++;
                }
                batchCount++;
                scheduler.outputQueue.offer(block);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            latch.countDown();
        }
    }
}
