package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A text patch of a panorama sphere, drawn in the 3D view with its tile's image as texture once that is loaded. */
class TextPatchTest {
    @TempDir
    Path home;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void aShownPatchIsTexturedWithItsTileImage() throws Exception {
        Gui.workspace(home);
        Path cache = home.resolve("cache");
        // The tile path lies under the cache folder, which must exist before ImageIO can write
        // into it.
        cache.toFile().mkdirs();
        // The tile is written as JPEG, which shifts colours slightly; isTile allows for that.
        Color tile = new Color(40, 200, 220);
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(tile);
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        // the first column of a one-step sphere shows the grid's mirrored column 1, row 0, of a flat cache's default image
        ImageIO.write(image, "jpg", CacheConfig.tilePath(0, 1, cache, null, null, null, ImageRequest.DEFAULT_REQUEST).toFile());
        GridSource source = new GridSource(new CacheConfig(cache));

        TextPatch patch = TextPatch.create(new PatchType(null), 0, 0, 1, 5f, MediaSpec.FLAT, source);
        // On the 64 px off-screen canvas, pixel (32, 32) is the centre of the view.
        SimpleUniverse universe = Gui.offScreen(64);
        Canvas3D canvas = universe.getCanvas();
        try {
            BranchGroup root = new BranchGroup();
            root.addChild(patch.group);
            universe.addBranchGraph(root);
            assertFalse(isTile(render(canvas), tile)); // hidden: no texture yet

            patch.setState(Visibility.SHOWN);
            // The texture loads in the background: first wait for it to be ready, then for a frame
            // that shows it.
            Gui.waitFor(() -> patch.getTexture().isReady());
            Gui.waitFor(() -> isTile(render(canvas), tile));

            patch.setState(Visibility.HIDDEN);
            // Hiding takes effect on the next frame, with no wait.
            assertFalse(isTile(render(canvas), tile));
        } finally {
            // The universe is released even when an assertion fails.
            universe.cleanup();
        }
    }

    private static BufferedImage render(Canvas3D canvas) {
        // The frame must be finished before its buffer is read.
        canvas.renderOffScreenBuffer();
        canvas.waitForOffScreenRendering();
        return canvas.getOffScreenBuffer().getImage();
    }

    private static boolean isTile(BufferedImage drawn, Color tile) {
        // A difference of up to 15 per channel still counts as the tile's colour, which allows for
        // JPEG loss and texture filtering.
        Color c = new Color(drawn.getRGB(32, 32));
        return Math.abs(c.getRed() - tile.getRed()) < 16 && Math.abs(c.getGreen() - tile.getGreen()) < 16
                && Math.abs(c.getBlue() - tile.getBlue()) < 16;
    }
}
