/*
 * Loads a cache tile's three configured images under a shared semaphore and then turns a list of
 * intervals into prepared image tiles. loadWithRetry takes a permit, registers one observer on the
 * tile and each image, and loops while any finished image has no result, releasing the images and
 * using up a shared retry budget each time. renderTiles builds, prepares and sizes the tiles, adds
 * their cache sizes to a shared counter, reports timing and ends with releaseAll. releaseAll
 * clears the running flag, unregisters and releases the images, and returns the permit. The
 * permit, retry counter and size counter come from the caller, so other code holding the same
 * objects sees every change.
 */
package unnamed;

import app.image.BaseImage;
import app.image.ImageObserver;

import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class TileLoader {
    CacheDirectory tile;
    private final List<?> items;
    /**
     * Decremented once per out-of-memory retry.
     */
    private final AtomicInteger remainingRetries;
    private final CloudOptions memoryPolicy;
    private final ImageReader2 reader;
    private final Consumer<String> messageSink;
    /**
     * Receives the cacheSize of every tile that renderTiles prepares.
     */
    private final AtomicLong totalSize;
    private ImageObserver<BufferedImage> cancelObserver;
    private final Semaphore permits;
    private BaseImage firstImage;
    private BaseImage secondImage;
    private BaseImage thirdImage;
    /**
     * Read by cancelObserver on each call and cleared only in releaseAll.
     */
    private boolean running;
    private static final String[] STRINGS;

    // Decodes the string table: two encoded blocks, each a sequence of length-prefixed chunks
    static {
        // Holds 24 slots, and the highest index the class reads is 23.
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 16;
        int position = -1;
        int key = 99;
        boolean secondPart = false;
        while (true) {
            // An empty block stops decoding, and every slot not yet filled gets an empty string,
            // so no entry is left null.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            // The first chunk is 16 chars: position goes from -1 to 0, substring(0,16) is taken,
            // and the char at 16 holds the next length, so the next chunk starts at 17.
            decoded[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            // After the second block ends, the loop stops; after the first, it restarts with the
            // second block, its own key and a new first length of 16.
            if (secondPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = 16;
            position = -1;
            key = 68;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * XORs each char with key ^ mask[index % 7]; applying the same XOR again restores the input.
     * The do-while touches chars[0] before checking, so the chunk must not be empty.
     */
    private static String decode(String chunk, int key) {
        int[] mask = {54, 9, 41, 28, 48, 90, 39};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Stores the shared objects as given. When the config is null, it logs and returns before the
     * images, observer and tile field are set.
     */
    public TileLoader(CacheDirectory tile, CloudOptions memoryPolicy, ImageReader2 reader, Semaphore permits, Consumer<String> messageSink, AtomicInteger remainingRetries, AtomicLong totalSize, List<?> items){
        this.memoryPolicy = memoryPolicy;
        this.reader = reader;
        this.permits = permits;
        this.messageSink = messageSink;
        this.remainingRetries = remainingRetries;
        this.totalSize = totalSize;
        this.items = items;
        running = true;
        CacheConfig config = tile.getConfig();
        if(config == null){
            Log.logger.error(STRINGS[3]+tile.getName());
            return;
        }
        firstImage = config.getImage(ImageRequest.FIRST);
        secondImage = config.getImage(ImageRequest.SECOND);
        thirdImage = config.getImage(ImageRequest.THIRD);
        // observers stay active only while this loader is running
        this.cancelObserver = observed -> running;
        this.tile = tile;
    }

    /**
     * Blocks until a permit is free, then repeats its checks until none of the finished images
     * lacks a result.
     */
    public void loadWithRetry() throws InterruptedException {
        permits.acquire();
        Log.logger.debug(STRINGS[0]+tile.toString());
        messageSink.accept(STRINGS[6]+tile.toString());
        boolean retry = true;
        tile.addObserver(cancelObserver);
        firstImage.addObserver(cancelObserver);
        thirdImage.addObserver(cancelObserver);
        secondImage.addObserver(cancelObserver);
        // an image that is done without a result is treated as out of memory and retried
        while (retry) {
            try {
                // An image that is not done yet passes, and only a done image with a null result
                // throws.
                if(firstImage.isDone())
                    if(firstImage.getResult() == null) throw new ExecutionException(new OutOfMemoryError(STRINGS[4]));
                if(thirdImage.isDone())
                    if(thirdImage.getResult() == null) throw new ExecutionException(new OutOfMemoryError(STRINGS[2]));
                if(secondImage.isDone())
                    if(secondImage.getResult() == null) throw new ExecutionException(new OutOfMemoryError(STRINGS[14]));
                retry = false;
                Log.logger.debug(STRINGS[18]+tile.toString());
            } catch (ExecutionException|CompletionException exception){
                // An exception with any other cause leaves retry true, so the loop checks again.
                if(exception.getCause() instanceof OutOfMemoryError) {
                    // s and e are the summed sizes before and after release, and s - e is logged
                    // as the bytes freed.
                    long s = thirdImage.getSize() + secondImage.getSize() + thirdImage.getSize();
                    thirdImage.removeObserver(cancelObserver);
                    secondImage.removeObserver(cancelObserver);
                    firstImage.removeObserver(cancelObserver);
                    thirdImage.release();
                    secondImage.release();
                    firstImage.release();
                    long e = thirdImage.getSize() + secondImage.getSize() + thirdImage.getSize();
                    // The counter is shared, so every loader holding it draws from the same
                    // budget.
                    int retries = remainingRetries.decrementAndGet();
                    Log.logger.debug(STRINGS[16] + CollectionUtil.formatBytes(s - e));
                    if(retries > 0) {
                        Log.logger.debug(STRINGS[11]+ retries+STRINGS[13]);
                        messageSink.accept(STRINGS[21]+ retries+STRINGS[12]);
                        // Waits for one more permit before the next pass.
                        permits.acquire();
                    }
                    else {
                        Log.logger.debug(STRINGS[20]);
                        System.gc(); // last try
                        // With the budget used up, the loop goes on after a GC and a one-second
                        // pause, without waiting for a permit.
                        Thread.sleep(1000);
                    }
                }
            }
        }
        Log.logger.debug(STRINGS[15]+tile.toString());
    }

    /**
     * Must follow loadWithRetry, because it ends in releaseAll, which returns that method's
     * permit.
     */
    public List<ImageTile> renderTiles(List<Interval> intervals) {
        CopyOnWriteArrayList<Interval> copy = new CopyOnWriteArrayList<>(intervals);
        Log.logger.debug(STRINGS[23]+tile.toString());
        messageSink.accept(STRINGS[5]+tile.toString());
        long before = System.currentTimeMillis();
        Stream<ImageTile> imageTileStream = copy.stream()
                        .map(t -> {
                            // Clips each interval's top to the policy index. With index 100,
                            // interval [20,150] becomes [20,100], and [120,150] is dropped.
                            int index = memoryPolicy.findIndex(tile.getLabel());
                            if (index <= 0) {
                                // A nonpositive index falls back to 132.
                                index = 132;
                            }
                            if (index <= t.getMin()) {
                                return null;
                            }
                            double max = Math.min(t.getMax(), index);
                            ImageTile tile1 = new ImageTile(tile, reader, tile.getBaseSource(), t.getMin(), max, ImageTile.DEFAULT_FORMAT);
                            return tile1;
                        })
                        .filter(Objects::nonNull)
                .parallel();
        if (!firstImage.isDone() || !thirdImage.isDone()) {
            Log.logger.error(STRINGS[8] + tile.getName() + STRINGS[10]);
            messageSink.accept(STRINGS[22] + tile.getName() + STRINGS[17]);
            // Gives each tile a quarter of the SIZE total divided by the interval count, dropped
            // intervals included: 8000 over 5 intervals gives 400. With no intervals, the double
            // division gives infinity or NaN, which the long cast turns into Long.MAX_VALUE or 0.
            long singleElementCost = (long)(((double)(tile.getTotal(new ImageRequest[]{ImageRequest.SIZE}) / 4)) / copy.size()) ;
            messageSink.accept(STRINGS[19] + singleElementCost);
            imageTileStream = imageTileStream.peek(t -> t.prepare(singleElementCost));
        } else imageTileStream = imageTileStream.peek(ImageTile::prepare);
        // Nothing in the pipeline runs until collect, so the timing covers mapping and preparing.
        // The last sequential() call sets the mode for the whole pipeline.
        List<ImageTile> evolvedMoved = imageTileStream
                .peek(imageTile -> {
                    totalSize.addAndGet(imageTile.cacheSize());
                }).sequential().collect(Collectors.toList());
        long after = System.currentTimeMillis();
        String template = STRINGS[7];
        // Argument {0} is items.size(), not the number of intervals.
        Log.logger.debug(MessageFormat.format(template, items.size(), tile.getName(), after-before));
        messageSink.accept(MessageFormat.format(template, items.size(), tile.getName(), after-before));
        releaseAll();
        return evolvedMoved;
    }

    /**
     * Clears running first, so the observer reports inactive before removal. Returning the permit
     * last lets the next loader start only after this one's images are freed.
     */
    private void releaseAll(){
        running = false;
        tile.removeObserver(cancelObserver);
        thirdImage.removeObserver(cancelObserver);
        secondImage.removeObserver(cancelObserver);
        firstImage.removeObserver(cancelObserver);
        thirdImage.release();
        secondImage.release();
        firstImage.release();
        Log.logger.debug(STRINGS[9]+tile.toString());
        messageSink.accept(STRINGS[1]+tile.toString());
        System.gc();
        permits.release();
    }
}
