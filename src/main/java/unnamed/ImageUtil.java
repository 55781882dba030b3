package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/** Image helpers: reading and writing files, sizes, scaling and cropping, colour conversions, textures and OpenCV matrices. */
public class ImageUtil {
    private static boolean openCvLoaded;

    /** Prepares image handling: ImageIO without disk cache, and the OpenCV native library. */
    public static synchronized void init() {
        ImageIO.setUseCache(false);
        if (!openCvLoaded) {
            nu.pattern.OpenCV.loadLocally();
            openCvLoaded = true;
        }
    }

    // ---- reading ----

    /** The image at the path (a file, or else a class path resource); null if there is none. */
    public static BufferedImage read(String path) throws IOException {
        Path file = Paths.get(path);
        if (Files.isRegularFile(file)) {
            return ImageIO.read(file.toFile());
        }
        URL url = ImageUtil.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
        return url == null ? null : ImageIO.read(url);
    }

    public static BufferedImage read(URL url) throws IOException {
        return ImageIO.read(url);
    }

    /** The image at the path, or null (the error logged) if it cannot be read. */
    public static BufferedImage load(String path) {
        try {
            return read(path);
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * Reads an image of the format from the stream, converted to the image type asked (kept as read
     * for type 0); the location only names the source in the log.
     */
    public static BufferedImage read(InputStream data, ImageFormat format, int imageType, Object location) throws IOException {
        BufferedImage image = ImageIO.read(data);
        if (image == null) {
            Log.logger.warn(String.valueOf(location));
            return null;
        }
        return imageType == 0 || image.getType() == imageType ? image : convert(image, imageType);
    }

    /** The size of the image in the stream, read from its header; 0 x 0 if it cannot be told. */
    public static Dimension readSize(InputStream data, ImageFormat format) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(data)) {
            Iterator<ImageReader> readers = format == null || format == ImageFormat.UNKNOWN
                    ? ImageIO.getImageReaders(in) : ImageIO.getImageReadersByFormatName(format.getFormatName());
            if (in == null || !readers.hasNext()) {
                return new Dimension();
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                return new Dimension(reader.getWidth(0), reader.getHeight(0));
            } finally {
                reader.dispose();
            }
        }
    }

