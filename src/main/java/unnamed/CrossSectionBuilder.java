/*
 * Traces a curve through a mesh from a seed point by repeatedly probing a small patch ahead of the
 * current point, finding the topmost cluster of colour samples and fitting an oriented box to it.
 * Each accepted box becomes a frame (position plus direction), and successive frames feed a ribbon
 * whose points are the frame positions. buildCurve traces forward from the seed, then backward
 * from a flipped copy of the first frame, prepending flipped frames so the shared list stays
 * ordered end to end. runOperation checks the owner's scene model and data, then hands the work to
 * a ModelLoadTask.
 */
package unnamed;

import geometry.Point2d;
import geometry.Point33;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

public class CrossSectionBuilder {


    /**
     * Keeps stepping until findNextPoint returns null, so the caller's segments list and ribbon
     * grow by one frame per step. Each new probe point lies dist beyond the last frame along its
     * direction, and that frame becomes the previous frame for the angle and distance checks.
     */
    private static Entry traceSegments (Point33 aPoint, Bounds2 aBounds, Mesh model, double dist, List<Bounds2> segments, boolean forward, Entry input, Archive baseEnt) {
        Entry ribbon = input;
        while (true) {
            Bounds2 nextPlane = findNextPoint(aPoint, model, model.getOptions(), aBounds, dist);
            if (nextPlane == null) {
                return ribbon;
            }
            ribbon = updateRibbon(nextPlane, segments, forward, ribbon, baseEnt);
            aPoint = VectorMath.sum(nextPlane.getPosition(), nextPlane.getDirection(), dist);
            aBounds = nextPlane;
        }
    }


    private static Entry updateRibbon (Bounds2 toAdd, List<Bounds2> planes, boolean forward, Entry input, Archive baseEnt) {
        Entry ribbon = input;
        if (toAdd == null) {
            return ribbon;
        }
        // Backward frames are flipped and inserted at the front, so every direction in planes
        // points the same way along the curve.
        if (forward) {
            planes.add(toAdd);
        } else {
            Bounds2 copy = new Bounds2(toAdd);
            copy.flip();
            planes.add(0, copy);
        }
        // A ribbon needs at least two points, so nothing is built or refreshed for a single frame;
        // the ribbon is created once and reused after that.
        if (planes.size() >= 2) {
            if (ribbon == null) {
                ribbon = new IntReading(null, baseEnt.getOwnerOptions());
                // Trapezoidal cross-section profile
                List<Point2d> profile = new ArrayList<>();
                // With w = 0.12 and h = 0.16 the corners are (-0.02,-0.16), (0.02,-0.16),
                // (0.06,0), (-0.06,0): a 0.04-wide base below a 0.12-wide top.
                double w = 0.12;
                double h = 0.16;
                profile.add(new Point2d(-w / 6, -h));
                profile.add(new Point2d(w / 6, -h));
                profile.add(new Point2d(w / 2, 0));
                profile.add(new Point2d(-w / 2, 0));
                ((IntReading) ribbon).setProfile(profile);
                ((IntReading) ribbon).applyProfile();
                ribbon.register(baseEnt, null, true, true, true, true);
            }

            // Every point is resent from the whole planes list, so prepended backward frames
            // change the ribbon's start as well as its end.
            List<Point33> frames = new ArrayList<>();
            for (Bounds2 plane : planes) {
                frames.add(plane.getPosition());
            }

            ((IntReading) ribbon).setPoints(frames, 0.06);
            ribbon.updateBounds();
            ribbon.refresh();
            ribbon.fireEvent(EventType.RECALCULATE_SHAPE, true);
        }
        return ribbon;
    }


    /**
     * Returns without doing anything when any link from owner options to scene model, FileModel,
     * data node or valid bounds is missing.
     */
    public static void runOperation (Point33 seed, Archive parent, ProgressPanel panel) {
        Options  ctx = parent.getOwnerOptions();
        if (ctx == null) {
            return;
        }
        SceneModel oct = ctx.getSceneModel();
        if (oct == null) {
            return;
        }
        if (!(oct.getModel() instanceof FileModel mdl)) {
            return;
        }
        DataNode node = mdl.getData();
        if (node == null) {
            return;
        }
        List<FileModel> shouldRemove = new ArrayList<>();
        shouldRemove.add(mdl);
        if (!BoundingBox.isValid(node.getBounds(true))) {
            return;
        }

        ModelLoadTask t = new ModelLoadTask(panel, panel, node, ctx, seed, parent);
        t.execute();
    }


