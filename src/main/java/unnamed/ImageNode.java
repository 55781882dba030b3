package unnamed;

import java.io.File;

/**
 * A chunk of a locator's tree that stands for one image of the cache: the request it answers, the
 * file it is read from and the file it goes to. A lightweight node only refers to its image.
 */
public class ImageNode extends FileNode {

    private final ImageRequest request;
    private final File sourceFile;
    private final boolean lightweight;
    private File file;

    public ImageNode(ImageRequest request, File sourceFile, boolean lightweight) {
        this.request = request;
        this.sourceFile = sourceFile;
        this.lightweight = lightweight;
        this.file = sourceFile;
    }

    @Override
    public FileNode duplicate() {
        ImageNode copy = new ImageNode(request, sourceFile, lightweight);
        copy.file = file;
        return copy;
    }

    @Override
    public NodeType2 getKind() {
        return NodeType2.ALLNODE_HEAVY_DATA;
    }

    public boolean isLightweight() {
        return lightweight;
    }

    public ImageRequest getRequest() {
        return request;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public File getFile() {
        return file;
    }

    /** Where the image goes. */
    public void setFile(File file) {
        this.file = file;
    }
}
