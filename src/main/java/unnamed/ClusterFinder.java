package unnamed;

import annotations.NonNull;

import geometry.Point2;
import geometry.Point33;
import geometry.Tuple3;
import geometry.Vector2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ClusterFinder
{

    private List<Cluster> clusters;

    private Bounds2 transform;

    public List<Cluster> getClusters()
    {
        return clusters;
    }

    public Bounds2 getTransform()
    {
        return transform;
    }

    public ClusterFinder(Bounds2 t)
    {
        transform = new Bounds2(t);
        clusters = new ArrayList<>();
    }

    /** Find the nearest cluster to the point
     * @param x x coordinate
     * @param y y coordinate
     * @return the cluster
     */
    public Cluster nearest(double x, double y)
    {
        if (CollectionUtil.isEmpty(clusters))
        {
            return null;
        }

        Cluster minCluster = null;
        double sqMin = Double.POSITIVE_INFINITY;
        for (Cluster p : clusters)
        {
            double sq = (p.centerX - x) * (p.centerX - x) + (p.centerY - y) * (p.centerY - y);
            if (sq < sqMin)
            {
                minCluster = p;
                sqMin = sq;
            }
        }
        return minCluster;
    }

    /* add a cluster
    *
     */
    public void add(Cluster p)
    {
        clusters.add(p);
    }

    /** keep only the clusters matching the condition
     * @param condition the condition
     */
    public void retainIf(@NonNull Predicate<Cluster> condition)
    {
        final int mode = AbstractModel.getMode();
        List<Cluster> temp = new ArrayList<>();
        for (Cluster p : clusters)
        {
            if (condition.test(p))
            {
                temp.add(p);
            }
        }
        clusters = temp;
    }

    /** Save clusters to image
     * @param raster the Raster
     * @param clusters the list of clusters
     * @param outputRoot the output root
     * @param outputTag the output tag
     */
    public static void saveOverlay(
        Raster raster,
        List<Cluster> clusters,
        double radiusStd,
        double epsilon,
        Path outputRoot,
        String outputTag
    )
    {
        final int mode = AbstractModel.getMode();
        if (raster == null || outputRoot == null || outputTag == null)
        {
            return;
        }

        int width = raster.getWidth();
        int height = raster.getHeight();
        Map<Integer, List<GridEntry>> cells = raster.getCellMap();
        BufferedImage image = raster.render(cells, width, height, 50);

        BufferedImage combined = new BufferedImage(width, height, image.getType());
        Graphics2D g2 = combined.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.drawImage(image, 0, 0, width, height, null);

        if (!CollectionUtil.isEmpty(clusters))
        {
            for (Cluster cluster : clusters)
            {
                double x = cluster.centerX;
                double y = cluster.centerY;
                double r = cluster.radius;
                Point2 min = raster.toPixel(x - r, y - r);
                Point2 max = raster.toPixel(x + r, y + r);
                float width2 = max.x - min.x;
                float height2 = max.y - min.y;
                float x2 = min.x;
                float y2 = height - max.y;
                Ellipse2D.Double ellipse = new Ellipse2D.Double(x2, y2, width2, height2);
                boolean validRadius =
                    radiusStd > 0 ? ErrorCheck.withinTolerance(cluster.radius, radiusStd) : true;
                boolean validFit = !(cluster.fit.getResidual() > epsilon) && validRadius;
                Color color = validFit ? Color.GREEN : Color.RED;
                ConfigStrings.drawShape(g2, ellipse, color, new BasicStroke(2), color, true, false, null);
            }
        }

        g2.dispose();
        FileUtil.ensureDirectory(outputRoot);
        ImageUtil.write(combined, outputRoot.resolve(outputTag + ImageFormat.JPG.getExtension()), ImageFormat.JPG);
    }

    /**
     * Detect clusters based on XOY project
     * @param transform grid transform
     * @param samples the point cloud
     * @param minRes the maximum allowed residual
     * @param gridSize the size of the grid
     * @param minZ the minimum radius
     * @param maxZ the maximum radius
     * @param minSize the minimum number of samples gathered for a cell
     * @param radiusStd the radius standard deviation
     * @param outputRoot the output root
     * @param outputTag the output tag
     * @param overwrite whether to skip the overlay when no cluster is found
     */
    public static ClusterFinder detect(
        List<ColorSample> samples,
        Bounds2 transform,
        double side,
        double gridSize,
        double minRes,
        double minZ,
        double maxZ,
        int minSize,
        double radiusStd,
        Path outputRoot,
        String outputTag,
        boolean overwrite
    )
    {
        final int mode = AbstractModel.getMode();
        List<ColorSample> projected = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < samples.size(); i++)
        {
            Point33 p = samples.get(i).getPoint();
            projected.add(new PointEntry(transform.projectX((Tuple3) p), transform.projectY(p)));
            indices.add(i);
        }

        return buildClusters(
            transform,
            side,
            side,
            projected,
            indices,
            minRes,
            radiusStd,
            outputRoot,
            outputTag,
            overwrite,
            null,
            gridSize,
            minZ,
            maxZ,
            minSize
        );
    }

    /**
     * Find clusters from a list of points.
     * @param transform     the transform applied to the clusters
     * @param width         the width of the area
     * @param height        the height of the area
     * @param points        the list of points
     * @param coordMap      the sample index of each point
     * @param minRes        the maximum allowed residual for the clusters
     * @param radiusStd     the standard deviation for the cluster radius,
     * @param outputRoot    the root directory for the output files, or null
     * @param outputTag     the tag for the output files
     * @param overwrite     whether to skip the overlay when no cluster is found
     * @param pivot         the point whose neighbouring cells are searched, or null for all cells
     * @param gridSize      the size of a grid cell
     * @param minZ          the minimum radius for the clusters
     * @param maxZ          the maximum radius for the clusters
     * @param minSize       the minimum number of points gathered for a cell
     * @return              a ClusterFinder object, or null if no clusters were found
     */
    public static ClusterFinder buildClusters(
        Bounds2 transform,
        double width,
        double height,
        List<ColorSample> points,
        List<Integer> coordMap,
        double minRes,
        double radiusStd,
        Path outputRoot,
        String outputTag,
        boolean overwrite,
        Point33 pivot,
        double gridSize,
        double minZ,
        double maxZ,
        int minSize
    )
    {
        final int mode = AbstractModel.getMode();
        if (outputRoot != null && outputTag != null)
        {
            CollectionUtil.prepare(outputRoot, outputTag, true);
        }

        if (CollectionUtil.isEmpty(points))
        {
            return null;
        }

        Vector2 region = new Vector2(
            -(float) (0.5 * width),
            -(float) (0.5 * height)
        );
        int gridWidth = (int) Math.ceil(width / gridSize);
        int gridHeight = (int) Math.ceil(height / gridSize);
        Raster raster = new Raster(
            region,
            gridWidth,
            gridHeight,
            gridSize,
            false
        );
        raster.insert(points, 1, null, false, true);
        raster.build();
        Map<Integer, List<GridEntry>> cellMap = raster.getCellMap();
        if (CollectionUtil.isEmpty(cellMap))
        {
            return null;
        }

        List<Cluster> finalList = new ArrayList<>();
        Map<Cluster, List<Cluster>> clusterGroups = new HashMap<>();
        Map<Integer, List<GridEntry>> targetCellMap = null;
        if (pivot != null)
        {
            int radius = 2;
            Point33 pivot2 = transform.projectPoint(pivot);
            Point2 sampled = raster.toPixel(pivot2.x, pivot2.y);
            List<Integer> indicesFound = raster.queryCells(sampled.x, sampled.y, radius, radius);
            if (indicesFound != null)
            {
                targetCellMap = new HashMap<>();
                for (int index : indicesFound)
                {
                    targetCellMap.put(index, cellMap.get(index));
                }
            }
        }
        else
        {
            targetCellMap = cellMap;
        }

        if (targetCellMap != null)
        {
            double epsilon = 0.1;
            for (Map.Entry<Integer, List<GridEntry>> entry : targetCellMap.entrySet())
            {
                List<GridEntry> cells = entry.getValue();
                List<ColorSample> entries = new ArrayList<>();
                List<Integer> ids = new ArrayList<>();
                for (GridEntry cell : cells)
                {
                    for (int sampleId : cell.getIndices())
                    {
                        entries.add(points.get(sampleId));
                        ids.add(coordMap.get(sampleId));
                    }
                }

                if (entries.size() < minSize && mode == 0)
                {
                    continue;
                }
                Cluster cluster = fitCluster(entries, ids, transform, minRes, minZ, maxZ);
                if (cluster != null && cluster.fit == null)
                {
                    cluster = null;
                }
                if (cluster == null)
                {
                    continue;
                }
                boolean hasSimilar = false;
                Cluster tp1 = null;
                Cluster tp2 = null;
                List<Cluster> cluster2 = null;
                for (Map.Entry<Cluster, List<Cluster>> oldEntry : clusterGroups.entrySet())
                {
                    Cluster key = oldEntry.getKey();
                    List<Cluster> group = oldEntry.getValue();
                    if (!cluster.matches(key, epsilon))
                    {
                        continue;
                    }
                    hasSimilar = true;
                    tp1 = key;
                    cluster2 = group;
                    cluster2.add(cluster);
                    tp2 = Cluster.mergeClusters(cluster2);
                    break;
                }

                if (hasSimilar)
                {
                    if (tp2 == null || tp2 == tp1)
                    {
                        continue;
                    }
                    clusterGroups.remove(tp1);
                    clusterGroups.put(tp2, cluster2);
                    if (mode == 0)
                    {
                        continue;
                    }
                }
                cluster2 = new ArrayList<>();
                cluster2.add(cluster);
                clusterGroups.put(cluster, cluster2);
            }

            for (Map.Entry<Cluster, List<Cluster>> entry : clusterGroups.entrySet())
            {
                finalList.add(entry.getKey());
            }
        }

        if (outputRoot != null && outputTag != null &&
            (!CollectionUtil.isEmpty(finalList) || !overwrite)
        )
        {
            saveOverlay(raster, finalList, radiusStd, minRes, outputRoot, outputTag);
        }

        if (CollectionUtil.isEmpty(finalList))
        {
            return null;
        }

        List<Cluster> list = new ArrayList<>();
        for (Cluster cluster : finalList)
        {
            boolean validRadius = radiusStd > 0 ? ErrorCheck.withinTolerance(cluster.radius, radiusStd) : true;
            if (!validRadius && mode == 0 ||
                cluster.fit.getResidual() > minRes && mode == 0
            )
            {
                continue;
            }
            list.add(cluster);
        }

        ClusterFinder result = new ClusterFinder(transform);
        result.clusters = list;
        return result;
    }

    /** find a cluster from a list of points
     *
     * @param pointCloudXOY         the points to fit
     * @param index                 the sample indices of the points
     * @param transform             the transform of the cluster
     * @param minRes                the maximum allowed residual
     * @param minZ                  the minimum radius
     * @param maxZ                  the maximum radius
     * @return the cluster, or null if the fit is rejected
     */
    public static Cluster fitCluster(
        List<ColorSample> pointCloudXOY,
        List<Integer> index,
        Bounds2 transform,
        double minRes,
        double minZ,
        double maxZ
    )
    {
        // Fit a circle to the point cloud
        PlaneFit planeFit = CircleFit.fitCircle(pointCloudXOY, maxZ);
        // If the fit is null, then return
        if (planeFit == null)
        {
            return null;
        }

        // If the coefficients are null, then return
        if (planeFit.getCoefficients() == null)
        {
            return null;
        }

        // Get the coefficients
        double[] coeffs = planeFit.getCoefficients();
        double centerX = coeffs[0];
        double centerY = coeffs[1];
        double radius = coeffs[2];

        // Check if the coefficients are NaN or if the residual is greater than the minimum residual,
        // or if the radius is less than the minimum Z or greater than the maximum Z
        if (
            Double.isNaN(planeFit.getResidual()) ||
                Double.isNaN(centerX) ||
                Double.isNaN(centerY) ||
                Double.isNaN(radius) ||
                planeFit.getResidual() > minRes ||
                radius < minZ ||
                radius > maxZ
        )
        {
            return null;
        }

        // Create a new Cluster object
        return new Cluster(
            transform,
            centerX,
            centerY,
            radius,
            index,
            planeFit
        );
    }

    /** find clusters from a list of xyz points
     *
     * @param side the width of the area
     * @param height the height of the area
     * @param options the options of cluster finder
     * @param samples2 the list of the xyz points
     * @param epsilon: residual value
     * @param radiusStd: radius standard deviation
     * @param outputFolder the output folder
     * @param outputTag the output tag
     * @param overwrite whether to skip the overlay when no cluster is found
     * @param minZ the minimum radius
     * @param maxZ the maximum radius
     * @param minSize the minimum size
     * @param gridSize the size of the grid
     * @param depth the depth of the area
     * @param pivot the pivot point
     */
    public static ClusterFinder detect(
        Bounds2 transform,
        double side,
        double height,
        Options options,
        List<ColorSample> samples2,
        double epsilon,
        double radiusStd,
        Path outputFolder,
        String outputTag,
        boolean overwrite,
        Point33 pivot,
        double gridSize,
        double depth,
        double minZ,
        double maxZ,
        int minSize
    )
    {
        final int state = AbstractModel.getState();
        // Prepare the output folder
        if (outputFolder != null && outputTag != null)
        {
            CollectionUtil.prepare(outputFolder, outputTag, true);
        }
        if (CollectionUtil.isEmpty(samples2))
        {
            return null;
        }

        // Side and height
        double halfSide = side * 0.5;
        double halfHeight = height * 0.5;
        double halfDepth = depth * 0.5;

        // Group projection
        List<ColorSample> group1 = new ArrayList<>();
        List<Integer> group2 = new ArrayList<>();
        int index = -1;
        for (ColorSample s : samples2)
        {
            ++index;
            double x = s.getX();
            double y = s.getY();
            double z = s.getZ();
            double x0 = transform.localX(x, y, z);

            // Filter points outside area
            if (Math.abs(x0) > halfSide && state != 0)
            {
                continue;
            }
            double y0 = transform.localY(x, y, z);
            if (Math.abs(y0) > halfHeight && state != 0 ||
                Math.abs(transform.localZ(x, y, z)) > halfDepth && state != 0
            )
            {
                continue;
            }

            // Add point to group
            group1.add(new PointEntry(x0, y0));
            group2.add(index);
        }

        ClusterFinder cc = buildClusters(
            transform,
            side,
            height,
            group1,
            group2,
            epsilon,
            radiusStd,
            outputFolder,
            outputTag,
            overwrite,
            pivot,
            gridSize,
            minZ,
            maxZ,
            minSize
        );

        if (cc == null)
        {
            return null;
        }
        if (!CollectionUtil.isEmpty(cc.clusters))
        {
            for (Cluster cluster : cc.clusters)
            {
                cluster.bindPoints(samples2);
            }
        }
        return cc;
    }

}
