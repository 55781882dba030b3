package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TileExporterTest {

    @TempDir
    Path dir;

    @Test
    void packsPiecesIntoAtlasesAndWritesThem() throws Exception {
        // Packing: five 4096-square pieces need two atlases; a piece wider than an atlas goes alone.
        List<TilePiece> big = new ArrayList<>();
        // Five 4096-square pieces cannot all share one atlas within MAX_TILE_SIZE, so the first
        // and fifth end up in different outputs.
        for (int i = 0; i < 5; i++) {
            big.add(new TilePiece(new BufferedImage(4096, 4096, BufferedImage.TYPE_BYTE_BINARY)));
        }
        // One pixel wider than any atlas may be, so this piece cannot be packed with the others.
        TilePiece oversize = new TilePiece(new BufferedImage(TileExporter.MAX_TILE_SIZE + 1, 1, BufferedImage.TYPE_BYTE_BINARY));
        List<TilePiece> all = new ArrayList<>(big);
        all.add(oversize);
        TileExporter packer = new TileExporter(all, dir);
        // The packer's root piece is checked along with the others for overlaps.
        all.add(packer.getRootPiece());
        for (TilePiece a : all) {
            // The value is taken as the extent of the piece's output; only the oversize piece may
            // go past the limit.
            Point2 size = packer.getPositionOf(a);
            if (a != oversize) {
                assertTrue(size.x <= TileExporter.MAX_TILE_SIZE && size.y <= TileExporter.MAX_TILE_SIZE);
            }
            for (TilePiece b : all) {
                // Pieces that share one output must not overlap in it.
                if (a != b && packer.getOutputFor(a) == packer.getOutputFor(b)) {
                    assertFalse(bounds(a).intersects(bounds(b)));
                }
            }
        }
        assertNotEquals(packer.getOutputFor(big.get(0)), packer.getOutputFor(big.get(4)));
        // The oversize piece's output is exactly as large as the piece itself.
        assertEquals(new Point2(TileExporter.MAX_TILE_SIZE + 1, 1), packer.getPositionOf(oversize));
        for (TilePiece b : big) {
            assertNotEquals(packer.getOutputFor(oversize), packer.getOutputFor(b));
        }

        // Rendering: each piece's pixels land at its place in its atlas image.
        TilePiece red = piece(30, 20, 0xff0000), blue = piece(10, 40, 0x0000ff);
        TileExporter exporter = new TileExporter(List.of(red, blue), dir);
        // Writes the atlas images under dir, which the read below loads back.
        exporter.renderTiles(1, 1);
        BufferedImage atlas = ImageIO.read(exporter.getOutputFor(red).getPath().toFile());
        for (TilePiece p : List.of(red, blue)) {
            // Each piece is one solid colour, so its corner pixel at its placed position shows
            // where it was drawn.
            assertEquals(p.render(1, 1).getRGB(0, 0), atlas.getRGB(p.getPosition().x, p.getPosition().y));
        }
    }

    private static Rectangle bounds(TilePiece p) {
        return new Rectangle(p.getPosition().x, p.getPosition().y, p.getWidth(), p.getHeight());
    }

    private static TilePiece piece(int w, int h, int rgb) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        return new TilePiece(image);
    }
}
