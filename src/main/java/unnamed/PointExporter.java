package unnamed;

import annotations.NonNull;
import geometry.Point33;
import geometry.Vector3f;
import geometry.Vector4;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import javafx.util.Pair;

public class PointExporter
{
    private List<ColorSample> points;

    public List<ColorSample> getPoints() {
        return points;
    }

    private Path path;

    public Path getPath() {
        return path;
    }

    private Path tempPath;

    private BufferedWriter writer;

    private PointFormat format;

    private long count;

    private double spacing;

    public double getSpacing() {
        return spacing;
    }

    /**
     * The amount the points are randomly jittered.
     * This provides a random jitter uniformly within
     * [-jitterRange*0.5, jitterRange*0.5] in each dimension.
     */
    private double jitterRange;

    public double getJitterRange() {
        return jitterRange;
    }

    private Random random;

    public Random getRandom() {
        return random;
    }

    private Predicate<ColorSample> filter;

    public void setFilter(Predicate<ColorSample> filter) {
        this.filter = filter;
    }

    private boolean bgr = false;

    public boolean isBgr() {
        return bgr;
    }

    private List<Pair<Vector4, Double>> lights;

    public PointExporter(double spacing, double jitterRange, boolean colorBgr, Random random)
    {
        this.spacing = spacing;
        this.jitterRange = Math.abs(jitterRange);
        this.random = random;
        this.bgr = colorBgr;

        lights = new ArrayList<>();
        Vector3f light = new Vector3f(-0.707F, -0.707F, -0.707F);
        light.normalize();
        lights.add(new Pair(light, new Double(1.0)));
    }

    public PointExporter(
        Path path, PointFormat format, double spacing,
        double jitterRange, boolean bgr, Random random)
    {
        this(spacing, jitterRange, bgr, random);

        try
        {
            this.path = path;
            this.format = format;
            switch (format)
            {
                case PTS:
                    tempPath = path.getParent().resolve(path.getFileName().toString() + ".tmp");
                    break;

                case XYZ:
                    break;

                default:
                    Log.logger.error(strings[5] + 
                        ((format == null) ? strings[1] : format.toString()));
                    break;
            }
            FileWriter fileWriter = new FileWriter((tempPath != null) ? tempPath.toFile() : path.toFile());
            writer = new BufferedWriter(fileWriter);
        }
        catch (IOException ex)
        {
            Log.logger.error(strings[2]);
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    public void finish()
    {
        if (writer == null)
        {
            return;
        }

        try
        {
            writer.flush();
            writer.close();
        }
        catch (IOException ex)
        {
            Log.logger.error(strings[0]);
            Log.logger.error(Log.stackTrace(ex));
        }

        if (format == PointFormat.PTS)
        {
            try
            {
                File temp = tempPath.toFile();
                FileInputStream fis = new FileInputStream(temp);
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));

                FileOutputStream fos = new FileOutputStream(path.toFile());
                PrintWriter pw = new PrintWriter(fos);
                pw.println(count);

                String line = "";
                while (true)
                {
                    if ((line = br.readLine()) == null)
                    {
                        break;
                    }
                    pw.println(line);
                }
                pw.flush();
                pw.close();
                br.close();
                temp.delete();
            }
            catch (Exception ex)
            {
                Log.logger.error(strings[3]);
                Log.logger.error(Log.stackTrace(ex));
            }
        }
    }

    public double jitter(double value)
    {
        if (random == null || jitterRange < Settings2.MIN_JITTER)
        {
            return value;
        }

        double min = value - jitterRange * 0.5;
        double max = value + jitterRange * 0.5;

        return random.nextDouble(min, max);
    }

    /**
     * Applies a random jitter in X, Y, and Z, to the coordinates of the point.
     * @param p The point.
     * @return A new point with jittered coordinates, or the original point
     * if the random number generator is null.
     */
    public Point33 jitterPoint(Point33 p)
    {
        if (random == null)
        {
            return p;
        }

        double px = jitter(p.x);
        double py = jitter(p.y);
        double pz = jitter(p.z);

        return new Point33(px, py, pz);
    }

    public void addPoint(@NonNull ColorSample sample)
    {
        if (filter != null && !filter.test(sample))
        {
            return;
        }

        Color color = ColorLookup.colorFor(sample.getIntensity(), sample.getTime(), lights);
        ExportPoint point = new SampledPoint(sample);
        int rgb = color.getRGB();
        point.setColor(bgr ? ImageUtil.toBgr(rgb) : rgb);

        if (writer != null)
        {
            try
            {
                PointWriter.write(writer, point, isBgr());
                
                count++;
            }
            catch (IOException ex)
            {
                Log.logger.error(strings[6]);
                Log.logger.error(Log.stackTrace(ex));
            }
            return;
        }

        if (points == null)
        {
            points = new ArrayList<>();
        }

        points.add(point);

        count++;
    }

    private static final String[] strings;

    // Decodes one chunk of the encoded string table.
    private static String decrypt(String chunk, int key)
    {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    static
    {
        // Each chunk is preceded by its length; two encoded blocks use different keys.
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 51;
        boolean secondBlock = false;
        while (true)
        {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            decoded[count++] = decrypt(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock)
            {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u001f';
            position = -1;
            key = 2;
        }
        strings = decoded;
    }
}
