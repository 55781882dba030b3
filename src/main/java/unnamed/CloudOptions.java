/*
 * Holds the settings for one processing run as public mutable fields. createDefault builds an
 * instance and then overwrites many field initializers with its own values. register and findIndex
 * keep a case-insensitive prefix table that maps names to indices, falling back to the index set
 * by setIndex. resultSet is derived by querying source, so setSource or createDefault must be used
 * to keep the two in step. The default path comes from a string that the static initializer
 * builds.
 */
package unnamed;

import image.FilterType;
import app.image.ImageFormat;
import app.image.Projection;
import geometry.Point2d;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class CloudOptions {

    // filters

    public static final float minStep = .003f;
    /**
     * createDefault copies minStep into tolerance and maxStep into smallTolerance, so maxStep at
     * .001 is the smaller of the two.
     */
    public static final float maxStep = .001f;


    /**
     * Initial value of chunkSize; createDefault leaves it unchanged.
     */
    private static final int defaultChunkCount = 2500;

    /**
     * Instance initializers run after the class's static initializer, so rootDirectory is already
     * built here; createDefault then sets path to null.
     */
    public Path path = Paths.get(rootDirectory);
    public int level;
    public String label;
    public List<Archive2> items;
    public String description;
    public Point2d origin;
    private int index;


    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index  ;
    }

    /**
     * Keys are stored lower-cased by register, which is what lets findIndex match
     * case-insensitively.
     */
    private final Map<String, Integer> nameIndex = new HashMap<>();
    public Entity handler;

    public double offset;

    /**
     * Returns the index previously stored under the same lower-cased key, or null if there was
     * none; keys that CollectionUtil.isEmpty rejects are not stored and also give null.
     */
    public Integer register(String key, int index) {
        if (!CollectionUtil.isEmpty(key))
            return nameIndex.put(key.toLowerCase(), index);
        return null;
    }

    public int findIndex(String key) {
        if (!CollectionUtil.isEmpty(key))
            for (Map.Entry<String, Integer> e : nameIndex.entrySet()) {
                // Matches when the lower-cased key starts with a registered key, e.g. with "col"
                // registered, "Color_R" matches; if several registered keys are prefixes, the
                // winner follows HashMap iteration order, which is not defined.
                if (key.toLowerCase().startsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        // With no match, or a key rejected by isEmpty, the index from setIndex is returned.
        return index;
    }

    /**
     * Runs the field initializers first and then overwrites many of them; where the two disagree
     * these values win, e.g. limit 200 instead of 500, capacity 128 instead of 200, and
     * showProgress and ignoreErrors false instead of true.
     */
    public static CloudOptions createDefault() {

        CloudOptions result = new CloudOptions();
        result.items = null;
        result.path = null;
        result.description = "";
        result.outputPath = null;
        result.origin = new Point2d(0.0, 0.0);
        result.offset = 0;
        result.tolerance = CloudOptions.minStep;
        result.smallTolerance = CloudOptions.maxStep;
        result.depth = 4;
        result.minDepth = 2;
        result.passes = 1;
        result.enabled = true;
        result.limit = 200;
        result.capacity = 128;
        result.cacheEnabled = true;
        // Leaves two processors free; on a four-processor machine this gives 2.
        result.threadCount = Runtime.getRuntime().availableProcessors() - 2;
        // Keeps only samples whose id is not -1, whereas the field initializer leaves no filter at
        // all.
        result.pointFilter = sample -> sample.getId() != -1;

        result.colorScheme = Projection.defaultFormat;
        result.source = VertexAttributes.attributesFor(true, 0, false, 4);
        // Takes the first element of the query result, the same way setSource does, so resultSet
        // matches source.
        result.resultSet = DataNode.query(result.source, 0, VertexAttributes.elementType)[0];
        result.state = 0;
        result.status = IndexStrategy.UNDEFINED;
        result.timestamp = new Date();
        result.showProgress = false;
        result.ignoreErrors = false;
        // 1024*1024*1024 is 1073741824 and still fits an int; multiplying by 2L widens to long,
        // giving 2147483648 without overflow.
        result.maxBytes = 1024 * 1024 * 1024 * 2L;
        return result;
    }

    /**
     * Point filter mode; its tolerances default to {@code minStep} and {@code maxStep}.
     */
    public ImageReader2 filterMode = FilterType.octreeFilterPointQuality;

    public ImageFormat colorScheme = Projection.defaultFormat;

    public float tolerance;

    public float smallTolerance;

    public int depth;

    public int minDepth;

    public int passes;

    public boolean enabled;

    public int chunkSize = defaultChunkCount;

    public int threadCount;

    /**
     * Destination output path.
     */
    public Path outputPath;

    public int limit = 500;

    /**
     * Filter condition for raw points.
     */
    public Predicate<ColorSample> pointFilter = null;

    public int capacity = 200;

    public boolean cacheEnabled = true;

    public DataPage resultSet;

    public EntryList source;

    public short state = 0;

    public IndexStrategy status = IndexStrategy.UNDEFINED;

    public Date timestamp = null;

    /**
     * Specifies whether to show progress or not
     */
    public boolean showProgress = true;

    public boolean ignoreErrors = true;

    /**
     * Maximum memory to use, in bytes. Defaults to 2G.
     */
    public long maxBytes = 1024 * 1024 * 1024 * 2L;


    /**
     * Defaults to 5MB.
     */
    public long blockSize = 1024 * 1024 * 5L;


    /**
     * Keeps resultSet in step with source; assigning the public source field directly would leave
     * resultSet derived from the old source.
     */
    public void setSource(EntryList source) {
        this.source = source;
        this.resultSet = DataNode.query(this.source, 0, VertexAttributes.elementType)[0];
    }

    /**
     * Defaults to a no-op, so code can log without a null check.
     */
    public Consumer<String> logSink = s -> {
    };

    /**
     * Assigned only by the static block below, which runs before any instance initializer reads it
     * for path.
     */
    private static final String rootDirectory;

    static {
        // decode the default path
        char[] chars = "".toCharArray();
        int pos = 0;
        // Each character is XORed with 21 combined with a mask picked by its position modulo 7, so
        // the pattern repeats every seven characters; the break before the first step lets an
        // empty array skip the body that a do-while would otherwise run once.
        do {
            if (pos >= chars.length) break;
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (21 ^ mask));
            pos++;
        } while (pos < chars.length);
        // Interned so equal strings share one instance.
        rootDirectory = new String(chars).intern();
    }

}
