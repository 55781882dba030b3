/*
 * Builds a point-cloud tile set from an input scan file, and acts as the DataNode that saves each
 * written PointSource into a numbered group directory. export checks the file, picks an
 * IndexStrategy from the cloud type, fills CloudOptions and calls exportWith. exportWith runs a
 * BlockCacheBuilder asynchronously and polls it once per second for progress. When that succeeds,
 * it runs an Exporter over the octree through a BuildContext of SplitWriter and executes the
 * target writer. Failures are logged, and the export returns false.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class SplitWriter extends DataNode {
    private final CloudOptions header;
    /**
     * Counts writes for each instance; it is atomic so that concurrent writes get distinct
     * indices.
     */
    private final AtomicInteger counter;
    private static final String[] strings;

    // Unpacks the class's encoded string table.
    static {
        // Each segment's length is read from the character just after the previous segment. When
        // the first packed string runs out, the loop switches once to a second string with its own
        // key and starting length.
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = '#';
        int pos = -1;
        int key = 46;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                // Each character is XORed with key ^ mask, and the mask repeats every seven
                // positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0017';
            pos = -1;
            key = 105;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * Takes capacity, status and a new result set from the header before loading. A failed load is
     * only logged, so the constructor still returns.
     */
    public SplitWriter(Entity entity, CloudOptions header) {
        super(PointSource.defaultSource());
        this.capacity = header.capacity;
        this.header = header;
        this.counter = new AtomicInteger(0);
        this.results = header.resultSet.createDefault();
        this.status = header.status;
        try {load(entity);}
            catch (Exception ex) {
                Log.logger.error(Log.format(ex));
            }
    }

    /**
     * Uses a new CloudOptions, so capacity, results and status keep whatever the superclass sets.
     */
    public SplitWriter() {
        super(PointSource.defaultSource());
        this.header = new CloudOptions();
        this.counter = new AtomicInteger(0);

    }

    @Override
    public PointSource write(Entity entity) {
        PointSource source = (PointSource) super.write(entity);
        Path dir = this.header.path;
        Config3[] previous = Response.get();
        int index = counter.incrementAndGet();
        // With chunkSize 100, the first write gets index 1, so indices 1 to 99 go to group 0 and
        // 100 to 199 go to group 1. A chunkSize of 0 throws ArithmeticException.
        int group = index / header.chunkSize;
        Path path = dir.resolve(strings[4] + group);
        source.save(path);
        // Installs a new four-slot array only when no current Config3 is set.
        if (Config3.current() == null)
            Response.set(new Config3[4]);
        return source;
    }

    public void appendTo(StringBuilder builder, String text, int first, int second, Layout layout, int third, HashMap<String, Set<FrameStats>> statsMap, String label) throws IOException {
        throw new UnsupportedOperationException();
    }

    public static boolean export(Path f, CloudType p, Path outputDir, Path tree, Entity handler,
                                 BackgroundTask task, int progress2, MessageSink sink) {
        Config3[] keys = Response.get();
        try {
            // A missing input file returns false without logging.
            if (!f.toFile().exists())
                return false;
            CloudOptions options = CloudOptions.createDefault();
            switch (p) {
                case E57:
                    options.status = IndexStrategy.E57;
                    options.items = CollectionUtil.asList(new Archive2[]{Archive2.of(f, false)});
                    // When keys is null, control falls into the PTS case, which replaces the E57
                    // status but keeps the archive list.
                    if (keys != null)
                        break;
                case PTS, PTX, XYZ:
                    options.status = IndexStrategy.PTS;
                    break;
                default: break;
            }
            // Any type that leaves status at UNDEFINED is reported to the log and to the sink, and
            // the sink's progress is reset to zero.
            if (options.status == IndexStrategy.UNDEFINED) {
                Log.logger.error(strings[1] + p);
                sink.report(p.getLabel() + strings[7]);
                sink.update(0f);
                return false;
            }
            options.outputPath = f;
            options.tolerance = .001f;
            options.enabled = false;
            options.path = outputDir;
            options.handler = handler;
            return exportWith(options, tree, task, progress2, sink);
        }

        catch (InterruptedException ex) {
            Log.logger.error(strings[5]);
            Log.logger.error(Log.format(ex));
            // Restores the interrupt flag so that callers can still see the interruption.
            Thread.currentThread().interrupt();
            return false;
        }
        catch (ExecutionException | IOException ex) {
            Log.logger.error(strings[6]);
            Log.logger.error(Log.format(ex));
        }
        return false;
    }


    public static boolean exportWith(CloudOptions options, Path octree, BackgroundTask task, int progress2,
                                     MessageSink sink) throws InterruptedException, ExecutionException, IOException {
        Path tileCloudDir = options.path;
        BlockCacheBuilder builder = new BlockCacheBuilder(options);
        Consumer<String> stringSink = out -> System.out.print(out + "\r");
        Config3[] keys = Response.get();
        ProgressListener2 progress = new ProgressListener2();
        Exception ex = null;
        // Progress is mapped onto the range from init to progress2, where init is the task's
        // current progress or 0.
        float init = task == null ? 0 : task.getProgress();
        float progressPadding = 0.4f;
        Consumer<Float> progressUpdate = progress1 -> {
            // Example: with init 10, progress2 100, current 1 and total 1, the result is 10 + 0.4
            // × 2 × 90 = 82.
            float current = init + progressPadding * (progress.getCurrent() + progress.getTotal())
                    * (progress2 - init);
            if (task != null) task.setProgress((int) current);
            if (sink != null)  sink.update(current);
        };
        // Turns a failed build into a returned Exception, so complete.get() hands it back here
        // instead of throwing.
        CompletableFuture<Exception> complete = builder.runAsync(progress, stringSink).exceptionally(ex1
                -> {
            Log.logger.error("");
            Log.logger.error(Log.format(ex1));
            return new Exception(ex1);
        });
        // When keys is null, a five-slot Config3 array is installed and the first done-check is
        // skipped, which forces at least one sleep and one progress update.
        boolean checkDone = true;
        if (keys == null) {
            Config3.install(new Config3[5]);
            checkDone = false;
        }

        while (true) {if (checkDone && complete.isDone()) {
                break;
        }
            checkDone = true;
            // Polls once per second until the build future is done.
            try {Thread.sleep(1000L);
                progressUpdate.accept(.5f * (builder.getProgressPercent() + builder.getThroughputPercent()));
            }
            catch (InterruptedException ex2) {
                // On interrupt, the build is cancelled, the flag is restored and get() is skipped,
                // so the failure path below runs.
                ex = new InterruptedException(strings[0]);
                complete.cancel(true);
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (ex == null) {
            ex = complete.get();
        }
        if (ex == null) {
            // Success path: the SplitWriter manifest is prepared before the Exporter reads the
            // octree into it.
            BuildContext<SplitWriter> manifest = new BuildContext<>(SplitWriter.class, tileCloudDir);
            manifest.prepare();
            Exporter exporter = new Exporter(manifest, octree);
            exporter.run(progress1x -> {
                // Maps exporter progress p onto the last fifth of the range. With init 0,
                // progress2 100 and p 0.5, current is 90.
                float current = init + (0.8f + 0.2f * progress1x) * (progress2 - init);
                if (task != null)
                    task.setProgress((int) current);
                if (sink != null)
                    sink.update(current);
            }, stringSink);
            exporter.index(options);
            SplitWriter writer = manifest.target();
            writer.execute();
            return true;

        }
            // Failure path: the error is logged and shown in a message view attached to the sink.
            Log.logger.error(strings[2] + Log.format(ex));
            ActionHandler actionHandler = Workspace.current().actions();
            MessageView view = actionHandler.createView(Messages.format(strings[3], ex.getMessage()));
            actionHandler.attach(sink, view);
            actionHandler.show(view);
            return false;

    }

}
