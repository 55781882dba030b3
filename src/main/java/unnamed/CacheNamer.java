package unnamed;

/** Names the image files of an image cache: the cache's prefix, then the request, with the format's extension. */
public class CacheNamer {

    private final String prefix;

    public CacheNamer(String prefix) {
        this.prefix = prefix;
    }

    /** The prefix of the cache's file names. */
    public String getPrefix() {
        return prefix;
    }

    /** The file name of the requested image under the prefix, in the format. */
    public String buildName(ImageRequest request, String prefix, ImageFormat format) {
        return Grid.fileName(request, prefix, false) + format.getExtension();
    }
}
