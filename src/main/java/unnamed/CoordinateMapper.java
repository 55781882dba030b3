package unnamed;

/** Maps pixel positions of a view frame onto the image shown in it. */
public final class CoordinateMapper {

    private CoordinateMapper() {
    }

    /**
     * The image pixel under the frame pixel (x, y): the frame spans the image's width (scaled by
     * imageWidth / frameWidth), shifted by offsetX frame pixels and wrapping round horizontally; the
     * image is read in blocks of zoom pixels.
     */
    public static Point2 toImagePoint(int x, int y, int offsetX, int frameWidth, int zoom, int imageWidth) {
        double scale = (double) imageWidth / frameWidth;
        int step = Math.max(1, zoom);
        int ix = Math.floorMod((int) ((x + offsetX) * scale), imageWidth);
        int iy = Math.max(0, (int) (y * scale));
        return new Point2(ix - ix % step, iy - iy % step);
    }
}
