package unnamed;

import java.awt.Dimension;

/**
 * The tile grid of a tiled scan image: the size of the source image and of the tiled one, the tile
 * size, padding, contrast and rotation it was tiled with, its name and type; it has as many columns
 * and rows as tiles fit across and down the tiled image. Also the file names of the grid's images.
 */
public class Grid {

    private Dimension sourceSize = new Dimension();
    private Dimension size = new Dimension();
    private String name = "";
    private String type = "";
    private int tileSize = 1;
    private int padding;
    private double contrast;
    private int rotation;

    /** The file name of the image of the picture of that name the request asks for (with the JPEG extension when asked). */
    public static String fileName(ImageRequest request, String name, boolean extension) {
        return name + "_" + request.toString().replace('/', '_') + (extension ? ImageFormat.JPG.getExtension() : "");
    }

    /** Obfuscator residue tested against null (the tile chooser's live branches run when it is set): set. */
    public static String getFlag() {
        return "";
    }

    public void setSourceSize(Dimension sourceSize) {
        this.sourceSize = new Dimension(sourceSize);
    }

    public void setSize(Dimension size) {
        this.size = new Dimension(size);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Sets the number of tiles across the tiled image (its size set first): the tiles' size (pixels a side) follows. */
    public void setTileCount(int tileCount) {
        this.tileSize = Math.max(1, size.width / Math.max(1, tileCount));
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setContrast(double contrast) {
        this.contrast = contrast;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /** Tiles across the tiled image. */
    public int getColumns() {
        return (size.width + tileSize - 1) / tileSize;
    }

    /** Tiles down the tiled image. */
    public int getRows() {
        return (size.height + tileSize - 1) / tileSize;
    }

    /** The rows that hold image: all of them. */
    public int getRowLimit() {
        return getRows();
    }
}
