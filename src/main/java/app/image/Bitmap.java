package app.image;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import unnamed.FrameStats;
import unnamed.Log;

/** The pixels read from a node's file; released, it drops them. */
public class Bitmap {

    private final Path file;
    private volatile BufferedImage pixels;

    /** Reads the pixels of the node's file (none if it cannot be read). */
    public Bitmap(FrameStats node) {
        this.file = node.getFilePath();
        try {
            pixels = file == null ? null : ImageIO.read(file.toFile());
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /** The pixels; null when released or unreadable. */
    public BufferedImage getImage() {
        return pixels;
    }

    /** The memory the pixels take; with force, the file's size when they are not held. */
    public long getDataSize(boolean force) {
        BufferedImage i = pixels;
        if (i != null) {
            DataBuffer data = i.getRaster().getDataBuffer();
            return (long) data.getSize() * data.getNumBanks() * DataBuffer.getDataTypeSize(data.getDataType()) / 8;
        }
        try {
            return force && file != null && Files.isRegularFile(file) ? Files.size(file) : 0L;
        } catch (IOException e) {
            return 0L;
        }
    }

    /** Drops the pixels. */
    public void release() {
        pixels = null;
    }
}