    /** The size of the image file, read from its header; 0 x 0 if it cannot be read. */
    public static Dimension readDimension(File file) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return readSize(in, ImageFormat.fromFile(file));
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return new Dimension();
        }
    }

    // ---- writing ----

    /** Writes the image in the format (JPEG without alpha); false if it could not. */
    public static boolean write(BufferedImage image, File file, ImageFormat format) {
        ImageFormat f = format == null || format == ImageFormat.UNKNOWN ? ImageFormat.forFile(file) : format;
        BufferedImage out = f == ImageFormat.JPG ? toJpegCompatible(image) : image;
        try {
            return ImageIO.write(out, f.getFormatName(), file);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    public static boolean write(BufferedImage image, Path path, ImageFormat format) {
        return write(image, path.toFile(), format);
    }

    /** Writes the image in the format its file's extension names (PNG when it names none). */
    public static boolean write(BufferedImage image, Path path) {
        return write(image, path.toFile(), null);
    }

    public static boolean save(BufferedImage image, Path path, ImageFormat format) {
        return write(image, path.toFile(), format);
    }

    public static boolean save(BufferedImage image, String path, ImageFormat format) {
        return write(image, new File(path), format);
    }

    // ---- making and converting ----

    /** A new image of the type with the picture drawn in it. */
    private static BufferedImage convert(Image image, int type) {
        BufferedImage out = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        Graphics2D g = out.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return out;
    }

    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        return convert(image, BufferedImage.TYPE_INT_ARGB);
    }

    public static BufferedImage copy(BufferedImage image) {
        return createCompatible(image, true, image.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : image.getType());
    }

    /** A new image of the same size and the type, with the picture copied in if asked. */
    public static BufferedImage createCompatible(BufferedImage image, boolean copy, int type) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), type == 0 ? BufferedImage.TYPE_INT_ARGB : type);
        if (copy) {
            Graphics2D g = out.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        return out;
    }

    /** A copy of the rectangle of the image. */
    public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
        return copy(image.getSubimage(x, y, width, height));
    }

    /** The image without alpha, its transparent parts made white. */
    public static BufferedImage toJpegCompatible(BufferedImage image) {
        if (!image.getColorModel().hasAlpha()) {
            return image;
        }
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, out.getWidth(), out.getHeight());
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return out;
    }

    /** The image in grey levels, with its alpha kept if asked. */
    public static BufferedImage toGrayscale(BufferedImage image, boolean keepAlpha) {
        if (!keepAlpha || !image.getColorModel().hasAlpha()) {
            return convert(toJpegCompatible(image), BufferedImage.TYPE_BYTE_GRAY);
        }
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                int l = (int) Math.round(0.299 * ((argb >> 16) & 0xFF) + 0.587 * ((argb >> 8) & 0xFF) + 0.114 * (argb & 0xFF));
                out.setRGB(x, y, (argb & 0xFF000000) | (l << 16) | (l << 8) | l);
            }
        }
        return out;
    }

    /** The image as an 8-bit BGR OpenCV matrix; an empty one for no image. */
    public static Mat toMat(BufferedImage image) {
        init();
        if (image == null) {
            return new Mat();
        }
        BufferedImage bgr = image.getType() == BufferedImage.TYPE_3BYTE_BGR ? image
                : convert(toJpegCompatible(image), BufferedImage.TYPE_3BYTE_BGR);
        Mat mat = new Mat(bgr.getHeight(), bgr.getWidth(), CvType.CV_8UC3);
        mat.put(0, 0, ((DataBufferByte) bgr.getRaster().getDataBuffer()).getData());
        return mat;
    }

    /** A Java 3D texture of the image (with its alpha). */
    public static Texture toTexture(BufferedImage image) {
        return new TextureLoader(image, TextureLoader.BY_REFERENCE | TextureLoader.Y_UP).getTexture();
    }

    /** The raster's pixels as one array of its data type. */
    public static Object getPixels(BufferedImage image) {
        return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
    }

    public static int getAlpha(Color color) {
        return color.getAlpha();
    }

    /** The RGB colour with its red and blue swapped. */
    public static int toBgr(int rgb) {
        return (rgb & 0xFF00FF00) | ((rgb & 0xFF) << 16) | ((rgb >> 16) & 0xFF);
    }

    /** Stretches the image's levels in place so that range[0]..range[1] covers the full 0..255. */
    public static void applyRange(BufferedImage image, int[] range) {
        double low = range[0];
        double span = Math.max(range[1] - range[0], 1e-9);
        WritableRaster raster = image.getRaster();
        int bands = Math.min(raster.getNumBands(), image.getColorModel().hasAlpha() ? raster.getNumBands() - 1 : raster.getNumBands());
        int[] pixel = new int[raster.getNumBands()];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                raster.getPixel(x, y, pixel);
                for (int b = 0; b < bands; b++) {
                    pixel[b] = (int) Math.max(0, Math.min(255, Math.round((pixel[b] - low) * 255.0 / span)));
                }
                raster.setPixel(x, y, pixel);
            }
        }
    }

    // ---- scaling ----

    /** The image drawn at width x height, smoothly. */
    public static BufferedImage scale(BufferedImage image, int width, int height) {
        int type = image.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : image.getType();
        BufferedImage out = new BufferedImage(Math.max(1, width), Math.max(1, height), type);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(image, 0, 0, out.getWidth(), out.getHeight(), null);
        g.dispose();
        return out;
    }

    public static BufferedImage resize(BufferedImage image, int width, int height) {
        return scale(image, width, height);
    }

    /** The image drawn at width x height with the {@link Image} scaling hints (SCALE_SMOOTH ...). */
    public static BufferedImage scale(BufferedImage image, int width, int height, int hints) {
        Image scaled = image.getScaledInstance(Math.max(1, width), Math.max(1, height), hints);
        return convert(scaled, image.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : image.getType());
    }

    /** The image fitted in a size x size square, its proportions kept. */
    public static BufferedImage scale(BufferedImage image, int size) {
        double f = (double) size / Math.max(image.getWidth(), image.getHeight());
        return scale(image, (int) Math.round(image.getWidth() * f), (int) Math.round(image.getHeight() * f));
    }

    /** The image reduced by the factor (1 keeps its size), smoothly or by plain sampling. */
    public static BufferedImage scale(BufferedImage image, int factor, boolean smooth) {
        int f = Math.max(1, factor);
        int w = Math.max(1, image.getWidth() / f);
        int h = Math.max(1, image.getHeight() / f);
        return smooth ? scale(image, w, h) : scale(image, w, h, Image.SCALE_FAST);
    }

    /**
     * The image resampled to width x height and framed by an overlap margin on each side, the margin
     * repeating the edge pixels (tiles cut from it then overlap their neighbours).
     */
    public static BufferedImage resample(BufferedImage image, int width, int height, int overlap) {
        BufferedImage scaled = image.getWidth() == width && image.getHeight() == height ? image : scale(image, width, height);
        if (overlap <= 0) {
            return scaled;
        }
        int type = scaled.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : scaled.getType();
        BufferedImage out = new BufferedImage(width + 2 * overlap, height + 2 * overlap, type);
        for (int y = 0; y < out.getHeight(); y++) {
            int sy = Math.max(0, Math.min(height - 1, y - overlap));
            for (int x = 0; x < out.getWidth(); x++) {
                int sx = Math.max(0, Math.min(width - 1, x - overlap));
                out.setRGB(x, y, scaled.getRGB(sx, sy));
            }
        }
        return out;
    }
}
