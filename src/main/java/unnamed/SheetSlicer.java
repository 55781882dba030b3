package unnamed;

import app.image.BaseImage;
import app.image.CropRegion;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/** Cuts an image into the cells of a sheet of that many columns and rows (equal cells, the last ones taking the rest). */
public class SheetSlicer {

    private final int columns;
    private final int rows;

    public SheetSlicer(int columns, int rows) {
        this.columns = Math.max(1, columns);
        this.rows = Math.max(1, rows);
    }

    /** The cell at that column and row of the image (loaded if needed); null outside the sheet or without pixels. */
    public CropRegion slice(BaseImage image, int column, int row) {
        BufferedImage pixels = image.toBufferedImage();
        if (pixels == null || column < 0 || row < 0 || column >= columns || row >= rows) {
            return null;
        }
        int w = pixels.getWidth() / columns, h = pixels.getHeight() / rows;
        int x = column * w, y = row * h;
        int width = column == columns - 1 ? pixels.getWidth() - x : w;
        int height = row == rows - 1 ? pixels.getHeight() - y : h;
        return new CropRegion(image, new Rectangle(x, y, width, height));
    }
}
