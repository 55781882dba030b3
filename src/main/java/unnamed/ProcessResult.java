package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * What a renderer's run gives: the scene image it renders into, the processed image derived from
 * it, the size rendered (the scene image's unless set) and the compile status of the run.
 */
public class ProcessResult {

    private BufferedImage image;
    private final BufferedImage processedImage;
    private final Dimension size;
    private final CompileResult status;

    public ProcessResult(BufferedImage image, BufferedImage processedImage, Dimension size, CompileResult status) {
        this.image = image;
        this.processedImage = processedImage;
        this.size = size;
        this.status = status;
    }

    /** A result with the status and no images. */
    public static ProcessResult of(CompileResult status) {
        return new ProcessResult(null, null, null, status);
    }

    public static ProcessResult fromStatus(CompileResult status) {
        return of(status);
    }

    /** The same images with another status. */
    public ProcessResult withStatus(CompileResult newStatus) {
        return new ProcessResult(image, processedImage, size, newStatus);
    }

    public CompileResult getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == CompileResult.SUCCESS;
    }

    /** Whether a run can start from it: a success with an image to render into. */
    public boolean isPrepared() {
        return isSuccess() && image != null;
    }

    /** The scene image. */
    public BufferedImage getImage() {
        return image;
    }

    public BufferedImage getSceneImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getProcessedImage() {
        return processedImage;
    }

    /** The size rendered: the one set, else the scene image's (0 x 0 without one). */
    public Dimension getSize() {
        if (size != null) {
            return new Dimension(size);
        }
        return image == null ? new Dimension() : new Dimension(image.getWidth(), image.getHeight());
    }
}
