package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.stream.IntStream;

public class SampleTimer {
    private static String name;
    final long[] durations;
    private final long[] weights;
    private final int windowSize;
    private int wrapCount;
    private int count;
    private long startNanos;
    protected final StopHandle stopper;
    private static final String[] strings;
    private static SampleTimer noop;

    SampleTimer(String name, int windowSize) {
        this.wrapCount = 0;
        this.count = 0;
        this.startNanos = -1L;
        this.stopper = this::stop;
        this.durations = new long[windowSize];
        this.weights = new long[windowSize];
        this.windowSize = windowSize;
        SampleTimer.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSampled(int sampleEvery) {
        return this.count % sampleEvery == 0;
    }

    public final StopHandle start() {
        return this.startWeighted(1L);
    }

    public StopHandle startWeighted(long weight) {
        if (this.startNanos != -1L) {
            throw new IllegalStateException(strings[1]);
        }
        this.startNanos = System.nanoTime();
        this.weights[this.count % this.durations.length] = weight;
        if (this.wrapCount > this.windowSize) {
            this.wrapCount -= this.windowSize;
            this.count -= this.windowSize;
        }
        return this.stopper;
    }

    public void stop() {
        int lev = Profiler.getLevel();
        long duration = System.nanoTime() - this.startNanos;
        this.durations[this.count % this.durations.length] = duration;
        this.count++;
        if (this.count >= this.windowSize) {
            ++this.wrapCount;
        }
        this.startNanos = -1L;
        if (Config3.getCurrent() == null) {
            Profiler.setLevel(lev + 1);
        }
    }

    public void reset() {
        this.count = 0;
        this.wrapCount = 0;
    }

    public DoubleSummaryStatistics getStatistics() {
        return IntStream.range(0, this.count - this.wrapCount).filter(i -> this.durations[i] != -1L && this.weights[i] != 0L).mapToDouble(i -> (double)this.durations[i] / (1.0E6 * (double)this.weights[i])).summaryStatistics();
    }

    public static SampleTimer create(String name, int windowSize, boolean sampling) {
        if (!sampling || !Profiler.logEnabled && !Profiler.enabled || windowSize <= 0) {
            return noop;
        }
        return new SampleTimer(name, windowSize);
    }

    public final StopHandle begin() {
        return this.beginWeighted(1L);
    }

    public StopHandle beginWeighted(long weight) {
        int lev = Profiler.getLevel();
        int i2 = -1;
        synchronized (this.durations) {
            i2 = this.count % this.windowSize;
            ++this.count;
            if (this.wrapCount > this.windowSize) {
                this.wrapCount -= this.windowSize;
                this.count -= this.windowSize;
            }
            if (this.count >= this.windowSize) {
                ++this.wrapCount;
            }
        }
        this.durations[i2] = -1L;
        this.weights[i2] = weight;
        SampleStopHandle retur = new SampleStopHandle(this, i2);
        if (lev == 0) {
            Config3.combine(new Config3[1]);
        }
        return retur;
    }

    static {
        String[] stringArray = new String[2];
        int n = 0;
        String partCurrent = "";
        int partLen = partCurrent.length();
        char charCurrent = '\u0004';
        int levelCurrent = -1;
        while (true) {
            if (partCurrent.isEmpty()) { java.util.Arrays.fill(stringArray, n, stringArray.length, ""); break; }
            char[] codeCurrent = partCurrent.substring(++levelCurrent, levelCurrent + charCurrent).toCharArray();
            int pos = 0;
            // parts of at most one character are decoded once before the length is checked
            boolean checked = codeCurrent.length > 1;
            while (!checked || pos < codeCurrent.length) {
                int keyCurrent;
                switch (pos % 7) {
                    case 0:
                        keyCurrent = 106;
                        break;
                    case 1:
                        keyCurrent = 32;
                        break;
                    case 2:
                        keyCurrent = 44;
                        break;
                    case 3:
                        keyCurrent = 54;
                        break;
                    case 4:
                        keyCurrent = 69;
                        break;
                    case 5:
                        keyCurrent = 80;
                        break;
                    default:
                        keyCurrent = 118;
                        break;
                }
                codeCurrent[pos] = (char) (codeCurrent[pos] ^ (58 ^ keyCurrent));
                pos++;
                checked = true;
            }
            stringArray[n++] = new String(codeCurrent).intern();
            if (!((levelCurrent += charCurrent) < partLen)) break;
            charCurrent = partCurrent.charAt(levelCurrent);
        }
        strings = stringArray;
        noop = new NoOpSampleTimer(strings[0], 0);
    }

    private static IllegalStateException rethrow(IllegalStateException ioe) {
        return ioe;
    }
}
