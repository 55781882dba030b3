package app.align;

import app.image.ImageFrame;
import app.image.ImageFormat;

import annotations.NonNull;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Range;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

import unnamed.Log;

public class ImageRestorer {
    private static final String[] strings;

    static {
        // Each block holds encoded chunks; the char after a chunk gives the length of the next one.
        String[] decoded = new String[25];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0004';
        int key = 86;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int salt;
                switch (j % 7) {
                    case 0:
                        salt = 20;
                        break;
                    case 1:
                        salt = 48;
                        break;
                    case 2:
                        salt = 55;
                        break;
                    case 3:
                        salt = 36;
                        break;
                    case 4:
                        salt = 26;
                        break;
                    case 5:
                        salt = 122;
                        break;
                    default:
                        salt = 65;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ salt));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u0013';
            key = 119;
            pos = -1;
            lastBlock = true;
        }
        strings = decoded;
    }

    public static void main(String[] args) {
        String flag = ImageUtils.getFlag();
        nu.pattern.OpenCV.loadLocally();
        int mode = 5;
        if (mode == 3) {
            for (int i = 0; i < 195; i++) {
                final Path basePath = Paths.get(strings[10]);
                final Path depthPath = basePath.resolve(String.format(strings[14], i, i));
                final Path imagePath = basePath.resolve(String.format(strings[7], i, i));

                final String mask = String.format(strings[16], i, i);

                final BufferedImage image;
                try {
                    image = ImageIO.read(imagePath.toFile());
                } catch (final IOException e) {
                    return;
                }

                final ImageFrame imageFrame = ImageFrame.fromImage(image, ImageFormat.FORMAT_V1);
                final Mat depthMat = Imgcodecs.imread(depthPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
                final Mat mask2Mat = ImageUtils.loadMat(basePath, mask, 8, "", 4, strings[18]);

                if (depthMat.empty() || mask2Mat.empty()) {
                    Log.log.error(strings[20]);
                    if (flag != null) {
                        continue;
                    }
                }

                Evaluation invalid = ImageUtils.evaluate(depthMat, mask2Mat, imageFrame);
                if (!invalid.isAcceptable(10, 0.9)) {
                    Log.log.info(strings[22] + i + strings[8] + i);
                    invalid = ImageUtils.evaluate(inpaintTiled(depthMat, computeMask(imageFrame)), mask2Mat, imageFrame);
                }
                if (!invalid.isAcceptable(10, 0.9)) {
                    Log.log.info(strings[5] + i + strings[0] + i);
                }
            }
        } else if (mode == 4) {
            for (int i = 0; i < 195; i++) {
                final Path basePath = Paths.get(strings[21]);
                final Path depthPath = basePath.resolve(String.format(strings[9], i, i));
                final Path imagePath = basePath.resolve(String.format(strings[17], i, i));

                final String mask = String.format(strings[1], i, i);

                final BufferedImage image;
                try {
                    image = ImageIO.read(imagePath.toFile());
                } catch (final IOException e) {
                    Log.log.error(strings[3]);
                    return;
                }

                final ImageFrame imageFrame = ImageFrame.fromImage(image, ImageFormat.FORMAT_V1);
                final Mat depthMat = Imgcodecs.imread(depthPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
                final Mat mask2Mat = ImageUtils.loadMat(basePath, mask, 8, "", 4, strings[11]);

                if (depthMat.empty() || mask2Mat.empty()) {
                    Log.log.error(strings[23]);
                    if (flag != null) {
                        continue;
                    }
                }

                Evaluation invalid = ImageUtils.evaluate(depthMat, mask2Mat, imageFrame);
                if (!invalid.isAcceptable(10, 0.9)) {
                    Log.log.info(strings[24] + i + strings[13] + i + strings[12]);

                    final Mat d2 = new Mat(depthMat.height() / 2, depthMat.width() / 2, depthMat.type());
                    invalid = ImageUtils.evaluate(d2, mask2Mat, downscaleByMin(depthMat, imageFrame, d2));
                    if (!invalid.isAcceptable(10, 0.9)) {
                        Log.log.info(strings[2] + i + strings[4] + i + strings[19]);

                        final Mat d4 = new Mat(depthMat.height() / 2, depthMat.width() / 2, depthMat.type());
                        invalid = ImageUtils.evaluate(d4, mask2Mat, downscaleByMin(depthMat, imageFrame, d4));
                    }
                }
                if (!invalid.isAcceptable(10, 0.9)) {
                    Log.log.info(strings[2] + i + strings[4] + i + strings[15]);
                    if (flag != null) {
                        continue;
                    }
                }
                Log.log.info(strings[2] + i + strings[4] + i + "\n" + invalid.describe());
            }
        }
    }

    private static Mat inpaintTiled(Mat inpaintable, Mat toBeFixed) {
        String flag = ImageUtils.getFlag();
        Mat restored = null;
        int tileWidth = 108;
        int tileHeight = tileWidth;
        int overlap = 10;
        int nTilesY = (inpaintable.height() - 1) / tileHeight + 1;
        int nTilesX = (inpaintable.width() - 1) / tileWidth + 1;
        for (int tileYIdx = 0; tileYIdx < nTilesY; tileYIdx++) {
            Mat finalRow = null;
            int tileYStart = tileYIdx * tileHeight;
            int overlapYStart = Math.max(tileYStart - overlap, 0);
            int overlapYEnd = Math.min(tileYStart + tileHeight + overlap, inpaintable.height());
            int finalYStart = tileYStart - overlapYStart;
            int finalYEnd = Math.min(finalYStart + tileHeight, overlapYEnd - overlapYStart);
            Range rowsOverlap = new Range(overlapYStart, overlapYEnd);
            Range rowsFinal = new Range(finalYStart, finalYEnd);
            for (int tileXIdx = 0; tileXIdx < nTilesX; tileXIdx++) {
                int tileXStart = tileXIdx * tileWidth;

                int overlapXStart = Math.max(tileXStart - overlap, 0);
                int overlapXEnd = Math.min(tileXStart + tileWidth + overlap, inpaintable.width());
                int finalXStart = tileXStart - overlapXStart;
                int finalXEnd = Math.min(finalXStart + tileWidth, overlapXEnd - overlapXStart);
                Range colsOverlap = new Range(overlapXStart, overlapXEnd);
                Range colsFinal = new Range(finalXStart, finalXEnd);

                Mat inPaintInput = inpaintable.submat(rowsOverlap, colsOverlap);
                Mat restoreIn = toBeFixed.submat(rowsOverlap, colsOverlap);
                Mat restoreOut = new Mat(inPaintInput.size(), CvType.CV_8UC3);
                Photo.inpaint(inPaintInput, restoreIn, restoreOut, 5, Photo.INPAINT_TELEA);
                if (!(finalRow != null)) {
                    finalRow = restoreOut.submat(rowsFinal, colsFinal);
                    if (flag != null) continue;
                }
                Core.hconcat(Arrays.asList(finalRow, restoreOut.submat(rowsFinal, colsFinal)), finalRow);
            }
            if (!(restored != null)) {
                restored = finalRow;
                if (flag != null) continue;
            }
            Core.vconcat(Arrays.asList(restored, finalRow), restored);
        }

        return restored;
    }

    // Halves the frame; each output pixel takes the sample of its 2x2 block with the smallest depth.
    @NonNull
    private static ImageFrame downscaleByMin(@NonNull Mat in, @NonNull ImageFrame frame, @NonNull Mat inpaintable) {
        ImageUtils.getFlag();
        ImageFrame orig = frame;
        if (!(in.height() == orig.getHeight() && in.width() == orig.getWidth())) {
            Log.log.error(strings[6]);
            return orig;
        }
        int mw = in.width() / 2;
        int mh = in.height() / 2;
        Mat distances = toInverseMat(orig);
        Mat classes = ClPlatform.toMat(orig.getImage());
        Mat classesMini = new Mat(mh, mw, classes.type());

        for (int y = 0; y < mh; y++) {
            for (int x = 0; x < mw; x++) {
                int sub = 0;
                if (distances.get(2 * y, 2 * x + 1)[0] < distances.get(2 * y + sub / 2, 2 * x + sub % 2)[0]) {
                    sub = 1;
                }
                if (distances.get(2 * y + 1, 2 * x)[0] < distances.get(2 * y + sub / 2, 2 * x + sub % 2)[0]) {
                    sub = 2;
                }
                if (distances.get(2 * y + 1, 2 * x + 1)[0] < distances.get(2 * y + sub / 2, 2 * x + sub % 2)[0]) {
                    sub = 3;
                }
                classesMini.put(y, x, classes.get(2 * y + sub / 2, 2 * x + sub % 2));
                inpaintable.put(y, x, in.get(2 * y + sub / 2, 2 * x + sub % 2));
            }
        }
        return ImageFrame.fromImage(ClPlatform.toImage(classesMini), ImageFormat.FORMAT_V1);
    }

    // Missing values (0) become infinity so they never win the minimum.
    private static Mat toInverseMat(ImageFrame from) {
        ImageUtils.getFlag();
        Mat mat = new Mat(from.getHeight(), from.getWidth(), CvType.CV_32FC1);

        for (int x = 0; x < from.getWidth(); x++) {
            for (int y = 0; y < from.getHeight(); y++) {
                double v = from.getValue(x, y);
                if (v == 0) {
                    v = Double.POSITIVE_INFINITY;
                }
                mat.put(y, x, v);
            }
        }
        return mat;
    }

    /**
     * Marks pixels that are missing, or that lie clearly above the local average where the local
     * deviation is large, with 255; all others with 0.
     */
    private static Mat computeMask(ImageFrame from) {
        Mat mat = new Mat(from.getHeight(), from.getWidth(), CvType.CV_32FC1);
        Mat mask = new Mat(from.getHeight(), from.getWidth(), CvType.CV_8UC1);
        Mat blurMat = new Mat(from.getHeight(), from.getWidth(), CvType.CV_32FC1);
        Mat blurMask = new Mat(from.getHeight(), from.getWidth(), CvType.CV_32FC1);
        ImageUtils.getFlag();
        Mat variance = new Mat(from.getHeight(), from.getWidth(), CvType.CV_32FC1);
        for (int x = 0; x < from.getWidth(); x++) {
            for (int y = 0; y < from.getHeight(); y++) {
                double v = from.getValue(x, y);
                mat.put(y, x, v);
                mask.put(y, x, v == 0 ? 0 : 1);
            }
        }
        Size k = new Size(7.0d, 7.0d);
        Imgproc.GaussianBlur(mat, blurMat, k, 0);
        Imgproc.GaussianBlur(mask, blurMask, k, 0);
        for (int x = 0; x < from.getWidth(); x++) {
            for (int y2 = 0; y2 < from.getHeight(); y2++) {
                double n = blurMask.get(y2, x)[0];
                double denominator = n > 0.0001d ? n : 0.0001d;
                double avg = blurMat.get(y2, x)[0] / denominator;
                double val = mat.get(y2, x)[0] - avg;
                if (mat.get(y2, x)[0] == 0) {
                    val = 0;
                }
                variance.put(y2, x, val * val);
            }
        }
        Imgproc.GaussianBlur(variance, variance, k, 0);
        for (int x = 0; x < from.getWidth(); x++) {
            for (int y3 = 0; y3 < from.getHeight(); y3++) {
                double n = blurMask.get(y3, x)[0];
                double denominator2 = n > 1.0E-4d ? n : 1.0E-4d;
                double localAvg = (blurMat.get(y3, x)[0] / denominator2);
                double std = Math.sqrt(variance.get(y3, x)[0] / denominator2);
                boolean val2 = mat.get(y3, x)[0] == 0
                        || (std > 0.05d && mat.get(y3, x)[0] > localAvg + (std / 8.0d));
                mask.put(y3, x, val2 ? 255 : 0);
            }
        }
        return mask;
    }
}
