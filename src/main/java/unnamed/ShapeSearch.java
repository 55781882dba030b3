/*
 * Finds the mesh points that lie inside a sphere around a camera position, groups them in an
 * octree, and turns the kept groups into a box returned as a Match. search() does the whole job.
 * It picks data clusters at the level matching size that touch the sphere and samples their points
 * into Octree2. It then clusters the samples, filtering by kernel density when fraction is above
 * zero, and builds bounds in a frame chosen from flags and the matrix from AppContext5. Progress
 * goes to zoom throughout, and cancel() sets a shared flag that search() checks at several steps,
 * returning null once it is set.
 */
package unnamed;

import annotations.NonNull;
import app.spatial.Predicates;
import geometry.Matrix2;
import geometry.Point3;
import geometry.Vector2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ShapeSearch {

    public SearchResult result;
    final Zoom zoom;
    private double size;
    private Point3 cameraState;
    private Options options;
    private double radius;
    /**
     * Held in the range 0 to 1 by the constructor; zero turns off the kernel-density filter in
     * search().
     */
    private double fraction;
    private InputSource2 bounds;
    /**
     * The number of true entries decides how the result frame is aligned: two skips box fitting,
     * one aligns the frame to X, Y or Z.
     */
    private final boolean[] flags;
    /**
     * Passed unchanged to each cluster's sample call.
     */
    private Map<FrameStats, FrameStats> matchers;
    /**
     * Shared by cancel() and search(); being atomic, it can be set from another thread while
     * search() runs.
     */
    private final AtomicBoolean cancelled;
    private static final String[] STRINGS;

    static {
        // Decodes the packed string table; every chunk after the first is prefixed by its length
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '$';
        int position = -1;
        int key = 109;
        boolean secondBlock = false;
        // Each pass XORs one chunk, adds it to the table and reads the next chunk's length from
        // the character after it; when the first block runs out, the loop switches once to a
        // second block with its own key and chunk length, then stops.
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '!';
            position = -1;
            key = 57;
            secondBlock = true;
        }
        STRINGS = decoded;
    }

    public ShapeSearch(@NonNull Zoom zoom, double size,
            @NonNull Point3 cameraState, Options options,
            double radius, double coverGoal,
            @NonNull InputSource2 inputSource,
            @NonNull boolean[] tags,
            Map<FrameStats, FrameStats> listeners) {
        this.zoom = zoom;
        this.cameraState = cameraState;
        this.options = options;
        this.radius = radius;
        this.bounds = inputSource;
        this.flags = tags;
        this.matchers = listeners;
        this.size = size;
        // Values under 0.001, negatives included, become 0 and values above 1 are capped, so
        // 0.0005 gives 0, 0.4 stays 0.4 and 1.7 gives 1.
        this.fraction = coverGoal < 0.001 ? 0.0 : Math.min(coverGoal, 1.0);
        this.cancelled = new AtomicBoolean(false);
    }

    final Match search() {
        Logger2.INSTANCE.log(STRINGS[4] + cancelled);

        // Progress is split into two parts: 0 to 0.3 while clusters are sampled, and a 0.7-wide
        // part reported by the octree listener.
        final double ONGOING_START_STEP = 0.3;
        final double ONGOING_END_STEP = 1;
        final double ONGOING_STEPS_PART = ONGOING_END_STEP - ONGOING_START_STEP;

        if (Zoom.debug) {
            Logger2.INSTANCE.log(STRINGS[0]);
        }

        DataNode inputNodes = options != null ? options.getDataNode() : null;
        Mesh mesh = inputNodes != null ? inputNodes.getMesh() : null;

        // Without options, a data node or a mesh there is nothing to search, so the result is
        // null.
        if (mesh == null) {
            return null;
        }

        Sphere2 sphere = new Sphere2(null, options);
        sphere.setCenter(cameraState, false);
        sphere.setRadius(radius, false);
        sphere.update();

        Entity sphereEntity = sphere.getBounds();

        if (!Entity.isValid(sphereEntity)) {
            return null;
        }

        // Keeps only samples whose position falls inside the sphere built just above.
        Predicate<ColorSample> predicate = ((point) -> sphere.contains(point.getPosition()));

        List meshPoints = mesh.getPoints();

        Predicate meshFilter = mesh.getFilter();
        // Only clusters at exactly this level are sampled, so size selects how fine the sampled
        // points are.
        int GOAL_ENTITIES = mesh.getLevels().levelFor(size);

        // Rejects a cluster as soon as its bounds miss the sphere's bounds; collect fills a set,
        // so a cluster reached twice is kept once.
        Predicate<Event4> clusterPredicate = (pointCluster) -> {
            Entity clusterEntity = pointCluster.getBounds(true);
            if (!clusterEntity.intersects(sphere.getBounds())) {
                return false;
            }

            return true;
        };
        Set<Event4> nodes = new HashSet();

        if (cancelled.get()) {
            Log.logger.error(STRINGS[7]);
            return null;
        }

        inputNodes.collect(clusterPredicate, nodes);
        List<Event4> validClusters = new ArrayList();

        for (Event4 cluster : nodes) {
            if (cluster.getLevel() == GOAL_ENTITIES) {
                validClusters.add(cluster);
            }
        }

        if (Zoom.debug) {
            Logger2.INSTANCE.log(STRINGS[10] + validClusters.size());
        }

        Octree2 samplesOctree = new Octree2(100, size, options);
        samplesOctree.setListener(new Octree2.Listener() {

            @Override
            public void onSampleAdded(ColorSample pointColor, int samplesTotal) {
                // Reports samplesTotal / 1000 of the 0.7 part; for example, 500 samples report 0.5
                // × 0.7 = 0.35.
                zoom.onProgress(new Progress2(ProgressState.ON_GOING).withFraction((samplesTotal / 1000d) * ONGOING_STEPS_PART));
            }
        });

        // The octree root is seeded at the camera position, and the later clustering starts from
        // it.
        Cluster root = samplesOctree.createRoot(new WaypointWrapper(cameraState));

        AtomicInteger totalSamples = new AtomicInteger(0);
        // Counts every sample handed to the octree so the total can be logged after clustering.
        Consumer<ColorSample> pointConsumer = (Consumer<ColorSample>) p -> {
            samplesOctree.add(p);
            totalSamples.getAndIncrement();
        };

        // Each sampled cluster advances the first 0.3 of progress by an equal share; for example,
        // 4 clusters step by 0.075. With no clusters the step is 0.
        double ONGOING_STEP = validClusters.size() != 0 ? ONGOING_START_STEP / validClusters.size() : 0;
        double ongoingProgress = 0;

        zoom.onProgress(new Progress2(ProgressState.ON_GOING).withFraction(0));

        int clusterCount = 0;
        for (Event4 nodeCluster : validClusters) {
            if (cancelled.get()) {
                // The octree is emptied before returning so samples already gathered are not kept
                // after a cancel.
                samplesOctree.clear();
                return null;
            }
            clusterCount++;

            if (Zoom.debug) {
                Logger2.INSTANCE.log(STRINGS[6] + nodeCluster.getId() + STRINGS[1] + clusterCount + "" + validClusters.size());
            }

            try {

                Predicate clusterMeshPredicate
                        = Predicates.forCluster(meshPoints, mesh.getIndex(), meshFilter, nodeCluster.getBounds(true), options);

                // NONE means the cluster has nothing to sample and is skipped; null means no extra
                // mesh filter, so only the sphere test applies.
                if (clusterMeshPredicate != Predicates.NONE) {
                    Predicate finalPred = predicate;
                    if (clusterMeshPredicate != null) {
                        finalPred = finalPred.and(clusterMeshPredicate);
                    }

                    ((FrameStats) nodeCluster).sample(pointConsumer, finalPred, false, false, null, this.matchers, true);
                }

                // Progress advances for skipped clusters too, but not when sampling throws, since
                // the catch below jumps past this step.
                ongoingProgress += ONGOING_STEP;
                zoom.onProgress(new Progress2(ProgressState.ON_GOING).withFraction(ongoingProgress));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        List<Cluster> finalClusters = null;

        try {
            boolean useKernel = fraction > 0;

            if (Zoom.debug) {
                Logger2.INSTANCE.log(STRINGS[2]);
            }

            if (useKernel) {
                int kernelRadius = 1;

                int kernelLength = kernelRadius * 2 + 1;
                // A kernel radius of 1 gives a 3 × 3 × 3 kernel, so the volume is 27.
                int kernelVolume = (int) Math.pow(kernelLength, 3);

                final double ALLOWED_FRACTION = fraction;

                samplesOctree.setKernelRadius(kernelRadius);

                root.setKernel(new Kernel(kernelVolume, kernelVolume, kernelVolume));
                // Keeps only clusters whose kernel count exceeds the allowed fraction of the kernel volume
                finalClusters = samplesOctree.cluster(root, (cluster) -> {
                    Object kern;
                    if ((kern = cluster.getKernel()) instanceof Kernel) {
                        // With fraction 0.4 the threshold is 0.4 × 27 = 10.8, so a cluster needs a
                        // count of at least 11 to be kept.
                        if (((Kernel) kern).getCount() > (ALLOWED_FRACTION * kernelVolume)) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                }, cancelled);
            } else {
                // With fraction at zero every cluster the octree forms is returned, with no
                // density filter.
                finalClusters = samplesOctree.cluster(root, null, cancelled);
            }

            samplesOctree.clear();

            if (Zoom.debug) {
                Logger2.INSTANCE.log(STRINGS[11]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        zoom.onProgress(new Progress2(ProgressState.ON_GOING).withFraction(1));

        // Returns null when clustering failed, found nothing, or was cancelled while it ran.
        if (CollectionUtil.isEmpty(finalClusters) || cancelled.get()) {
            return null;
        }

        if (Zoom.debug) {
            Logger2.INSTANCE.log(STRINGS[3] + finalClusters.size() + STRINGS[9] + totalSamples.get());
        }
        Matrix2 matrix = AppContext5.getMatrix(options, bounds, false);

        boolean needsMatch = true;
        int axesCount = 0;
        // Counts how many axis flags are set; the count picks between skipping the fit, aligning
        // to one axis, or a free fit.
        for (int i = 0; i < flags.length; i++) {
            axesCount += flags[i] ? 1 : 0;
        }

        // Two selected axes skip fitting a box to the points; a single one aligns the frame to it
        if (axesCount == 2) {
            needsMatch = false;
        }

        if (axesCount == 1) {
            Vector2 axis = null;
            // With exactly one flag set, index 0 picks X and index 1 picks Y; any other set index
            // picks Z.
            if (flags[0]) {
                axis = VectorMath.axisX();
            } else if (flags[1]) {
                axis = VectorMath.axisY();
            } else {
                axis = VectorMath.axisZ();
            }

            BoundingBox cb = new BoundingBox();
            cb.setAxis(axis, true);

            matrix = Angles.combine(cb.toMatrix(), matrix);
        }

        // The inverse of the chosen matrix maps sample positions into the frame whose bounds are
        // collected in resultBounds.
        Matrix2 i = new Matrix2(matrix);
        i.invert();

        BoundingBox nodeCb = new BoundingBox(i);

        Entity resultBounds = new Entity();

        List<Point3> points = new ArrayList();
        for (Cluster cluster : finalClusters) {
            if (CollectionUtil.isEmpty(cluster.getSamples())) {
                continue;
            }

            for (ColorSample p : cluster.getSamples()) {
                resultBounds.add(nodeCb.transform(p.getPosition()));
                // Raw positions are kept separately because the box fit below works in world
                // space, not in the inverted frame.
                points.add(p.getPosition());
            }
        }

        if (!Entity.isValid(resultBounds)) {
            return null;
        }

        if (Zoom.debug) {
            Logger2.INSTANCE.log(STRINGS[5]);
        }

        BoundingBox box = null;
        Entity matchBounds = null;
        if (needsMatch) {
            Vector2 pointsAxis = null;
            if (axesCount > 0) {
                // When any flag is set, the fit is given the Y axis; with no flags the fit is left
                // unconstrained.
                pointsAxis = VectorMath.axisY();
            }

            box = BoundingBoxes.fit(points, pointsAxis);

            if (box != null) {
                matchBounds = new Entity();

                for (Point3 point : points) {
                    matchBounds.add(box.transform(point));
                }
            }
        }

        Match match = null;
        // If the fit was skipped, failed or produced no valid bounds, the axis-aligned frame and
        // its bounds are used instead.
        if (!Entity.isValid(matchBounds) || box == null) {
            matchBounds = resultBounds;
            box = nodeCb;
        }

        if (Entity.isValid(matchBounds)) {
            // Each axis is grown by half of size, so a size of 0.2 grows each axis by 0.1 before
            // the minimum corner and extent are read.
            matchBounds.grow(0.50 * size, 0.50 * size, 0.50 * size);

            double xDistance = matchBounds.getMin().x;
            double yDistance = matchBounds.getMin().y;
            double zDistance = matchBounds.getMin().z;

            double xSize = matchBounds.getSize().x;
            double ySize = matchBounds.getSize().y;
            double zSize = matchBounds.getSize().z;

            match = Match.create(box, options, xDistance, yDistance, zDistance, xSize, ySize, zSize);
        }

        return match;
    }

    final void cancel() {
        // search() only notices this at its next check, so a call in progress may still finish a
        // step before it returns null.
        cancelled.set(true);
        Logger2.INSTANCE.log(STRINGS[8] + cancelled);
    }

}
