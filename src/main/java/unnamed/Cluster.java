package unnamed;

import annotations.NonNull;

import geometry.Point33;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Cluster
{

    public Bounds2 getTransform()
    {
        return transform;
    }

    public void setTransform(Bounds2 transform)
    {
        this.transform = transform;
    }

    //the radius of the Cluster
    public double radius;
    //the center coordinate of the Cluster
    public double centerX;
    public double centerY;

    //the transform of the Cluster
    private Bounds2 transform;
    //the fit of the Cluster
    public PlaneFit fit;
    //the list of ColorSample points of the Cluster
    public List<ColorSample> points;
    //the list of indices of the Cluster
    public List<Integer> indices;

    //the tag of the Cluster
    public Object tag;

    // the neighbourhood density a clustering computed for the cluster (a Kernel), or null
    private Object kernel;

    public Object getKernel()
    {
        return kernel;
    }

    public void setKernel(Object kernel)
    {
        this.kernel = kernel;
    }

    public Cluster(Bounds2 transform, double centerX, double centerY, double radius, List<Integer>  pointsIndexes, PlaneFit planeFit)
    {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.fit = planeFit;
        this.setTransform(transform);
        this.indices = pointsIndexes;
    }

    //get the x coordinate
    public double getCenterX()
    {
        return transform == null ? centerX : transform.mapX(centerX, centerY, 0);
    }

    //get the y coordinate
    public double getCenterY()
    {
        return transform == null ? centerY : transform.mapY(centerX, centerY, 0);
    }

    //get the z coordinate
    public double getCenterZ()
    {
        return transform == null ? 0 : transform.mapZ(centerX, centerY, 0);
    }

    //get the Center position
    public Point33 getPosition()
    {
        return new Point33(getCenterX(), getCenterY(), getCenterZ());
    }

    // The samples bound by bindPoints (null before)
    public List<ColorSample> getSamples()
    {
        return points;
    }

    // Resolves the stored indices against the given samples.
    public void bindPoints(List<ColorSample> samples)
    {
        final int state = AbstractModel.getState();
        points = new ArrayList<>();
        for (Integer i: indices)
        {
            points.add(samples.get(i));
        }
    }

    @Override
    public String toString()
    {
        String radiusStr = String.format(Locale.US, strings[9], radius);
        String xStr = String.format(Locale.US, strings[13], centerX);
        String yStr = String.format(Locale.US, strings[13], centerY);
        String xStrMapped = String.format(Locale.US, strings[13], getCenterX());
        String yStrMapped = String.format(Locale.US, strings[13], getCenterY());
        String zStrMapped = String.format(Locale.US, strings[13], getCenterZ());

        String transformStr = strings[10];
        if (transform != null)
        {
            Vector3 offset = transform.getOffset();
            String x1 = String.format(Locale.US, strings[13], offset.x);
            String y1 = String.format(Locale.US, strings[13], offset.y);
            String z1 = String.format(Locale.US, strings[13], offset.z);
            transformStr = strings[0] + x1 + ' ' + y1 + ' ' + z1;
        }

        String squaredStr = strings[7];
        String pointsInfo = strings[3];
        if (fit != null)
        {
            String residualStr = String.format(Locale.US, strings[11], fit.getResidual());
            squaredStr = strings[5] + residualStr;
            int nPoints = fit.getPointCount();
            pointsInfo = strings[8] + nPoints;
        }

        return strings[6] + radiusStr + strings[2] + xStr + ' ' + yStr + strings[4] + xStrMapped + ' ' + yStrMapped + ' ' + zStrMapped + strings[1] + transformStr + strings[12] + squaredStr + strings[12] + pointsInfo;
    }

    public boolean matches(
        @NonNull Cluster other,
        double similarityEpsilon
    )
    {
        Cluster bigger = pickLarger(this, other);
        double maxRadius = bigger != null ? bigger.radius : Math.max(radius, other.radius);
        if (Math.abs(radius - other.radius) > similarityEpsilon * maxRadius) return false;

        double dist = VectorMath.distance(getCenterX(), getCenterY(), getCenterZ(), other.getCenterX(), other.getCenterY(), other.getCenterZ());
        if(dist > similarityEpsilon  * maxRadius) return false;

        return true;
    }

    public static Cluster pickLarger(@NonNull Cluster a, @NonNull Cluster b)
    {
        int sa = !CollectionUtil.isEmpty(a.indices) ? a.indices.size() : 0;
        int sb = !CollectionUtil.isEmpty(b.indices) ? b.indices.size() : 0;
        return sa == sb ? null : sb > sa ? b : a;
    }

    public static Cluster mergeClusters(
        @NonNull List<Cluster> similar
    )
    {
        final int mode = AbstractModel.getMode();
        if (CollectionUtil.isEmpty(similar)) return null;
        Cluster bigger = similar.get(0);
        boolean found = false;
        for (int i = 1; i < similar.size(); i++)
        {
            Cluster picked = pickLarger(bigger, similar.get(i));
            if (picked == null) continue;
            bigger = picked;
            found = true;
        }

        return found ? bigger : null;
    }

    private static final String[] strings;
    // Decodes the string table: two encoded segments; the first part of each
    // segment has a fixed length, every further part is prefixed by its length.
    static {
        String[] table = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0004';
        int position = -1;
        int key = 28;
        boolean lastSegment = false;
        while (true)
        {
            if (data.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int j = 0;
            do
            {
                chars[j] = (char) (chars[j] ^ (key ^ next(j)));
                j++;
            }
            while (j < chars.length);
            table[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength)
            {
                partLength = data.charAt(position);
                continue;
            }
            if (lastSegment)
            {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0002';
            position = -1;
            key = 69;
            lastSegment = true;
        }
        strings = table;
    }
    //Key value for the character at position i
    private static int next(int i)
    {
        if (i % 7 == 0) return 0x0E;
        else if (i % 7 == 1) return 0x68;
        else if (i % 7 == 2) return 0x30;
        else if (i % 7 == 3) return 0x6B;
        else if (i % 7 == 4) return 0x6D;
        else if (i % 7 == 5) return 0x3A;
        else return 0x20;
    }

}
