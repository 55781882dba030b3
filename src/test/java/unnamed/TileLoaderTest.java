package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import image.FilterType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A tile's images loaded and its first image cut into row slices, under the loaders' permits. */
class TileLoaderTest {

    @AfterEach
    void closeWindows() throws Exception {
        Gui.closeAll();
    }

    @Test
    void loadsTheTilesImagesAndCutsItsSlices(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path folder = home.resolve("tile");
        java.nio.file.Files.createDirectories(folder);
        CacheDirectory tile = new CacheDirectory(folder);
        CacheNamer namer = tile.getConfig().getNamer();
        for (ImageRequest request : new ImageRequest[] {ImageRequest.FIRST, ImageRequest.SECOND, ImageRequest.THIRD}) {
            ImageIO.write(new BufferedImage(10, 200, BufferedImage.TYPE_INT_RGB), "jpg",
                    folder.resolve(namer.buildName(request, namer.getPrefix(), ImageFormat.JPG)).toFile());
        }
        // the tile's user has started loading its images
        for (ImageRequest request : new ImageRequest[] {ImageRequest.FIRST, ImageRequest.SECOND, ImageRequest.THIRD}) {
            // get() waits for each load, so all three images are in place before the loader runs.
            tile.getConfig().getImage(request).load().get();
        }
        // A single permit: loading takes it, and cutting the slices gives it back.
        Semaphore permits = new Semaphore(1);
        AtomicLong total = new AtomicLong();
        List<String> log = new ArrayList<>();
        TileLoader loader = new TileLoader(tile, CloudOptions.createDefault(), FilterType.octreeFilterPointQuality, permits,
                log::add, new AtomicInteger(2), total, List.of(tile));

        loader.loadWithRetry();
        // After loading, the loader holds the only permit.
        assertEquals(0, permits.availablePermits());
        // rows from 132 on are past the options' limit for the tile: the last interval makes no slice
        List<ImageTile> slices = loader.renderTiles(List.of(new Interval(0, 100), new Interval(100, 150), new Interval(140, 200)));

        assertEquals(2, slices.size());
        // 4 bytes per pixel: 10 wide times 100 rows is 4000 bytes.
        assertEquals(4L * 10 * 100, slices.get(0).cacheSize());
        // The second interval is cut off at row 132, leaving 32 rows: 4 * 10 * 32 = 1280 bytes.
        assertEquals(4L * 10 * 32, slices.get(1).cacheSize());
        // The shared total adds both slices: 4000 + 1280 = 5280, the same as 132 rows.
        assertEquals(4L * 10 * 132, total.get());
        // The permit is released once the slices are cut.
        assertEquals(1, permits.availablePermits());
    }
}
