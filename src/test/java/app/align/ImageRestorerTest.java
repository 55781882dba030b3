package app.align;

import org.junit.jupiter.api.Test;

/** ImageRestorer's main: loads OpenCV's natives from the served jar and runs its chosen mode (fixed at 5, no files). */
class ImageRestorerTest {

    @Test
    void mainLoadsOpenCvAndRuns() {
        ImageRestorer.main(new String[0]);
    }
}
