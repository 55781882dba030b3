package unnamed;

import geometry.GridCell;
import geometry.PlanePoint;
import geometry.Point2;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point33;
import geometry.Tuple2;
import geometry.Tuple3;
import geometry.Vector2;
import geometry.Vector3;

import annotations.NonNull;
import annotations.Nullable;

import source.ShapeSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class SliceBuilder {

    public static final boolean debugTraceEnabled = false;
    public static final boolean verboseOutput = true;
    public static final boolean keepIntermediates = false;

    public static boolean testModeFlag = false;
    public static boolean fastModeFlag = false;

    public static final double firstSpacing = 0.08;
    public static final double firstTolerance = 0.2;
    public static final double secondSpacing = 0.08;
    public static final double secondTolerance = 0.2;

    private static final String[] STRINGS;

    static {
        // strings are stored xor-encoded in two blobs, each entry prefixed by its length
        String[] decoded = new String[85];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = 14;
        int key = 110;
        int pos = -1;
        boolean lastBlob = false;
        while(true) {
            if (blob.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            for(int n = 0; n < chars.length; n++) {
                int mask;
                switch(n % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if(lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = 7;
            key = 19;
            pos = -1;
            lastBlob = true;
        }
        STRINGS = decoded;
    }

    public static String generateReport(Context2 context, int i, Map<FrameStats, FrameStats> cache) {

        List<ResultEntry> models = context.items;

        Point33 origin = context.origin;
        Options options = context.options;

        final boolean verbose = context.verbose;
        final int limit = context.limit;

        Path dir = context.outputPath;

        Object extra = context.model;

        Directory selector = context.dir;

        boolean settingsFlag = Settings2.enabled;
        double scaleFactor = Settings2.scaleFactor;
        double shiftFactor = Settings2.shiftFactor;

        ExportOptions options2 = new ExportOptions(context, settingsFlag, scaleFactor, shiftFactor);

        options2.attach(origin, options);

        options2.addItems(models);

        options2.outputDir = dir;
        options2.pendingShape = null;

        options2.reportEnabled = true;

        String reportName = STRINGS[68] + i;

        options2.cachedShape = null;
        options2.pendingShape = null;

        options2.saveIntermediates = false;
        options2.buildSection = false;

        final boolean useProvider = true;

        assert extra instanceof PlacementRequest : STRINGS[34];
        final PlacementRequest request = extra instanceof PlacementRequest ? (PlacementRequest) extra : null;
        if(request != null) {
            options2.saveIntermediates = request.saveIntermediates;
            options2.buildSection = request.buildSection;
            if(options2.buildSection) {
                options2.saveIntermediates = true;
            }
            if(settingsFlag) {
                options2.settings.configure(settingsFlag, scaleFactor, shiftFactor);
            }
            if(request.targetOne != null) {
                options2.targetOne = request.targetOne;
                options2.targetOneRange = request.targetOneRange;
            }
            if((request.targetTwo != null) && (request.targetThree != null)) {
                options2.targetTwo = request.targetTwo;
                options2.targetThree = request.targetThree;
                options2.targetTwoRange = request.targetTwoRange;
                options2.targetThreeRange = request.targetThreeRange;
            }
        }

        PhaseTask task1 = new PhaseTask(context);
        task1.setMode(DetectionMode.DETECT);

        if(context.isCancelled()) {
            task1.setOutcome(Outcome.DONE_FAIL);
            String output = STRINGS[49];
            TaskManager.notifyListeners(new ProgressEvent(task1));

            return request.returnReport ? output : null;
        }

        task1.setOutcome(Outcome.ONGOING);
        TaskManager.notifyListeners(new ProgressEvent(task1));

        options2.log.addEntryLogged(STRINGS[3], STRINGS[62], true);

        List<ResultEntry> entries = null;

        Stopwatch loopTimer = new Stopwatch();

        Entry result = buildPath(options2, entries, verbose, limit, selector, cache, request.addToDirectory, useProvider, request.displayed, request.locked, request.expanded, "\t");

        options2.log.addEntryLogged(STRINGS[3], STRINGS[71] + Log.formatDuration(loopTimer.elapsed()), true);

        PhaseTask task2 = new PhaseTask(context);
        task2.setMode(DetectionMode.DETECT);

        String out;
        if(result == null) {
            task2.setOutcome(Outcome.DONE_FAIL);
            out = STRINGS[7];
        }
        else {

            options2.log.addEntryLogged(STRINGS[3], STRINGS[2], true);

            Stopwatch loopTimer2 = new Stopwatch();

            AbstractModel summary = result.summarize(options2.getModels(), entries, verbose, limit);
            if(summary != null) {
                String summaryText = summary.toString();
                result.setProperty(STRINGS[25], (Object) summaryText, false);
                options2.log.addEntryLogged(STRINGS[3], STRINGS[65] + summaryText, true);
            }

            options2.log.addEntryLogged(STRINGS[3], STRINGS[4] + Log.formatDuration(loopTimer2.elapsed()), true);

            if(!CollectionUtil.isBlank(context.nameFormat)) {
                reportName = context.nameFormat;
            }

            if(result instanceof DoubleReading) {
                float radius = ((DoubleReading) result).getRadius(false);
                Conversion measure = new Conversion<>(LengthUnit.METRE, radius);
                reportName = MessageFormat.format(context.nameFormat != null ? context.nameFormat : "", measure.to(LengthUnit.INCH).format(1));
            }

            result.setName(reportName, true);

            if(result.getOptions() != null && result.getOptions().getEvents() != null) {
                result.getOptions().getEvents().fire(EventType.GROUP_MODIFIED, selector, false);
            }

            if(request.trackResult) {
                Session.getInstance().track(result);
            }

            task2.setOutcome(Outcome.DONE_SUCCESS);

            double ratio;
            if(result instanceof IntReading) {
                ratio = ((IntReading) result).getScore();
            }
            else {
                ratio = ((DoubleReading) result).getWidth(false);
            }

            int level;
            if(result instanceof IntReading) {
                level = ((IntReading) result).getPointCount() - 1;
            }
            else {
                level = 1;
            }

            task2.setRatio(ratio);
            task2.setLevel(level);

            task2.setResult(result);

            out = STRINGS[9];
        }
        TaskManager.notifyListeners(new ProgressEvent(task2));

        Log.logger.debug(STRINGS[20] + out);

        return request.returnReport ? out : null;
    }

    public static Entry buildPath(ExportOptions settings, List<ResultEntry> entries, final boolean limitToDepth, final int limit, Directory dir, Map<FrameStats, FrameStats> cache, final boolean includeCurrent, final boolean useProvider, final boolean enableTarget, boolean locked, boolean expanded, @NonNull final String indent) {

        Stopwatch routeTimer = new Stopwatch();

        // falls back to the root of the current catalog selection
        Directory parent = dir;
        if(parent == null) {
            AppContext currentContext = AppContext.current();
            Catalog c = (currentContext != null) ? currentContext.getCatalog() : null;
            parent = (c != null && (c.getSelected() != null)) ? c.getSelected().getRoot() : null;
        }

        Options options = (parent != null) ? parent.getOptions() : null;

        settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[51], true);

        DoubleReading result = detectSection(settings, entries, limitToDepth, limit, -1.0, false, false, parent, cache, useProvider, enableTarget, locked, expanded, indent + "\t");

        settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[57] + Log.formatDuration(routeTimer.elapsed()), true);

        if(result == null) {
            return null;
        }

        if(settings.isCancelled()) {
            return null;
        }

        if(includeCurrent && options != null && options.getRepository() != null && options.getEvents() != null) {
            options.getRepository().add(result, parent, new RenderOptions(enableTarget, locked, expanded), useProvider, -1, null);
            options.getEvents().fire(EventType.ITEM_ADDED, dir, false, result);
        }

        if(settings.saveIntermediates) {
            Stopwatch timer = new Stopwatch();

            Path segmentRoot = settings.outputDir != null ? settings.outputDir.resolve(STRINGS[43]) : null;

            for(int i = 0; i < 2; i++) {
                Path segmentDir;
                if(segmentRoot != null) {
                    segmentDir = segmentRoot.resolve(STRINGS[22] + i).resolve(STRINGS[33]);
                }
                else {
                    segmentDir = null;
                }
                extendEnd(i, result, entries, settings.getModels(), settings.settings, limitToDepth, limit, includeCurrent, segmentDir, settings, indent + "\t");
            }

            settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[73] + Log.formatDuration(timer.elapsed()), true);

            final String segmentList = CollectionUtil.join(result.getTags(false), " ");
            final String length = CollectionUtil.formatFloat(result.getLength(false));
            final String width = CollectionUtil.formatFloat(result.getWidth(false));

            settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[21] + segmentList + STRINGS[84] + length + STRINGS[14] + width, true);
        }

        if(!settings.buildSection) {
            return result;
        }

        if(settings.isCancelled()) {
            return null;
        }

        settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[78], true);

        new Stopwatch();

        IntReading section = new IntReading(null, result.getOptions());

        List<Point33> ends = new ArrayList<>();
        ends.add(result.getEndPoint(0, false));
        ends.add(result.getEndPoint(1, false));

        section.setPoints(ends, 0.5f * result.getRadius(false));
        section.initialize();

        List<Entry> packed = new ArrayList<>();
        packed.add(result);
        if(Workspace.getUndoStack() != null) {
            Workspace.getUndoStack().push(Command.DELETE_ITEMS, packed);
        }

        if(options != null && dir != null && options.getRepository() != null && options.getEvents() != null) {
            RenderOptions attributes = new RenderOptions(result.isDisplayed(), result.isLocked(), result.isExpanded());
            options.getRepository().add(section, dir, attributes, useProvider, -1, null);

            options.getEvents().fire(EventType.GROUP_MODIFIED, dir, false);
        }

        if(EdgeSplitUtil.processSegments(settings, section, entries, limitToDepth, limit, cache, true, true, true, indent) == -1) {
            packed = new ArrayList<>();
            packed.add(section);
            if(Workspace.getUndoStack() != null) {
                Workspace.getUndoStack().push(Command.DELETE_ITEMS, packed);
            }

            section = null;
        }

        if(section != null) {
            section.setModified(false);
            section.markChanged(EventType.RECALCULATE_SHAPE, false);
        }

        return section;
    }

    public static DoubleReading detectSection(@NonNull ExportOptions settings, List<ResultEntry> entries, boolean limitToDepth, int limit, double radius, boolean extendEnds, boolean addToDirectory, Directory dir, Map<FrameStats, FrameStats> cache, boolean useProvider, boolean enableTarget, boolean locked, boolean expanded, @NonNull String indent) {

        DoubleReading existing = settings.cachedShape;

        Directory parent = dir;
        if(parent == null) {
            if(existing != null && existing.getParent() != null) {
                parent = existing.getParent().getRoot();
            }
            else {
                AppContext currentContext = AppContext.current();
                if(currentContext != null) {
                    Catalog c = currentContext.getCatalog();
                    parent = (c != null && c.getSelected() != null) ? c.getSelected().getRoot() : null;
                }
            }
        }

        Options options = parent != null ? parent.getOptions() : null;

        if(existing != null && existing.getOptions() != options) {
            String message = indent + STRINGS[18];
            settings.log.addEntryLogged(STRINGS[60], message, true);
            PhaseTask.post(settings.context, DetectionMode.DETECT, Outcome.DONE_FAIL, null, message);
            return null;
        }

        Point33 start = settings.getStartPoint(options);
        String startText = start != null ? CollectionUtil.join(start, " ") : STRINGS[76];
        settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[56] + startText, true);

        Stopwatch timer = new Stopwatch();

        DoubleReading detected = autoDetect(settings, entries, limitToDepth, limit, options, Settings2.detectionRadius, radius, fastModeFlag, cache, indent + "\t");

        settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[16] + Log.formatDuration(timer.elapsed()), true);

        if(detected == null) {
            return null;
        }

        if(settings.isCancelled()) {
            return null;
        }

        // trims the detected reading to the configured limits
        Point33 firstLimit = settings.getFirstLimit(options);
        Point33 secondLimit = settings.getSecondLimit(options);
        if(firstLimit != null && secondLimit != null && !extendEnds) {
            Point33 detectedStart = detected.getEndPoint(0, false);
            Vector3 detectedAxis = detected.getAxis(false);

            Bounds2 frame = new Bounds2();
            frame.setOrigin((Tuple3d) detectedStart);
            frame.setPlane((Tuple3) detectedAxis, false);

            double firstDepth = frame.localZAt(firstLimit.x, firstLimit.y, firstLimit.z);
            double secondDepth = frame.localZAt(secondLimit.x, secondLimit.y, secondLimit.z);

            detected.setGeometry(frame.toGlobal(0.0, 0.0, firstDepth), frame.toGlobal(0.0, 0.0, secondDepth), 0.5 * detected.getRadius(false));
            detected.rebuildGeometry();
            detected.refresh();
        }

        if(settings.isCancelled()) {
            return null;
        }

        if(existing != null) {
            existing.setGeometry(detected.getEndPoint(0, false), detected.getEndPoint(1, false), 0.5 * detected.getRadius(false));
            existing.rebuildGeometry();
            existing.refresh();
            if(addToDirectory) {
                existing.markChanged(EventType.RECALCULATE_SHAPE, false);
                existing.markChanged(EventType.STRUCTURE_MODIFIED, false);
            }
        }
        else {
            RenderOptions renderOptions = new RenderOptions(enableTarget, locked, expanded);
            detected.setRenderOptions(renderOptions);
            if(addToDirectory && options != null && options.getRepository() != null && options.getEvents() != null) {
                options.getRepository().add(detected, parent, renderOptions, useProvider, -1, null);
                options.getEvents().fire(EventType.ITEM_ADDED, parent, false, detected);
            }
        }

        DoubleReading result = existing != null ? existing : detected;

        if(!extendEnds) {
            return result;
        }

        Stopwatch extendTimer = new Stopwatch();

        Path segmentRoot = settings.outputDir != null ? settings.outputDir.resolve(STRINGS[8]) : null;

        for(int i = 0; i < 2; i++) {
            if(settings.isCancelled()) {
                return null;
            }

            Path segmentDir;
            if(segmentRoot != null) {
                segmentDir = segmentRoot.resolve(STRINGS[63] + i).resolve(STRINGS[83]);
            }
            else {
                segmentDir = null;
            }
            extendEnd(i, result, entries, settings.getModels(), settings.settings, limitToDepth, limit, addToDirectory, segmentDir, settings, indent + "\t");
        }

        settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[75] + Log.formatDuration(extendTimer.elapsed()), true);

        return result;
    }

    private static List<Bounds2> createFramesAround(@NonNull Vector2 direction, Point33 origin, double offset, double angle, int steps, boolean includeAxes, boolean includeCone) {
        List<Vector2> directions = new ArrayList<>();
        directions.add(direction);
        return createFrames(directions, origin, offset, angle, steps, includeAxes, includeCone);
    }

    private static List<Bounds2> createFrames(@Nullable List<Vector2> list, Point33 origin, double offset, double angle, int steps, boolean includeAxes, boolean includeCone) {

        int count = 0;
        for(Vector2 direction : list) {
            if(direction != null) {
                count++;
            }
        }

        List<Vector2> directions = new ArrayList<>();
        if(count > 0) {
            for(Vector2 direction : list) {
                if(direction == null) {
                    continue;
                }
                DirectionUtil.addDistinct(direction, directions, false);
            }
        }

        if(includeAxes) {
            DirectionUtil.addDistinct(new Vector2(0.0f, 0.0f, 1.0f), directions, false);
            DirectionUtil.addDistinct(new Vector2(0.0f, 0.0f, -1.0f), directions, false);
            DirectionUtil.addDistinct(new Vector2(-1.0f, 0.0f, 0.0f), directions, false);
            DirectionUtil.addDistinct(new Vector2(1.0f, 0.0f, 0.0f), directions, false);
            DirectionUtil.addDistinct(new Vector2(0.0f, -1.0f, 0.0f), directions, false);
            DirectionUtil.addDistinct(new Vector2(0.0f, 1.0f, 0.0f), directions, false);
        }

        if(includeCone) {
            if(!CollectionUtil.isEmpty(list)) {
                for(Vector2 direction : list) {
                    if(direction == null) {
                        continue;
                    }
                    for(Vector2 coneDirection : DirectionUtil.createCone(steps, direction, angle, true)) {
                        DirectionUtil.addDistinct(coneDirection, directions, true);
                    }
                }
            }
            else {
                for(Vector2 coneDirection : DirectionUtil.createCone(steps, null, angle, true)) {
                    DirectionUtil.addDistinct(coneDirection, directions, true);
                }
            }
        }

        List<Bounds2> frames = new ArrayList<>();
        for(Vector2 direction : directions) {
            Bounds2 frame = new Bounds2();
            frame.setNormal(direction, true);
            frame.setOrigin((Tuple3d) VectorMath.offset(origin, frame.getNormal(), offset));
            frames.add(frame);
        }
        return frames;
    }

    public static boolean extendEnd(final int point, @NonNull final DoubleReading reading, final List<ResultEntry> list, final List<Diagnostics> diagnostics, final SliceOptions options, final boolean usePointAxis, final int limit, final boolean dynamicFlag, final Path output, final ModelHolder context, @NonNull final String indent) {

        Options readingOptions = reading.getOptions();

        final double r = reading.getLength(false);

        double offset = RateMath.tenTimesDouble(r);

        Point33 cp = reading.getEndPoint(0, false);
        Point33 cp2 = reading.getEndPoint(1, false);
        Vector3 axis = reading.getAxis(false);

        final Point33 axisStart = (point == 0) ? cp : cp2;
        Vector3 axisDirection = (point == 0) ? new Vector3(-axis.x, -axis.y, -axis.z) : new Vector3(axis);
        Bounds2 frame = new Bounds2();
        frame.setOrigin((Tuple3d) axisStart);
        frame.setPlane((Tuple3) axisDirection, true);

        double offsetMul = 0.0;

        boolean done = false;
        int step = 0;

        String prefix = indent + STRINGS[55] + point;
        if(context != null && context.history != null) {
            context.history.addEntryLogged(STRINGS[3], prefix, true);
        }

        List<Point33> points = new ArrayList<>();
        points.add(cp);
        points.add(cp2);

        Stopwatch timer = new Stopwatch();

        while(!done) {

            if(ModelHolder.isItemActive(context)) {
                return false;
            }

            LayerResult regressionResult = scanLayer(frame, r, readingOptions, offsetMul, offset, step, list, diagnostics, usePointAxis, limit, output, context != null ? context.history : null, indent);

            if(regressionResult == null) {
                break;
            }

            for(Cluster cluster : regressionResult.clusters) {
                points.add(cluster.getPosition());
            }

            Bounds2 origin = CentroidUtil.fitFrame(points);

            // stops once the scanned layer is not the last one of the range
            done = regressionResult.getIndex() != regressionResult.getCount() - 1;

            frame = new Bounds2(regressionResult.getFrame());

            if(origin != null && regressionResult.clusters != null && regressionResult.clusters.size() > 0) {
                Bounds2 updated = new Bounds2(origin);

                double depth = updated.depthOf(axisStart);
                updated.setOrigin((Tuple3d) VectorMath.offset(updated.getOrigin(), updated.getAxis(), depth));

                frame = updated;
            }

            offsetMul += regressionResult.getStep();

            reading.setEndPoint(point, VectorMath.offset(axisStart, frame.getAxis(), offsetMul));
            reading.rebuildGeometry();

            if(dynamicFlag) {
                reading.refresh();
                reading.markChanged(EventType.RECALCULATE_SHAPE, false);
                reading.setModified(false);
            }

            step++;
        }

        long timeMs = timer.elapsed();
        final String label = CollectionUtil.formatDouble(offsetMul, 2);
        String timeTitle = Log.formatDuration(timeMs);

        String out = indent + STRINGS[29] + point + STRINGS[79] + label + STRINGS[26] + timeTitle;

        if(offsetMul != 0.0) {
            String tempTime = Log.formatDuration((long) ((float) timeMs / (float) offsetMul));
            out = out + STRINGS[28] + tempTime + STRINGS[72];
        }

        if(context != null && context.history != null) {
            context.history.addEntryLogged(STRINGS[3], out, true);
        }

        return offsetMul != 0.0;
    }

    private static LayerResult scanLayer(@NonNull final Bounds2 frame, double r, final Options options, final double extend, final double depth, final int max, final List<ResultEntry> models, final List<Diagnostics> diagnostics, final boolean usePointAxis, final int limit, Path dir, MultiValueLog log, @NonNull String indent) {

        final double minStep = RateMath.minStep(r);

        final Bounds2 frame2 = new Bounds2(frame);

        double span = RateMath.twice(r);
        int usedCount = (int) (span / minStep);
        if(usedCount < Settings2.minSamples) {
            usedCount = Settings2.minSamples;
        }

        final int depthCount = (int) (depth / minStep);

        frame2.getOrigin();

        List<ColorSample> starts = collectSamples(frame2, options, r, extend, depth, models, diagnostics, usePointAxis, limit, minStep, 1);
        if(CollectionUtil.isEmpty(starts)) {
            return null;
        }

        Bounds2 stepped = new Bounds2(frame2);
        stepped.setOrigin((Tuple3d) VectorMath.offset(frame2.getOrigin(), frame2.getAxis(), extend));

        int layerIndex = findLayerIndex(stepped, r, max, starts, depth, minStep, minStep, usedCount, Settings2.maxSamples, dir, log, indent + "\t");

        if(layerIndex == 0) {
            return null;
        }

        int usedCount2 = layerIndex;
        if(usedCount2 == -1) {
            usedCount2 = depthCount - 1;
        }

        double distance = usedCount2 * minStep;

        double safeDistance = RateMath.criticalDamping(r);
        double slantOffset = RateMath.dampingRatio(r);

        double sliceSpacing = (depth - slantOffset - slantOffset) / 6;

        final int sectionCount = (int) ((distance - slantOffset) / sliceSpacing);

        final List<Cluster> bestClusters = new ArrayList<>();

        for(int section = 0; section < sectionCount; section++) {

            final double currentDistance = sliceSpacing * section;

            final List<ColorSample> vecs = new ArrayList<>();
            final List<Integer> clusterIds = new ArrayList<>();

            for(int i = 0; i < starts.size(); i++) {
                Point33 cp = starts.get(i).getPoint();
                double separation = stepped.depthOf(cp);
                if(separation > currentDistance && separation < currentDistance + slantOffset) {
                    double x = stepped.localX((Point3) cp);
                    double y = stepped.localY(cp);
                    vecs.add(new PointEntry(x, y));

                    clusterIds.add(i);
                }
            }

            Bounds2 layerFrame = new Bounds2(stepped);
            layerFrame.setOrigin((Tuple3d) VectorMath.offset(stepped.getOrigin(), stepped.getAxis(), currentDistance));

            final double radius = Settings2.startRadius;

            final ClusterFinder clusterBuilder = ClusterFinder.buildClusters(layerFrame, safeDistance, safeDistance, vecs, clusterIds, radius, r, dir, STRINGS[11] + max + STRINGS[17] + section, false, null, RateMath.minStep(r), RateMath.softDamping(r), RateMath.overdriveRate(r), Settings2.clusterResolution);

            final Cluster nearest = (clusterBuilder != null) ? clusterBuilder.nearest(0.0, 0.0) : null;

            if(nearest != null) {
                bestClusters.add(nearest);
            }
        }

        return new LayerResult(frame2, extend, distance, minStep, depthCount, usedCount2, bestClusters);
    }

    public static SliceResult createSliceResult(Bounds2 frame, double radius, double length, List<ColorSample> data, String label, double size, double length2, double offset, Point3 token, boolean verbose, Path dir, double scaler, double angle) {
        if(CollectionUtil.isEmpty(data)) {
            return null;
        }

        final double cullingRadius = RateMath.minStep(size);

        final SliceResult regression = new SliceResult(frame, label, radius, length, cullingRadius, scaler, data);

        regression.setVerbose(verbose);

        regression.configure(size, length2, offset, dir, angle, token);
        regression.setCenter(token);

        if(dir != null) {

            FileUtil.ensureDir(dir);

            regression.setOutput(dir.resolve("output0.txt").toString(), 0);
            regression.setOutput(dir.resolve("output1.txt").toString(), 1);

            regression.setOverlay(dir.resolve("overlay0.jpg").toString(), 0);
            regression.setOverlay(dir.resolve("overlay1.jpg").toString(), 1);
        }

        return regression;
    }

    public static DoubleReading createReading(Point33 start, Point33 end, Options options, double radius) {
        DoubleReading reading = new DoubleReading(null, options);
        reading.setGeometry(start, end, radius);
        reading.initialize();
        return reading;
    }

    public static DoubleReading cutReading(Point33 origin, Point33 target, double radius, Options options, Directory selector, @NonNull ExportOptions settings, List<ResultEntry> entries, final boolean usePointAxis, final int limit, Map<FrameStats, FrameStats> cache, int maxFixIters, Path dir, @NonNull String indent) {

        Vector3 axis = VectorMath.difference(target, origin);

        Bounds2 frame = new Bounds2();
        frame.setPlane((Tuple3) VectorMath.difference(origin, target), false);
        frame.setOrigin((Tuple3d) origin);

        String tag = "";

        settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[15] + maxFixIters + STRINGS[39] + CollectionUtil.join(origin, " "), true);

        DoubleReading outEntry = null;

        if(testModeFlag) {
            double offsetSpan = 5.0;
            double range = 2.0 * offsetSpan;

            int cutTests = 5;
            final double spacing = range / cutTests;

            for(int offsetStep = 0; offsetStep < cutTests; offsetStep++) {

                final Point33 probeOrigin = VectorMath.offset(origin, axis, (-offsetSpan + offsetStep * spacing) * radius);

                outEntry = DirectionalSlicer.slice(probeOrigin, axis, 0.7853981633974483, radius, settings.getModels(), entries, options, selector, usePointAxis, limit, dir, tag, settings.settings, settings.log, indent);

                if(outEntry != null) {
                    return outEntry;
                }
            }
            return outEntry;
        }

        final Point33 tip = VectorMath.offset(origin, axis, 1.0 * radius);

        Vector2 localAxis = new Vector2(axis);
        localAxis.normalize();

        final List<Bounds2> frames = createFramesAround(localAxis, tip, 1.5 * radius, 1.5707963267948966, 1, true, true);

        List<Bounds2> results = new ArrayList<>();
        for(Bounds2 candidate : frames) {

            // skips frames facing against the cut direction
            if(VectorMath.dot((Tuple3) candidate.getNormal(), (Tuple3) localAxis) < -Settings2.minDot) {
                continue;
            }

            results.add(candidate);
        }

        outEntry = fitBestFrame(results, options, settings, entries, usePointAxis, limit, radius, origin, false, false, tag, dir, cache, settings.log, "\t" + indent);

        return outEntry;
    }

    private static DoubleReading fitBestFrame(List<Bounds2> frames, Options options, @NonNull ExportOptions settings, List<ResultEntry> entries, boolean usePointAxis, int limit, double radius, @NonNull Point33 origin, boolean useCenter, boolean keepNormal, String tag, Path dir, Map<FrameStats, FrameStats> cache, MultiValueLog log, @NonNull String indent) {

        List<Diagnostics> diagnostics = settings.getModels();
        int minClusterSize = Settings2.minClusterSize;
        double step = RateMath.minStep(radius);
        double sliceDepth = RateMath.scaledDamping(radius, useCenter);
        double safeDistance = RateMath.criticalDamping(radius);

        Path output = dir != null ? dir.resolve(tag + "frames") : null;
        if(output != null) {
            FileUtil.ensureDir(output);
        }
        FileUtil.clean(output, false);

        SliceResult best = null;
        int index = -1;
        for(Bounds2 frame : frames) {

            if(settings.isCancelled()) {
                return null;
            }

            index++;

            Vector2 normal;
            if(keepNormal) {
                normal = frame.getNormal();
            }
            else {
                // turns the normal towards the origin
                double side = VectorMath.dot(VectorMath.difference(origin, frame.getCenter()), frame.getNormal());
                normal = new Vector2(frame.getNormal());
                if(side < 0.0) {
                    normal.negate();
                }
            }

            String normalText = CollectionUtil.join(frame.getNormal(), "");
            String label = STRINGS[40] + index + "" + normalText;
            Path frameDir = output != null ? output.resolve(label) : null;

            Bounds2 boxFrame = new Bounds2();
            boxFrame.setNormal(normal, true);
            boxFrame.setOriginFloat((Tuple3f) frame.center());

            Match box = Match.create(boxFrame, options, safeDistance / 2.0, safeDistance / 2.0, sliceDepth / 2.0);

            List<ShapeSource> shapes = new ArrayList<>();
            shapes.add(new ShapeSource(box));

            List<ColorSample> samples = Router.route(shapes, diagnostics, entries, options, usePointAxis, limit, null, 0, Builder::new, cache, step, 1);

            if(settings.isCancelled()) {
                return null;
            }

            if(frameDir != null) {
                CollectionUtil.prepareSection(frameDir, label, true);
            }

            SliceResult candidate = solveSlices(boxFrame, samples, radius, useCenter ? origin : null, keepNormal, frameDir, label);
            if(candidate == null) {
                continue;
            }

            Pair<?, ?> result = candidate.getResult();
            List<?> inliers = candidate.getInliers();
            if(result == null || inliers == null) {
                continue;
            }

            VectorMath.difference(((Point33[]) result.getKey())[0], ((Point33[]) result.getKey())[1]);

            if(best == null || inliers.size() > best.getInliers().size()) {
                best = candidate;
            }

            if(best.getInliers().size() >= minClusterSize) {
                break;
            }
        }

        if(best != null && best.getResult() != null && best.getInliers().size() >= minClusterSize) {
            int size = best.getInliers().size();
            String text = indent + STRINGS[30] + size + STRINGS[47];
            if(log != null) {
                log.addEntryLogged(STRINGS[3], text, true);
            }
            return createReading(best.getResult().getKey()[0], best.getResult().getKey()[1], options,
                    radius > 0.0 ? radius : best.getResult().getValue().doubleValue());
        }

        return null;
    }

    private static Pair<Bounds2, LineStats> findBoundaryPair(@NonNull Point33 origin, Options options, List<ColorSample> samples, double cellSize, Path dir) {

        double planeTolerance = 0.02 * cellSize;
        int neighbourCount = Settings2.neighbourCount;

        List neighbours = NeighbourSearch.collect(origin, options, 100, cellSize, samples, 3 * neighbourCount);
        if(neighbours == null) {
            Log.logger.error(STRINGS[6]);
            return null;
        }

        PlaneFit2 plane = PlaneFit2.fit(neighbours, neighbourCount, true);
        if(plane != null && plane.normal != null) {

            Bounds2 frame = new Bounds2();
            frame.setOrigin((Tuple3d) origin);
            frame.setPlane((Tuple3) plane.normal, false);

            double maxX = 0.0;
            double maxY = 0.0;

            // projects the samples lying on the fitted plane
            List<Point2d> projected = new ArrayList<>();
            for(ColorSample sample : samples) {
                if(Math.abs(frame.localZAt(sample.getX(), sample.getY(), sample.getZ())) > planeTolerance) {
                    continue;
                }

                double x = frame.localXAt(sample.getX(), sample.getY(), sample.getZ());
                double y = frame.localYAt(sample.getX(), sample.getY(), sample.getZ());
                projected.add(new Point2d(x, y));

                if(Math.abs(x) > maxX) {
                    maxX = Math.abs(x);
                }
                if(Math.abs(y) > maxY) {
                    maxY = Math.abs(y);
                }
            }

            double width = 2.0 * maxX;
            double height = 2.0 * maxY;

            Point2 corner = new Point2(-(float) maxX - 2.0f * (float) cellSize, -(float) maxY - 2.0f * (float) cellSize);
            int columns = (int) Math.ceil(width / cellSize) + 3;
            int rows = (int) Math.ceil(height / cellSize) + 3;

            Raster grid = new Raster(corner, columns, rows, cellSize, false);
            grid.insert(projected, 1, null, false, true);
            grid.build();

            GridCell center = grid.cellAt(0.0, 0.0);
            int reach = 1;
            List<Integer> region = grid.queryCells(center.x, center.y, reach, reach);
            if(CollectionUtil.isEmpty(region)) {
                Log.logger.debug(STRINGS[36]);
                return null;
            }

            List<Tuple2> selected = new ArrayList<>();
            for(Integer cellIndex : region) {
                List<GridEntry> cellEntries = grid.getCellMap().get(cellIndex);
                if(CollectionUtil.isEmpty(cellEntries)) {
                    continue;
                }
                for(GridEntry entry : cellEntries) {
                    List<Integer> indices = entry.getIndices();
                    if(CollectionUtil.isEmpty(indices)) {
                        continue;
                    }
                    for(Integer pointIndex : indices) {
                        selected.add((Tuple2) projected.get(pointIndex.intValue()));
                    }
                }
            }

            if(CollectionUtil.isEmpty(selected)) {
                Log.logger.debug(STRINGS[44]);
                return null;
            }

            LineStats lines = new LineStats(selected);

            if(dir != null) {
                int imageWidth = grid.getWidth();
                int imageHeight = grid.getHeight();

                BufferedImage image = grid.render(grid.getCellMap(), imageWidth, imageHeight, 50);
                BufferedImage scaled = new BufferedImage(imageWidth, imageHeight, image.getType());

                Graphics2D graphics = scaled.createGraphics();
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                graphics.drawImage(image, 0, 0, imageWidth, imageHeight, null);

                Point2d firstStart = lines.getFirstStart();
                Point2d firstEnd = lines.getFirstEnd();
                GridCell firstStartCell = grid.cellAt(firstStart.x, firstStart.y);
                GridCell firstEndCell = grid.cellAt(firstEnd.x, firstEnd.y);
                Point2d firstFrom = new Point2d(firstStartCell.x, imageHeight - 1 - firstStartCell.y);
                Point2d firstTo = new Point2d(firstEndCell.x, imageHeight - 1 - firstEndCell.y);

                Point2d secondStart = lines.getSecondStart();
                Point2d secondEnd = lines.getSecondEnd();
                GridCell secondStartCell = grid.cellAt(secondStart.x, secondStart.y);
                GridCell secondEndCell = grid.cellAt(secondEnd.x, secondEnd.y);
                Point2d secondFrom = new Point2d(secondStartCell.x, imageHeight - 1 - secondStartCell.y);
                Point2d secondTo = new Point2d(secondEndCell.x, imageHeight - 1 - secondEndCell.y);

                DrawUtil.drawLine(graphics, firstFrom, firstTo, Color.GREEN, null, null);
                DrawUtil.drawLine(graphics, secondFrom, secondTo, Color.RED, null, null);
                graphics.dispose();

                String sizeText = String.format(STRINGS[53], Double.valueOf(cellSize * 1000.0));
                String extension = ImageFormat.JPG.getExtension();
                ImageUtil.write(scaled, dir.resolve("boundary" + sizeText + extension), ImageFormat.JPG);
            }

            return new Pair<>(frame, lines);
        }

        Log.logger.debug(STRINGS[23]);
        return null;
    }

    private static List<ColorSample> collectSamples(Bounds2 frame, Options options, double radius, double offset, double depth, List<ResultEntry> entries, List<Diagnostics> diagnostics, boolean usePointAxis, int limit, double step, int mode) {
        double sampleRadius = radius * Settings2.sampleRadiusFactor;

        Point33 start = VectorMath.offset(frame.getOrigin(), frame.getAxis(), offset);
        Point33 end = VectorMath.offset(start, frame.getAxis(), depth);

        DoubleReading probe = new DoubleReading(null, options);
        probe.setGeometry(start, end, sampleRadius);
        probe.initialize();

        List<ShapeSource> shapes = new ArrayList<>();
        shapes.add(new ShapeSource(probe));

        return Router.route(shapes, diagnostics, entries, options, usePointAxis, limit, null, 0, Builder::new, null, step, mode);
    }

    private static int findLayerIndex(@NonNull Bounds2 frame2, double r, final int depth, @NonNull final List<ColorSample> models, double slicePos, double depthStep, double safeDistance, final int minCount, double extend, final Path dir, final MultiValueLog log, @NonNull String indent) {

        Stopwatch timer = new Stopwatch();

        final double checkSize = extend * r;

        int resolutionStep = (int) (slicePos / depthStep);

        Histogram startCounter = new Histogram(resolutionStep, depthStep, 0.0);
        Histogram endCounter = new Histogram(resolutionStep, depthStep, 0.0);

        // inside the radius goes to the first histogram, the band around it to the second
        for(ColorSample m : models) {

            Point33 next = m.getPoint();

            double x = frame2.localX((Point3) next);
            double y = frame2.localY(next);
            double sep = frame2.depthOf(next);

            final double distance = Math.sqrt(x * x + y * y) - r;

            if(distance < -checkSize) {
                startCounter.addValue(sep);
            }
            else if(distance < checkSize) {
                endCounter.addValue(sep);
            }
        }

        if(log != null) {
            log.addEntryLogged(STRINGS[3], indent + STRINGS[70] + depth + STRINGS[12] + Log.formatDuration(timer.elapsed()), true);
        }

        int best = -1;

        final double treshold = minCount * RateMath.tenthOfPhaseRatio(r, depthStep);
        final double secondTreshold = RateMath.eightTenthsOfPhaseRatio(r, depthStep);

        if(log != null) {
            log.addEntryLogged(STRINGS[3], STRINGS[13] + r + STRINGS[64] + depthStep, true);
            log.addEntryLogged(STRINGS[3], STRINGS[66] + treshold + STRINGS[5] + secondTreshold, true);
            log.addEntryLogged(STRINGS[3], STRINGS[50] + minCount, true);
        }

        int emptyCount = 0;
        int firstGoodSpace = -1;
        int depthRangeStart = resolutionStep - minCount;

        Stopwatch timer2 = new Stopwatch();

        for(int i = 0; i < depthRangeStart; i++) {

            int sumEnd = 0;
            int sumStart = 0;
            int foundBest = -1;

            for(int m = 0; m < minCount; m++) {
                if(i + m < endCounter.getBinCount()) {
                    sumEnd += endCounter.getCount(i + m);
                }

                if(i + m < startCounter.getBinCount()) {
                    int count = startCounter.getCount(i + m);
                    sumStart += count;
                    if(count > 0) {
                        foundBest = i + m;
                    }
                }
            }

            if(sumEnd < treshold) {
                if(firstGoodSpace == -1) {
                    firstGoodSpace = i;
                }
                emptyCount++;
            }

            if(sumStart > secondTreshold) {
                String text = indent + STRINGS[58] + depth + STRINGS[54] + i + STRINGS[41] + sumStart + STRINGS[82] + secondTreshold + "";
                if(log != null) {
                    log.addEntryLogged(STRINGS[3], text, true);
                }
                best = Math.max(foundBest > -1 ? (foundBest + i - 1) / 2 : i - 1, 0);
                break;
            }

            if(emptyCount == minCount) {
                String text = indent + STRINGS[58] + depth + STRINGS[74] + i + STRINGS[80] + sumEnd + STRINGS[67] + treshold + "";
                if(log != null) {
                    log.addEntryLogged(STRINGS[3], text, true);
                }
                best = Math.max(firstGoodSpace - 1, 0);
                break;
            }

            if(i == depthRangeStart - 1 && firstGoodSpace != -1) {
                best = Math.max(firstGoodSpace - 1, 0);
                break;
            }
        }

        if(log != null) {
            log.addEntryLogged(STRINGS[3], indent + STRINGS[58] + depth + STRINGS[38] + best + STRINGS[69] + Log.formatDuration(timer2.elapsed()), true);
        }

        if(dir != null) {
            final int width = Math.max(startCounter.getMaxCount(), endCounter.getMaxCount());
            final int height = resolutionStep;

            String label1 = CollectionUtil.join(frame2.getNormal(), "");
            startCounter.saveChartWithMarks(height, width, dir.resolve("start" + depth + "" + label1).toString(), List.of(Integer.valueOf(best)));

            String label = CollectionUtil.join(frame2.getNormal(), "");
            endCounter.saveChartWithMarks(height, width, dir.resolve("end" + depth + "" + label).toString(), List.of(Integer.valueOf(best)));
        }

        return best;
    }

    private static SliceResult solveSlices(Bounds2 frame, List<ColorSample> samples, double radius, Point3 center, boolean verbose, Path dir, String label) {

        if(dir != null) {
            CollectionUtil.prepareSection(dir, label, true);
        }

        if(CollectionUtil.isEmpty(samples)) {
            return null;
        }

        Point33 origin = frame.getOrigin();
        Vector3 axis = new Vector3(frame.getAxis());

        Bounds2 sliceFrame = new Bounds2();
        sliceFrame.setOrigin((Tuple3d) origin);
        sliceFrame.setPlane((Tuple3) axis, false);

        double safeDistance = RateMath.criticalDamping(radius);
        double ratio = RateMath.softDamping(radius);
        double overDrive = RateMath.overdriveRate(radius);

        double[] radii;
        if(radius == -1.0) {
            radii = RateMath.defaultTolerance();
        }
        else {
            radii = new double[1];
            radii[0] = RateMath.dampingRatio(radius);
        }

        Map<Integer, SliceResult> results = new HashMap<>();
        Map<Integer, AtomicBoolean> finished = new HashMap<>();

        for(int i = 0; i < radii.length; i++) {
            finished.put(i, new AtomicBoolean(false));
        }

        for(int i = 0; i < radii.length; i++) {
            new SliceTask(null, dir, radii[i], sliceFrame, safeDistance, samples, label, radius, ratio, overDrive, center, verbose, finished, i, results).execute();
        }

        // polls until every task has flagged its slot as finished
        boolean allFinished = false;
        while(!allFinished) {
            try {
                Thread.sleep(10L);
            }
            catch(InterruptedException e) {
                Log.logger.error(STRINGS[52]);
                Log.logger.error(Log.stackTrace(e));
            }

            int pending = 0;
            for(AtomicBoolean flag : finished.values()) {
                if(!flag.get()) {
                    pending++;
                }
            }
            if(pending == 0) {
                allFinished = true;
            }
        }

        SliceResult best = null;
        for(int i = 0; i < radii.length; i++) {
            SliceResult candidate = results.get(i);
            if(candidate == null || candidate.getInliers() == null) {
                continue;
            }
            if(best == null || candidate.getInliers().size() > best.getInliers().size()) {
                best = candidate;
            }
        }

        if(best == null || best.getResult() == null) {
            return null;
        }

        Point33 first = best.getResult().getKey()[0];
        Point33 second = best.getResult().getKey()[1];

        return (first != null && second != null ? VectorMath.difference(first, second) : null) != null ? best : null;
    }

    private static List<Bounds2> findStartFrames(Point33 start, Options options, double radius, Vector3 target, Options targetOptions, double coneAngle, List<Diagnostics> diagnostics, List<ResultEntry> entries, boolean usePointAxis, int limit, Map<FrameStats, FrameStats> cache, Path dir) {

        List<Bounds2> frames = new ArrayList<>();
        List<Vector2> directions = new ArrayList<>();

        // a known target direction gives the only frame
        if(target != null) {
            Vector3 transformed = FrameTransform.transform(target, targetOptions, options);
            Vector3 normal = new Vector3(transformed);
            normal.normalize();
            Vector2 direction = new Vector2(normal);

            Bounds2 frame = new Bounds2();
            frame.setOrigin((Tuple3d) start);
            frame.setNormal(direction, true);
            frames.add(frame);
            return frames;
        }

        double cos = Math.cos(VectorMath.toRadians(2.0f));

        List<Vector3> found = findAxisDirections(radius, start, options,
                Router.routeAround(start, options, RateMath.cappedFactor(radius), null, diagnostics, entries, usePointAxis, limit, Builder::new, 2, cache),
                cos, dir);

        if(!CollectionUtil.isEmpty(found)) {
            for(Vector3 axis : found) {
                Vector2 direction = axis != null ? new Vector2(axis) : null;
                if(direction == null) {
                    continue;
                }
                direction.normalize();
                directions.add(direction);
            }
        }

        frames = createFrames(directions, start, 0.0, coneAngle, 2, true, true);
        return frames;
    }

    public static List<Vector3> findAxisDirections(double radius, @NonNull Point33 start, Options options, List<ColorSample> samples, double tolerance, Path dir) {

        if(CollectionUtil.isEmpty(samples)) {
            return null;
        }

        double[] radii = RateMath.stepArray(radius);

        List<Vector3> directions = new ArrayList<>();

        for(double scanRadius : radii) {

            Pair<Bounds2, LineStats> pair = findBoundaryPair(start, options, samples, 2.0 * scanRadius, dir);
            Bounds2 frame = pair != null ? pair.getKey() : null;
            LineStats lines = pair != null ? pair.getValue() : null;

            if(frame != null && lines != null) {
                PlanePoint center = lines.getCenter();
                Vector3 direction = frame.toGlobalDirection(center.x, center.y, 0.0);

                boolean known = false;
                for(Vector3 existing : directions) {
                    if(VectorMath.isSimilar(direction, existing, tolerance, true)) {
                        known = true;
                        break;
                    }
                }

                if(!known) {
                    directions.add(direction);
                }
            }
        }

        return directions;
    }

    public static DoubleReading autoDetect(@NonNull ExportOptions settings, List<ResultEntry> entries, boolean usePointAxis, int limit, Options options, double defaultRadius, double radius, boolean fast, Map<FrameStats, FrameStats> cache, @NonNull String indent) {

        Point33 start = settings.getStartPoint(options);
        if(start == null) {
            String message = indent + STRINGS[24];
            settings.log.addEntryLogged(STRINGS[3], message, true);
            PhaseTask.post(settings.context, DetectionMode.DETECT, Outcome.DONE_FAIL, null, message);
            return null;
        }

        settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[19], true);

        if(settings.targetOne != null) {
            settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[59] + CollectionUtil.join(settings.targetOne, " "), true);
        }

        if(settings.targetTwo != null) {
            settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[31] + CollectionUtil.join(settings.targetTwo, " "), true);
        }

        if(settings.targetThree != null) {
            settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[27] + CollectionUtil.join(settings.targetThree, " "), true);
        }

        List<Bounds2> frames = findStartFrames(start, options, radius, settings.targetOne, settings.targetOneRange, 0.5235987755982988, settings.getModels(), entries, usePointAxis, limit, cache, settings.outputDir);

        settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[81], true);

        DoubleReading reading = fitBestFrame(frames, options, settings, entries, usePointAxis, limit, radius, start, true, true, STRINGS[42], settings.outputDir, cache, settings.log, "\t" + indent);

        if(reading == null) {
            String message = indent + STRINGS[37];
            settings.log.addEntryLogged(STRINGS[3], message, true);
            PhaseTask.post(settings.context, DetectionMode.DETECT, Outcome.DONE_FAIL, null, message);
            return null;
        }

        String tags = CollectionUtil.join(reading.getTags(false), " ");
        String length = CollectionUtil.formatFloat(reading.getLength(false));
        settings.log.addEntryLogged(STRINGS[3], indent + STRINGS[45] + tags + STRINGS[1] + length, true);

        return reading;
    }

    @Deprecated
    public static boolean extendEnds(DoubleReading reading, SectionEntry entry, SliceOptions options, boolean dynamicFlag, Map<FrameStats, FrameStats> cache, int limit, ModelHolder context, @NonNull String indent) {
        if(entry != null && entry.getSource() != null && entry.getSource().getModel() != null) {
            List<Diagnostics> diagnostics = new ArrayList<>();
            diagnostics.add(entry.getSource().getModel());
            List<ResultEntry> entries = entry.getEntries();

            boolean first = extendEnd(0, reading, entries, diagnostics, options, false, 0, dynamicFlag, null, context, indent);
            boolean second = extendEnd(1, reading, entries, diagnostics, options, false, 0, dynamicFlag, null, context, indent);
            if(!first && !second) {
                return false;
            }
            return true;
        }
        return false;
    }
}