    /**
     * Both passes share the planes list and the ribbon; a ribbon is returned only if at least two
     * frames were found, and it is hidden before return.
     */
    static Entry buildCurve (Mesh model, Point33 seed, Archive baseEnt) {
        Entry ribbon = null;
        List<Bounds2> planes = new ArrayList<>();
        double step = 0.5;
        Bounds2 initialPlane = null;
        Point33 startPoint = new Point33(seed);

        ribbon = traceSegments(startPoint, initialPlane, model, step, planes, true, ribbon, baseEnt);

        Bounds2 dataRoot = null;
        // The backward pass starts one step behind the first forward frame, along its flipped
        // direction; with no forward frame it starts again at the seed with no previous frame.
        if (!CollectionUtil.isEmpty(planes)) {
            dataRoot = new Bounds2(planes.get(0));
            dataRoot.flip();
            startPoint = VectorMath.sum(dataRoot.getPosition(), dataRoot.getDirection(), step);
        } else {
            dataRoot = null;
            startPoint = new Point33(seed);
        }

        ribbon = traceSegments(startPoint, dataRoot, model, step, planes, false, ribbon, baseEnt);
        if (ribbon != null) {
            ribbon.setVisible(false);
        }
        return ribbon;
    }


    /**
     * Returns null to end tracing when the patch holds no samples, no histogram peak survives, the
     * fitted normal turns more than 2.5 degrees from the previous direction, or the centre moves
     * less than Settings2.minStepDistance.
     */
    private static Bounds2 findNextPoint (Point33 seed, Mesh model, Options baseCtx, Bounds2 prevFrame, double dist) {
        Entry boundingPatch = null;
        double boundingWidth = 0.8;
        double boundingHeight = 0.5;
        // Later steps reuse the previous frame's orientation at the new point; the first step uses
        // a vertical segment 0.5 tall and 0.8 wide centred on the seed.
        if (prevFrame != null) {
            Bounds2 dataRoot = new Bounds2(prevFrame);
            dataRoot.setPosition(seed);
            boundingPatch = Match.fromFrame(dataRoot, baseCtx, boundingWidth, 0.25, 0.5);
        } else {
            boundingPatch = new DoubleReading(null, baseCtx);
            Vector3 up = new Vector3(0.0, 1.0, 0.0);

            ((DoubleReading) boundingPatch).setSegment(
                VectorMath.sum(seed, up, -0.5 * boundingHeight),
                VectorMath.sum(seed, up, 0.5 * boundingHeight),
                boundingWidth);
            boundingPatch.rebuild();
        }

        List<ColorSample> markers = model.collect(boundingPatch, ColorSampleBuilder::new);
        if (CollectionUtil.isEmpty(markers)) {
            return null;
        }

        // Bins are 0.025 wide and cover 0.5 upward from half the patch height below the seed,
        // about 20 bins in all.
        double d = 0.05/ 2;
        double startCoord = seed.y - 0.5 * boundingHeight;
        int nBins = (int) (boundingHeight / d);
        Histogram h = new Histogram(
            nBins,
            d, startCoord
        );
        for (ColorSample m : markers) {
            h.addValue(m.getY());
        }

        Histogram freqs = h.pickPeaks(1, true, 0.05);
        double zBest = Double.POSITIVE_INFINITY;

        // Topmost non-empty bin
        for (int i = nBins - 1; i >= 0; --i) {
            if (freqs.getCount(i) <= 0) {
                continue;
            }
            // Takes the bin centre: with seed.y = 1.0, startCoord is 0.75, and a top bin i = 12
            // gives zBest = 0.75 + 12.5 * 0.025 = 1.0625.
            zBest = startCoord + (i + 0.5) * d;
            break;
        }
        if (zBest == Double.POSITIVE_INFINITY) {
            return null;
        }
        List<ColorSample> zMarkers = new ArrayList<>();
        for (ColorSample m : markers) {
            // Keeps samples within one bin width of zBest, so for zBest = 1.0625 only y values
            // strictly between 1.0375 and 1.0875 are kept.
            if (Math.abs(zBest - m.getY()) < d) {
                zMarkers.add(m);
            }
        }
        if (CollectionUtil.isEmpty(zMarkers)) {
            return null;
        }

        PathResult box = BoundingBoxes.computeOrientedBox(zMarkers, (short[]) null);
        // The box axis at maxIndex becomes the frame direction for the next step.
        Vector3 normal = new Vector3(box.axes[box.maxIndex]);
        double dropAngle = VectorMath.toRadians(2.5);
        double dropThreshold = Math.cos(dropAngle);
        Vector3 lastDir = prevFrame != null ? prevFrame.getDirection() : null;
        if (lastDir != null) {
            if (!VectorMath.isParallel(normal, lastDir, dropThreshold, true)) {
                return null;
            }
            // Negating a normal that points back against the previous direction keeps the trace
            // moving the same way.
            if (VectorMath.dot(normal, lastDir) < 0) {
                normal.negate();
            }
        }
        Point33 cc = box.center;

        if (prevFrame != null && VectorMath.distance(prevFrame.getPosition(), cc) < Settings2.minStepDistance) {
            return null;
        }
        Bounds2 dataRoot = new Bounds2();
        dataRoot.setPosition(cc);
        dataRoot.setDirection(normal, false);
        return dataRoot;
    }



}
