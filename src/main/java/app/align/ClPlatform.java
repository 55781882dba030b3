package app.align;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Conversions between AWT images and OpenCV matrices, keeping the pixel layout: 8-bit grey, 16-bit
 * grey, BGR and ABGR bytes. Other images are converted to ABGR (with alpha) or BGR first.
 * OpenCV's native library must be loaded before use.
 */
public final class ClPlatform {

    private ClPlatform() {
    }

    /** A matrix holding the image's pixels (one row per image row). */
    public static Mat toMat(BufferedImage image) {
        BufferedImage source = image;
        int type;
        switch (image.getType()) {
            case BufferedImage.TYPE_BYTE_GRAY:
                type = CvType.CV_8UC1;
                break;
            case BufferedImage.TYPE_USHORT_GRAY:
                type = CvType.CV_16UC1;
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                type = CvType.CV_8UC3;
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                type = CvType.CV_8UC4;
                break;
            default:
                boolean alpha = image.getColorModel().hasAlpha();
                source = convert(image, alpha ? BufferedImage.TYPE_4BYTE_ABGR : BufferedImage.TYPE_3BYTE_BGR);
                type = alpha ? CvType.CV_8UC4 : CvType.CV_8UC3;
        }
        Mat mat = new Mat(source.getHeight(), source.getWidth(), type);
        if (type == CvType.CV_16UC1) {
            mat.put(0, 0, ((DataBufferUShort) source.getRaster().getDataBuffer()).getData());
        } else {
            mat.put(0, 0, ((DataBufferByte) source.getRaster().getDataBuffer()).getData());
        }
        return mat;
    }

    /** An image of the matrix's pixels; the matrix must hold 1 (8 or 16 bits), 3 or 4 byte channels. */
    public static BufferedImage toImage(Mat mat) {
        int imageType;
        int type = mat.type();
        if (type == CvType.CV_8UC1) {
            imageType = BufferedImage.TYPE_BYTE_GRAY;
        } else if (type == CvType.CV_16UC1) {
            imageType = BufferedImage.TYPE_USHORT_GRAY;
        } else if (type == CvType.CV_8UC3) {
            imageType = BufferedImage.TYPE_3BYTE_BGR;
        } else if (type == CvType.CV_8UC4) {
            imageType = BufferedImage.TYPE_4BYTE_ABGR;
        } else {
            throw new IllegalArgumentException(CvType.typeToString(type));
        }
        BufferedImage image = new BufferedImage(mat.cols(), mat.rows(), imageType);
        if (imageType == BufferedImage.TYPE_USHORT_GRAY) {
            mat.get(0, 0, ((DataBufferUShort) image.getRaster().getDataBuffer()).getData());
        } else {
            mat.get(0, 0, ((DataBufferByte) image.getRaster().getDataBuffer()).getData());
        }
        return image;
    }

    private static BufferedImage convert(BufferedImage image, int type) {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), type);
        Graphics2D g = copy.createGraphics();
        try {
            g.drawImage(image, 0, 0, null);
        } finally {
            g.dispose();
        }
        return copy;
    }
}
