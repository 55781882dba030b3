/*
 * Finds straight lines among the black pixels of an image and returns each line as a list of pixel
 * indices. detectLines gathers every pixel whose RGB value is zero in row-by-row scan order.
 * extractLines then repeatedly runs a seeded RANSAC fit over the pixels not yet claimed, keeps
 * each fit with enough inliers and removes those pixels. Finally, mergeLines joins fits of similar
 * angle whose pixels touch. Indices are turned into coordinates through Raster with the image
 * width, so the same width must be passed through every step.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javafx.util.Pair;

public class LineDetector {
    /**
     * Log text looked up by position; filled once by the static initializer and read by
     * extractLines and main.
     */
    private static final String[] messages;

    private static int[] guard;

    // minimum number of pixels that make up a line
    private static final int MIN_POINTS = 5;

    // maximum pixel distance at which two lines count as touching
    private static final double MERGE_DISTANCE = 3;
    // maximum angle difference in degrees for two lines to be merged
    private static final double ANGLE_TOLERANCE = 10;
    // number of random samples tried per line
    private static final int MAX_ITERATIONS = 100;

    // maximum vertical distance of a pixel to a candidate line
    private static final double INLIER_DISTANCE = 2.0;

    static {
        // decode the message table
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 15;
        setGuard(null);
        int key = 115;
        boolean lastPart = false;
        // Starts at -1 because it is incremented before each chunk is cut, which also steps over
        // the chunk-length character that follows the previous chunk.
        int offset = -1;
        // Each pass cuts chunkLength characters and XORs each with key combined with a mask that
        // cycles with period seven. It stores the result, then reads the next chunk length from
        // the character right after the chunk. When the first string is used up, a second string
        // is processed the same way with key 27 and an initial chunk length of 7.
        while (true) {
            // When the packed string is empty, every slot not yet written is set to "", so
            // messages never holds null entries.
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 7;
            offset = -1;
            key = 27;
            lastPart = true;
        }
        messages = decoded;
    }

    public static List<List<Integer>> detectLines(BufferedImage image) {
        List<Integer> foreground = collectPixels(image);
        return foreground == null ? null : extractLines(foreground, image.getWidth());
    }

    /**
     * Works on a copy, so the caller's list is not changed. Each kept line removes at least
     * MIN_POINTS pixels, so the loop always ends.
     */
    public static List<List<Integer>> extractLines(@NonNull List<Integer> foreground, int width) {
        List<List<Integer>> lines = new ArrayList<>();

        List<Integer> remaining = new ArrayList<>(foreground);

        while (!remaining.isEmpty()) {
            List<Integer> inliers = ransacInliers(remaining, width);

            // Fewer than MIN_POINTS inliers means no line is left. This includes an empty result,
            // which happens when every sample drew the same pixel twice, for example with a single
            // remaining pixel.
            if (inliers.size() < MIN_POINTS) {
                break;
            }

            Log.logger.debug(messages[3] + inliers.size());
            lines.add(new ArrayList<>(inliers));

            Log.logger.debug(messages[6] + lines.size());

            if (lines.size() == 19)
                Busy.mark();

            // Remove inliers from foreground
            List<Integer> newRemaining = new ArrayList<>();
            // A hash set keeps each membership test constant time, so filtering is linear in the
            // remaining pixels rather than quadratic.
            Set<Integer> inliersSet = new HashSet<>(inliers);
            for (Integer pixel : remaining) {
                if (!inliersSet.contains(pixel)) {
                    newRemaining.add(pixel);
                }
            }

            Log.logger.debug(messages[5]);
            remaining = newRemaining;

            try {
                // Stops early when too few pixels remain to form another line.
                if (CollectionUtil.isEmpty(inliers) || remaining.size() < MIN_POINTS) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.logger.debug(messages[1]);
        // Merging happens only after all fits are found, so fragments split across rounds can be
        // rejoined.
        return mergeLines(lines, width);
    }

    private static List<Integer> collectPixels(BufferedImage image) {
        List<Integer> foreground = new ArrayList<>();

        for (int y = 0; y < image.getHeight(); ++y) {
            for (int x = 0; x < image.getWidth(); ++x) {
                // The 0xFFFFFF mask drops the alpha byte, so only pure black counts as foreground
                // regardless of transparency.
                if ((image.getRGB(x, y) & 16777215) == 0) {
                    foreground.add(Raster.toIndex(x, y, image.getWidth()));
                }
            }
        }

        return foreground;
    }

    private static List<Integer> ransacInliers(List<Integer> foreground, int width) {
        // The fixed seed makes each call draw the same sample sequence, so the same input always
        // yields the same lines.
        Random random = new Random(0L);
        List<Integer> bestInliers = new ArrayList<>();

        for (int i = 0; i < MAX_ITERATIONS; ++i) {
            int point1 = foreground.get(random.nextInt(foreground.size()));
            int point2 = foreground.get(random.nextInt(foreground.size()));
            // A sample that picks one pixel twice defines no line and is skipped, but it still
            // uses up one of the MAX_ITERATIONS tries.
            if (point1 != point2) {
                // Adding 1.0E-6 to the x difference prevents division by zero when both points
                // share a column, giving a very large slope instead.
                double slope = (Raster.yOf(point2, width) - Raster.yOf(point1, width)) /
                        (Raster.xOf(point2, width) - Raster.xOf(point1, width) + 1.0E-6);
                double intercept = Raster.yOf(point1, width) - slope * Raster.xOf(point1, width);
                List<Integer> inliers = new ArrayList<>();

                for (Integer p : foreground) {
                    double distance = Math.abs(slope * Raster.xOf(p, width) +
                            intercept - Raster.yOf(p, width));
                    if (distance < INLIER_DISTANCE) {
                        inliers.add(p);
                    }
                }

                // A strict comparison keeps the earlier sample on ties.
                if (inliers.size() > bestInliers.size()) {
                    bestInliers = inliers;
                }
            }
        }

        return bestInliers;
    }

    /**
     * Returns degrees from atan2, in the range -180 to 180, measured from the first to the last
     * pixel in list order. For example, first (100,500) and last (900,500) give dx 800, dy 0 and
     * an angle of 0.
     */
    private static double lineAngle(List<Integer> inliers, int width) {
        Integer a = inliers.get(0);
        Integer b = inliers.get(inliers.size() - 1);
        double dx = Raster.xOf(b, width) - Raster.xOf(a, width);
        double dy = Raster.yOf(b, width) - Raster.yOf(a, width);
        return Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Greedy grouping in input order. A candidate's angle is compared with line i alone, but
     * closeness is tested against the growing merged0, so a chain of touching fits can join one
     * group. Each input line ends up in exactly one output list.
     */
    private static List<List<Integer>> mergeLines(List<List<Integer>> lines, int width) {
        List<List<Integer>> merged = new ArrayList<>();
        boolean[] used = new boolean[lines.size()];

        for (int i = 0; i < lines.size(); ++i) {
            if (!used[i]) {
                List<Integer> merged0 = new ArrayList<>(lines.get(i));
                double angle1 = lineAngle(lines.get(i), width);
                for (int j = i + 1; j < lines.size(); ++j) {
                    if (!used[j] && Math.abs(angle1 - lineAngle(lines.get(j), width)) < ANGLE_TOLERANCE && areClose(merged0, lines.get(j), width)) {
                        merged0.addAll(lines.get(j));
                        used[j] = true;
                    }
                }

                merged.add(merged0);
                used[i] = true;
            }
        }

        return merged;
    }

    /**
     * Brute force over every pixel pair, costing the product of both sizes in the worst case. It
     * returns on the first pair closer than MERGE_DISTANCE.
     */
    private static boolean areClose(List<Integer> line1, List<Integer> line2, int width) {
        for (int a : line1) {
            for (Integer b : line2) {
                if (Raster.distance(a, b, width) < MERGE_DISTANCE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Demonstration run: draws six segments on a 1000 by 1000 canvas, detects lines and logs each
     * line's pixel count and LineStats output.
     */
    public static void main(String[] args) {
        int realX = 1000;
        int realY = 1000;
        List<Pair<Point2, Point2>> lines2 = new ArrayList<>();
        lines2.add(new Pair<>(new Point2(100, 500), new Point2(900, 500)));
        lines2.add(new Pair<>(new Point2(100, 100), new Point2(900, 900)));
        lines2.add(new Pair<>(new Point2(300, 100), new Point2(700, 900)));
        lines2.add(new Pair<>(new Point2(400, 100), new Point2(600, 900)));
        lines2.add(new Pair<>(new Point2(100, 300), new Point2(900, 700)));
        lines2.add(new Pair<>(new Point2(100, 400), new Point2(900, 600)));
        List<List<Integer>> lines = detectLines(renderLines(realX, realY, lines2));
        Log.logger.debug(messages[8]);

        if (getGuard() != null) {
            Config3.setGuard(new Config3[4]);
        }

        for (int i = 0; i < lines.size(); ++i) {
            List<Point2> line = new ArrayList<>();
            for (int pixel : lines.get(i)) {
                // realX is the image width used in detectLines, so it must also be the width given
                // to Raster here to decode indices correctly.
                line.add(new Point2(Raster.xOf(pixel, realX), Raster.yOf(pixel, realX)));
            }

            LineStats stats = new LineStats(line);
            Log.logger.debug(messages[2] + (i + 1) + messages[4] + lines
                    .get(i).size() + messages[0] + CollectionUtil.join(stats.summary(), " ") +
                    messages[7] + CollectionUtil.join(stats.details(), " "));
        }
    }

    /**
     * The canvas is filled white first so that only the drawn segments are black, which is what
     * collectPixels treats as foreground.
     */
    private static BufferedImage renderLines(int width, int height, @NonNull List<Pair<Point2, Point2>> lines) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                image.setRGB(x, y, 16777215);
            }
        }

        Graphics2D g2d = image.createGraphics();
        g2d.drawImage(image, 0, 0, null);
        g2d.setPaint(Color.BLACK);
        for (Pair<Point2, Point2> line : lines) {
            Point2 start = line.getKey();
            Point2 end = line.getValue();
            g2d.drawLine(start.x, start.y, end.x, end.y);
        }
        g2d.dispose();
        return image;
    }

    public static void setGuard(int[] a) {
        guard = a;
    }

    public static int[] getGuard() {
        return guard;
    }
}
