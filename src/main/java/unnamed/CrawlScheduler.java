package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.logging.log4j.Logger;

public class CrawlScheduler {
    private double throttle = 120000;
    private boolean throttled = false;
    final int concurrency;
    int capacity;
    public boolean stopped = false;
    List<CacheBlock> pending;
    private boolean running = false;
    final Queue<CacheBlock> inputQueue;
    final Queue<CacheBlock> outputQueue = new ArrayBlockingQueue<>(1_000_000);
    private float progress = 0.0f;
    private long processed = 0;
    final CloudOptions config;
    final AtomicLong completedCount = new AtomicLong(0);
    final AtomicLong totalCount = new AtomicLong(0);
    private CompletableFuture<Boolean> result;
    final PointSource2 client;
    private final ExecutorService executor;
    private CountDownLatch doneLatch;
    final Predicate<ColorSample> filter;
    private ProgressListener2 tracker = new ProgressListener2();
    private Consumer<String> logSink = Log.logger::debug;
    private int totalItems;
    private String logPath;
    private long elapsed = 0;
    int limit = 500;
    private List<Worker> workers;
    private Exception failure;

    private static final String[] STRINGS;

    // Decodes the string table: each chunk is prefixed by its length, the second part uses another key.
    static {
        String[] decoded = new String[29];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '7';
        int position = -1;
        int key = 37;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            String chunk = data.substring(position, position + chunkLength);
            decoded[count++] = decode(chunk, key);
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001e';
            position = -1;
            key = 115;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public void setThrottle(boolean throttled, double throttle) {
        this.throttle = throttle;
        this.throttled = throttled;
    }
    public double getThrottle() {
        return this.throttle;
    }

    public boolean isRunning() {
        return running;
    }

    public Queue<CacheBlock> getOutputQueue() {
        return outputQueue;
    }

    public float getProgress() {
        return this.progress;
    }

    public long getProcessed() {
        return this.processed;
    }

    public long getElapsed() {
        return elapsed;
    }

    public CrawlScheduler(ExecutorService executor, int concurrency, Queue<CacheBlock> inputQueue, List<CacheBlock> pending,
                          CloudOptions config, PointSource2 client) {
        this.inputQueue = inputQueue;
        this.pending = pending;
        this.executor = executor;
        this.config = config;
        logPath = config.path.toString();
        if (config.pointFilter == null) {
            this.filter = (sample) -> true;
        } else {
            this.filter = config.pointFilter;
        }
        this.client = client;
        this.concurrency = config.resultSet.recordSize();
        if ((long) concurrency * this.concurrency >= Integer.MAX_VALUE) {
            concurrency = Integer.MAX_VALUE / this.concurrency;
        }
        capacity = concurrency * this.concurrency;
    }

    public int fetchPage(PointSource2 source, double now, double interval) throws IOException, InterruptedException {
        try (Response2 response = source.openSession()) {
            if (source.getPendingCount() > 0 && now - source.getLastFetchTime() > interval) {
                return source.fetch();
            }
        } catch (ResponseException e) {
            // a failed session counts as nothing fetched
        }
        return 0;
    }

    public CompletableFuture<Boolean> start2(
            Deque<Job> jobs,
            long elapsed,
            int limit,
            int concurrency
    ) throws InterruptedException {
        Log.logger.debug(STRINGS[9]);
        running = true;
        this.elapsed = elapsed;
        this.limit = limit;
        AtomicInteger threadCounter = new AtomicInteger(0);
        ExecutorService workerPool = Executors.newFixedThreadPool(concurrency, (runnable) -> {
           int threadNumber = threadCounter.incrementAndGet();
           return new Thread(runnable, STRINGS[2] + threadNumber);
        });
        workers = new ArrayList<>(concurrency);
        int jobCount = jobs.size();
        totalCount.set((long) jobCount);
        CountDownLatch workersLatch = new CountDownLatch(concurrency);

        for (int index = 0; index < concurrency; ++index) {
           Worker worker = new Worker(this, workersLatch);
           workers.add(worker);
           workerPool.submit(worker);
        }

        Logger logger = Log.logger;
        String prefix = STRINGS[27];

        logger.debug(prefix + concurrency + STRINGS[23]);
        doneLatch = new CountDownLatch(jobCount);
        totalItems = jobCount;
        result = new CompletableFuture<>();
        (new Thread(this::throttleLoop)).start();
        executor.submit(() -> {
            this.drainDeque(jobs);
        });
        Log.logger.debug(STRINGS[12]);
        return result.thenApplyAsync((success) -> {
           return finish(workersLatch, workerPool, success);
        });
    }

    public long getIndexTotal() {
        long total = 0;

        Worker worker;
        for (Iterator<Worker> iterator = workers.iterator(); iterator.hasNext(); total += worker.indexedCount) {
           worker = iterator.next();
        }

        return total;
     }

    private void processNext(Deque<Job> jobs) {
        if (jobs.isEmpty()) {
            Log.logger.debug(STRINGS[6]);
        } else {
            Job job = jobs.pop();
            job.prepare();
            BlockCacheBuilder.appendLog(logPath, STRINGS[19], STRINGS[26] + job.getName() + "\n");
            logSink.accept(STRINGS[5] + job.getName());
            tracker.update(job.getName());
            job.whenReady().thenAccept((ready) -> {
                startNextJob(job, jobs, ready);
            });
        }
    }

    private void startJob(Job job, Deque<Job> jobs) {
        try {
            job.prepare();
            Attempt attempt = new Attempt(this, job);
            Iterator<ColorSample> it = job.samples(1);
            this.runStep(it, attempt, jobs);
        } catch (RuntimeException e) {
            result.cancel(false);
            if (e.getCause() instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            } else {
                throw e;
            }
        }
    }

    private void runStep(Iterator<ColorSample> iterator, Attempt attempt, Deque<Job> jobs) {
        try {
            float progress = totalItems - jobs.size() - 1;
            if (attempt.advance(iterator)) {
                BlockCacheBuilder.appendLog(logPath, STRINGS[3], STRINGS[1] + attempt.name + "\n");
                logSink.accept(STRINGS[25] + attempt.name);
                long unused = attempt.budget - attempt.spent;
                elapsed -= unused;
                executor.submit(() -> scheduleDrain(jobs));
                doneLatch.countDown();
                markDone();
                this.progress = (progress + 1) / totalItems;
            } else {
                executor.submit(() -> retryStepAsync(iterator, attempt, jobs));
                this.progress = progress / totalItems + attempt.progress() / totalItems;
            }
        } catch (RetryException e) {
            Log.logger.debug(STRINGS[21]);
            Delay.schedule(() -> retryStep(iterator, attempt, jobs), 1_000_000_000L, 1000L);
        } catch (Exception e) {
            Log.logger.error(e.getMessage());
            BlockCacheBuilder.appendLog(logPath, STRINGS[14], STRINGS[17]);
            BlockCacheBuilder.appendLog(logPath, STRINGS[8], Log.stackTrace(e));
            failure = e;
            result.complete(false);
            while (doneLatch.getCount() > 0) {
                doneLatch.countDown();
            }
        }
    }

    public boolean hasError() {
        return getError() != null;
    }

    public Exception getError() {
        return failure;
    }

    private void publish(CacheBlock block) {
        totalCount.incrementAndGet();
        if (block.buffer.remaining() == 0) {
            Log.logger.error(STRINGS[24]);
            return;
        }
        outputQueue.offer(block);
    }

    final void markDone() {
        long count = completedCount.incrementAndGet();
        long total = totalCount.get();
        if (count == total) {
            result.complete(true);
        }
    }

    public void setListeners(ProgressListener2 listener, Consumer<String> logger) {
        this.tracker = listener;
        this.logSink = logger;
    }

    private void throttleLoop() {
        while (!hasError()) {
            if (!throttled) {
                if (stopped) {
                    this.throttle = 0;
                } else if (outputQueue.size() > 0.75 * limit) {
                    this.throttle = 300000;
                } else if (outputQueue.size() < 0.4 * limit) {
                    this.throttle = 60000;
                } else {
                    this.throttle = 120000;
                }
            }
            long now = System.currentTimeMillis();
            try {
                double requestRate = this.throttle;
                this.client.traverse(SortMode.LEVEL_BY_LEVEL, (event) -> {
                    return fetchChunk(now, requestRate, event);
                });
                Thread.sleep(1000);
            } catch (UncheckedIOException e) {
                Log.logger.error(STRINGS[28]);
                Log.logger.error(Log.stackTrace(e));
            } catch (RuntimeException e) {
                if (e.getCause() instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                    return;
                } else {
                    throw e;
                }
            } catch (Exception e) {
                Log.logger.error(STRINGS[7]);
                Log.logger.error(Log.stackTrace(e));
            }
        }
    }

    private void drainDeque(Deque deque) {
        processNext(deque);
    }

    private Boolean finish(CountDownLatch workersLatch, ExecutorService workerPool, Boolean success) {
       Log.logger.debug(STRINGS[10]);

       try {
          doneLatch.await();
          workersLatch.await();
       } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          return false;
       }

       if (Boolean.TRUE.equals(success)) {
          long indexed = 0L;
          long loaded = 0L;
          long skipped = 0L;
          int batches = 0;
          int retries = 0;

          Worker worker;
          for (Iterator<Worker> iterator = workers.iterator(); iterator.hasNext(); retries += worker.retryCount) {
             worker = iterator.next();
             indexed += worker.indexedCount;
             loaded += worker.loadedCount;
             skipped += worker.skippedCount;
             batches += worker.batchCount;
          }

          Log.logger.debug(String.format(STRINGS[20]));
          Log.logger.debug(String.format(STRINGS[15]));
          Log.logger.debug(String.format(STRINGS[22], loaded + indexed));
          Log.logger.debug(String.format(STRINGS[4], loaded, loaded * 20L));
          Log.logger.debug(String.format(STRINGS[16], indexed, indexed * 20L));
          Log.logger.debug(String.format(STRINGS[18], skipped, skipped * 20L));
          Log.logger.debug(String.format(STRINGS[0], batches, retries));
          Log.logger.debug(String.format(STRINGS[11]));
       } else {
          Log.logger.error(STRINGS[13]);
       }

       workerPool.shutdown();
       return success;
     }

    private boolean fetchChunk(long now, double requestRate, Event4 event) {
        try {
            this.processed += (long) fetchPage(((PointSource2) event), now, requestRate);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    private void startNextJob(Job job, Deque jobs, Boolean isReady) {
		if (isReady)
			startJob(job, jobs);
    }

    private void scheduleDrain(Deque deque) {
        processNext(deque);
    }

    private void retryStep(Iterator it, Attempt attempt, Deque deque) {
        executor.submit(() -> {
            retryStepAsync(it, attempt, deque);
        });
    }

    private void retryStepAsync(Iterator it, Attempt attempt, Deque deque) {
        runStep(it, attempt, deque);
    }
}
