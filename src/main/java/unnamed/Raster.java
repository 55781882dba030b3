package unnamed;

import geometry.GridCell;
import geometry.Point2;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * An occupancy grid over a plane: square cells of one size from a lower-left corner. Points go
 * into the cells they fall in (keeping their indices); build() joins the occupied cells that
 * touch into regions, which the cell map gives by region label. One pixel per cell when drawn.
 */
public class Raster {

    private final double cornerX;
    private final double cornerY;
    private final int width;
    private final int height;
    private final double cellSize;
    private final boolean diagonal;
    private final Map<Integer, GridEntry> occupied = new HashMap<>();
    private final Map<Integer, List<GridEntry>> regions = new LinkedHashMap<>();
    private final int[] labels;

    /**
     * @param corner the lower-left corner of the grid (x, y)
     * @param diagonal whether cells touching at a corner join one region
     */
    public Raster(Tuple2f corner, int width, int height, double cellSize, boolean diagonal) {
        this(corner.x, corner.y, width, height, cellSize, diagonal);
    }

    public Raster(Tuple3f corner, int width, int height, double cellSize, boolean diagonal) {
        this(corner.x, corner.y, width, height, cellSize, diagonal);
    }

    private Raster(double x, double y, int width, int height, double cellSize, boolean diagonal) {
        this.cornerX = x;
        this.cornerY = y;
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.cellSize = cellSize;
        this.diagonal = diagonal;
        this.labels = new int[this.width * this.height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The x and y of a plane point, a sample or a 3D point (its x and y). */
    static double[] coords(Object p) {
        if (p instanceof Tuple2d t) return new double[] {t.x, t.y};
        if (p instanceof Tuple2f t) return new double[] {t.x, t.y};
        if (p instanceof ColorSample s) return new double[] {s.getX(), s.getY()};
        if (p instanceof Tuple3d t) return new double[] {t.x, t.y};
        if (p instanceof Tuple3f t) return new double[] {t.x, t.y};
        if (p instanceof java.awt.geom.Point2D t) return new double[] {t.getX(), t.getY()};
        throw new IllegalArgumentException(String.valueOf(p));
    }

    /** The index of pixel (x, y) in an image of that width, row after row. */
    public static int toIndex(int x, int y, int width) {
        return y * width + x;
    }

    /** The column of the pixel of that index in an image of that width. */
    public static int xOf(int index, int width) {
        return index % width;
    }

    /** The row of the pixel of that index in an image of that width. */
    public static int yOf(int index, int width) {
        return index / width;
    }

    /** The distance in pixels between the pixels of those indices in an image of that width. */
    public static double distance(int a, int b, int width) {
        return Math.hypot(xOf(a, width) - xOf(b, width), yOf(a, width) - yOf(b, width));
    }

    /** The position of the plane point in cell units from the corner. */
    public Point2 toPixel(double x, double y) {
        return new Point2((float) ((x - cornerX) / cellSize), (float) ((y - cornerY) / cellSize));
    }

    /** The column and row of the cell the plane point falls in. */
    public GridCell cellAt(double x, double y) {
        return new GridCell((int) Math.floor((x - cornerX) / cellSize), (int) Math.floor((y - cornerY) / cellSize));
    }

    /**
     * Puts every stride-th point that the filter accepts (all when null) into its cell.
     *
     * @param replace empty the grid first
     * @param clamp put points outside the grid into the nearest border cell (else leave them out)
     */
    public void insert(List<?> points, int stride, Predicate<Object> filter, boolean replace, boolean clamp) {
        if (replace) {
            occupied.clear();
        }
        for (int i = 0; i < points.size(); i += Math.max(1, stride)) {
            Object p = points.get(i);
            if (filter != null && !filter.test(p)) {
                continue;
            }
            double[] xy = coords(p);
            GridCell c = cellAt(xy[0], xy[1]);
            if (clamp) {
                c.x = Math.max(0, Math.min(width - 1, c.x));
                c.y = Math.max(0, Math.min(height - 1, c.y));
            } else if (c.x < 0 || c.y < 0 || c.x >= width || c.y >= height) {
                continue;
            }
            int key = c.y * width + c.x;
            occupied.computeIfAbsent(key, k -> new GridEntry(c.x, c.y)).add(i);
        }
    }

    /** Joins the occupied cells that touch into regions, labelled 1, 2, ... in row order. */
    public void build() {
        regions.clear();
        java.util.Arrays.fill(labels, 0);
        int label = 0;
        for (int key = 0; key < labels.length; key++) {
            if (labels[key] != 0 || !occupied.containsKey(key)) {
                continue;
            }
            label++;
            List<GridEntry> region = new ArrayList<>();
            Deque<Integer> todo = new ArrayDeque<>();
            labels[key] = label;
            todo.add(key);
            while (!todo.isEmpty()) {
                int k = todo.poll();
                region.add(occupied.get(k));
                int cx = k % width;
                int cy = k / width;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        if ((dx == 0 && dy == 0) || (!diagonal && dx != 0 && dy != 0)) {
                            continue;
                        }
                        int nx = cx + dx;
                        int ny = cy + dy;
                        int n = ny * width + nx;
                        if (nx >= 0 && ny >= 0 && nx < width && ny < height && labels[n] == 0 && occupied.containsKey(n)) {
                            labels[n] = label;
                            todo.add(n);
                        }
                    }
                }
            }
            regions.put(label, region);
        }
    }

    /** The regions found by build(), by label: the occupied cells of each. */
    public Map<Integer, List<GridEntry>> getCellMap() {
        return regions;
    }

    /** The labels of the regions with a cell within rx columns and ry rows of the cell position (x, y). */
    public List<Integer> queryCells(double x, double y, int rx, int ry) {
        List<Integer> found = new ArrayList<>();
        int cx = (int) Math.floor(x);
        int cy = (int) Math.floor(y);
        for (int row = Math.max(0, cy - ry); row <= Math.min(height - 1, cy + ry); row++) {
            for (int col = Math.max(0, cx - rx); col <= Math.min(width - 1, cx + rx); col++) {
                int label = labels[row * width + col];
                if (label != 0 && !found.contains(label)) {
                    found.add(label);
                }
            }
        }
        return found;
    }

    /**
     * Draws the regions, one pixel per cell (row 0 at the bottom) in a colour of its own on a grey
     * of the given level.
     */
    public BufferedImage render(Map<Integer, List<GridEntry>> cells, int imageWidth, int imageHeight, int grey) {
        BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        int background = new Color(grey, grey, grey).getRGB();
        for (int y = 0; y < imageHeight; y++) {
            for (int x = 0; x < imageWidth; x++) {
                image.setRGB(x, y, background);
            }
        }
        for (Map.Entry<Integer, List<GridEntry>> region : cells.entrySet()) {
            int rgb = Color.HSBtoRGB((region.getKey() * 0.618034f) % 1f, 0.8f, 1f);
            for (GridEntry cell : region.getValue()) {
                int py = imageHeight - 1 - cell.row;
                if (cell.column >= 0 && cell.column < imageWidth && py >= 0 && py < imageHeight) {
                    image.setRGB(cell.column, py, rgb);
                }
            }
        }
        return image;
    }
}
