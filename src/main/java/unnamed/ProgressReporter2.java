package unnamed;

import java.util.concurrent.CompletableFuture;

/**
 * The progress of rendering a panorama image, as a future: the percent done so far, and done (true
 * when the image was rendered) once the render is over.
 */
public class ProgressReporter2 extends CompletableFuture<Boolean> {

    private volatile float percent;

    public float getProgress() {
        return percent;
    }

    /** Sets the percent done (0 to 100); 100 completes the future. */
    public void setProgress(float percent) {
        this.percent = Math.max(0f, Math.min(100f, percent));
        if (this.percent >= 100f) complete(true);
    }
}
