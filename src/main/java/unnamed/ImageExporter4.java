package unnamed;

import annotations.Nullable;
import geometry.Matrix2;
import model.SourceType;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

/**
 * Writes the description of a picture cut into a tile pyramid (ImageTiler): its page, resolution,
 * name, the transform from the world to the picture, its sizes, tiling, display values and
 * metadata, one {@code key=value} line each, keyed by their names.
 */
public final class ImageExporter4 {

    private ImageExporter4() {
    }

    /** Writes the description to the file; false when it cannot be written. */
    public static boolean export(int pageIndex, Resolution resolution, Path file, String name, Matrix2 transform,
            Dimension sourceSize, Dimension size, int tileCount, int padding, double contrast, int rotation,
            boolean wrapped, String note, String type, int offset, int step, int maxValue, String subject,
            String title, int sourceRotation, String description, Date creationDate, @Nullable Object owner,
            SceneType sceneType, String sourceName, SourceType sourceType, @Nullable Object link) {
        Properties p = new Properties();
        p.setProperty("pageIndex", Integer.toString(pageIndex));
        p.setProperty("resolution", String.valueOf(resolution));
        p.setProperty("name", String.valueOf(name));
        StringBuilder m = new StringBuilder();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                m.append(m.length() == 0 ? "" : " ").append(transform.getElement(row, col));
            }
        }
        p.setProperty("transform", m.toString());
        p.setProperty("sourceWidth", Integer.toString(sourceSize.width));
        p.setProperty("sourceHeight", Integer.toString(sourceSize.height));
        p.setProperty("width", Integer.toString(size.width));
        p.setProperty("height", Integer.toString(size.height));
        p.setProperty("tileCount", Integer.toString(tileCount));
        p.setProperty("padding", Integer.toString(padding));
        p.setProperty("contrast", Double.toString(contrast));
        p.setProperty("rotation", Integer.toString(rotation));
        p.setProperty("wrapped", Boolean.toString(wrapped));
        p.setProperty("note", String.valueOf(note));
        p.setProperty("type", String.valueOf(type));
        p.setProperty("offset", Integer.toString(offset));
        p.setProperty("step", Integer.toString(step));
        p.setProperty("maxValue", Integer.toString(maxValue));
        p.setProperty("subject", String.valueOf(subject));
        p.setProperty("title", String.valueOf(title));
        p.setProperty("sourceRotation", Integer.toString(sourceRotation));
        p.setProperty("description", String.valueOf(description));
        p.setProperty("creationDate", Long.toString(creationDate == null ? 0L : creationDate.getTime()));
        if (owner != null) p.setProperty("owner", owner.toString());
        p.setProperty("sceneType", String.valueOf(sceneType));
        p.setProperty("sourceName", String.valueOf(sourceName));
        p.setProperty("sourceType", String.valueOf(sourceType));
        if (link != null) p.setProperty("link", link.toString());
        try (OutputStream out = Files.newOutputStream(file)) {
            p.store(out, null);
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
