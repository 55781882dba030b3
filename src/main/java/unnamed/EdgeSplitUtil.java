/*
 * Tests whether two lines meet near both of their points, and repeatedly cuts and extends the two
 * ends of a reading's point chain. canSplitEdge and canSplitPoints share the same tolerance,
 * non-parallel and closeness checks; canSplitEdge also rejects an intersection lying a little
 * behind either point along its direction. processSegments walks the start and end of the target
 * in passes, asking SliceBuilder for a cut at each end and passing each cut to processSegment.
 * processSegment trims the chain, extends its end, stores the new points on the target and adds an
 * exclusion segment to the shared results list, so later cuts see every earlier change. Log text
 * and stage path names come from the messages table.
 */
package unnamed;

import spatial.Mode;
import spatial.RouteEntry;

import geometry.Locatable;
import geometry.Point3;
import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;
import geometry.Vector4;

import annotations.NonNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EdgeSplitUtil {

    /**
     * Indexed text used for log entries and stage path names in processSegments and
     * processSegment.
     */
    private static final String[] messages;

    // Decodes the message table when the class is loaded
    static {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u001f';
        int position = -1;
        int key = 36;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u001c';
            position = -1;
            key = 13;
            secondPart = true;
        }
        messages = decoded;
    }

	
	public static boolean canSplitEdge (Point33 p1, Point33 p2, Vector3 d1, Vector3 d2, double eps1, double eps2, double minTrim1, double minTrim2, double angleTolerance, double maxOverlapClosure, double overlapBuffer) {
		
		if (!ErrorCheck.withinTolerance(eps1, eps2, maxOverlapClosure)) {
			return false;
		}
		
		if (VectorMath.isParallel(d1, d2, angleTolerance, false)) {
			return false;
		}
		Point33 intersect = VectorMath.intersect(p1, d1, p2, d2, false);
		
		// Closeness scales with eps1 only: overlapBuffer 2 and eps1 0.01 allow each line to miss
		// the intersection by less than 0.02.
		double closeness = overlapBuffer * eps1;
		double dA = VectorMath.distanceToLine(intersect, p1, d1);
		double dB = VectorMath.distanceToLine(intersect, p2, d2);
		
		boolean isClose = dA < closeness && dB < closeness;
		if (!isClose) {
			return false;
		}
		
		// A positive d means the intersection lies d behind p1 along d1; with minTrim1 0.1, d =
		// 0.05 is rejected, while d <= 0 or d >= 0.1 passes.
		double d = VectorMath.dot((Vector4) VectorMath.subtract(p1, intersect), (Vector4) d1);
		if (d > 0 && d < minTrim1) {
			return false;
		}
		
		d = VectorMath.dot((Vector4) VectorMath.subtract(p2, intersect), (Vector4) d2);
        if (d > 0 && d < minTrim2) {
            return false;
        }
        return true;
	}
	
	
	/**
	 * Same checks as canSplitEdge minus the trim tests; here maxMergeOverlap goes to the tolerance
	 * check and maxOverlapClosure to the parallel test.
	 */
	public static boolean canSplitPoints (Point3 p1, Point3 p2, geometry.Vector4 d1, geometry.Vector4 d2, double eps1, double eps2, double maxOverlapClosure, double maxMergeOverlap, double overlapBuffer) {
		
        if (!ErrorCheck.withinTolerance(eps1, eps2, maxMergeOverlap)) {
            return false;
        }

        if (VectorMath.isParallel(d1, d2, maxOverlapClosure, false)) {
			return false;
		}
        Point33 intersect = VectorMath.intersect(p1, d1, p2, d2, false);
        
        double closeness = overlapBuffer * eps1;
        double dA = VectorMath.distanceToLine(intersect, p1, d1);
        double dB = VectorMath.distanceToLine(intersect, p2, d2);

        boolean isClose = dA < closeness && dB < closeness;
        if (!isClose) {
            return false;
        }
        return true;
	}
	

	/**
	 * Returns -1 if cancelled, otherwise the number of successful end extensions over all passes.
	 */
	public static int processSegments (
        @NonNull ExportOptions data,
        @NonNull IntReading target,
        List<ResultEntry> results,
        boolean inPlace, int minCloseness,
        Map<FrameStats, FrameStats> discreteSlopes,
        boolean debug,
        boolean trimSegments,
        boolean trimEndSegments,
        @NonNull String logHeader
    ) {
        Options ctx = target.getOptions();
		Directory sourceId = target.getTarget() != null ? target.getTarget().getDirectory() : null;
    	float maxGap = target.getWidth(false);
    	// Copying into imports leaves the caller's list unchanged while processSegment appends
    	// exclusion segments to this copy.
    	List<ResultEntry> imports = new ArrayList<>();
        if (!CollectionUtil.isEmpty(results)) {
            imports.addAll(results);
        }
        Point33 a = new Point33(target.getPoint(0, false));
        Point33 b = new Point33(target.getPoint(1, false));
        // The far-end pair exists only when the target has more than two points; otherwise its
        // single segment is excluded once through a and b.
        Point33 c = target.getPointCount() > 2 ? new Point33(target.getPoint(target.getPointCount() - 2, false)) : null;
        Point33 d = target.getPointCount() > 2 ? new Point33(target.getPoint(target.getPointCount() - 1, false)) : null;
        
        DoubleReading ab = new DoubleReading(null, ctx);
        double ap = Settings2.gapScale * target.getWidth(false);
        ab.setSegment(a, b, ap);
        ab.rebuild();
        imports.add(new RouteEntry(ab, Mode.EXCLUDE));
        
        if (c != null && d != null) {
	        DoubleReading cd = new DoubleReading(null, ctx);
	        cd.setSegment(c, d, ap);
	        cd.rebuild();
	        imports.add(new RouteEntry(cd, Mode.EXCLUDE));
        }

        int booleanCode;
        int retVal = 0;

        int[] shift = new int[2];
		Path stage;

		if (data.outputDir != null) {
			stage = data.outputDir.resolve(messages[7]);
		} else {
			stage = null;
		}
		int depth = 0;
		long execTime = 0L;
		// Repeat passes over both ends until a pass makes no progress
		while (true) {

			if (data.isCancelled()) {
				return -1;
			}

			booleanCode = 0;
			// j = 0 handles the first point and its neighbour, j = 1 the last point and its
			// neighbour; either end can be switched off by its flag.
			for (int j = 0; true; ++j) {

				if (j >= 2) {
					break;
				}

				if (data.isCancelled()) {
					return -1;
				}

                if (j == 0 && !trimSegments) {
                    continue;
                }
                if (j == 1 && !trimEndSegments) {
                    continue;
                }
				// The indices are recomputed on every attempt because a successful processSegment
				// replaces the target's points.
				int fixed = j == 0 ? 0 : target.getPointCount() - 1;
				int orig = j == 0 ? 1 : target.getPointCount() - 2;

				Point33 fixedPoint = new Point33(target.getPoint(fixed, false));
				Point33 origPoint = new Point33(target.getPoint(orig, false));
				
				// origPoint now holds the vector from the fixed end point to its neighbour, not a
				// position.
				VectorMath.subtractInPlace(origPoint, fixedPoint);
				Stopwatch sw = new Stopwatch();
				// shift[j] counts successes at this end, so each attempt gets its own numbered
				// stage directory.
				int localIndex = shift[j] + 1;

				Path sliceDest;
				if (stage != null) {
					sliceDest = stage.resolve(messages[12] + j).resolve(messages[8] + localIndex);
				} else {
					sliceDest = null;
				}
				DoubleReading sliceResult;

				sliceResult = SliceBuilder.cutReading(
                    fixedPoint, origPoint, maxGap,
                    ctx,
					sourceId,
                    data, imports, inPlace, minCloseness, discreteSlopes, j, sliceDest, logHeader
				);

				long fragment = sw.elapsed();
				data.log.addEntryLogged(messages[16], logHeader + messages[6] + j + messages[14] + Log.formatDuration(fragment), true);
				execTime += fragment;
				depth += 1;
				// A missing slice or failed connection only skips this end; the outer loop ends
				// once a full pass over both ends succeeds nowhere.
				if (sliceResult == null) {
					data.log.addEntryLogged(messages[16], logHeader + messages[9], true);
					continue;
				}

				String joined = CollectionUtil.join(sliceResult.getCoordinates(false), " ");
				data.log.addEntryLogged(messages[16], logHeader + messages[17] + joined + messages[4] + j + messages[1] + localIndex + "", true);

				boolean connectionSuccess = processSegment(data, target, sliceResult, j, imports, inPlace, minCloseness, debug, sliceDest, logHeader);
				if (!connectionSuccess) {
					data.log.addEntryLogged(messages[16], logHeader + messages[3], true);
					continue;
				}

				shift[j] += 1;
				retVal += 1;
				booleanCode = 1;
			}
			if (booleanCode == 0) {
				break;
			}
		}
        data.log.addEntryLogged(messages[16], logHeader + messages[13] + depth + messages[2] + Log.formatDuration(execTime), true);
		return retVal;
	}


	private static boolean processSegment (
		@NonNull ExportOptions data,
		@NonNull IntReading target,
		DoubleReading stable, int index, List<ResultEntry> results,
		boolean inPlace,
		int minCloseness,
		boolean debug, Path stage, @NonNull String logHeader
    ) {
		
		// trimEnd is given the target's points, the end index and the slice's first two points; a
		// null result means no trim was possible and nothing changes.
		List stableChain = IntReading.trimEnd(target.getPoints(false), index, new Point33(stable.getPoint(0, false)), new Point33(stable.getPoint(1, false)), target.getWidth(false), data != null ? data.log : null, messages[5], logHeader + "\t");
		if (stableChain == null) {
			return false;
		}
		DoubleReading squeezeSegment = new DoubleReading(null, target.getOptions());
		
		// anchorIndex is the chain end being moved; start is its inner neighbour, so
		// squeezeSegment runs from the inside towards the end.
		int anchorIndex = index == 0 ? 0 : stableChain.size() - 1;
		
		Point34 start = (Point34) stableChain.get(index == 0 ? 1 : stableChain.size() - 2);
		Point34 end = (Point34) stableChain.get(anchorIndex);
		
		squeezeSegment.setSegment(new Point33(start), new Point33(end), target.getWidth(false));
		
		squeezeSegment.rebuild();

		Stopwatch sw = new Stopwatch();

		Path segStaged;
		if (stage != null) {
			segStaged = stage.resolve(messages[18]);
		} else {
			segStaged = null;
		}

		boolean success = SliceBuilder.extendEnd(
			1,
			squeezeSegment, results,
            data.getModels(),
			data.settings,
			inPlace, minCloseness, false,
			segStaged,
			data,
			logHeader + "\t");

		if (!success) {
			return false;
		}
		// On success the end point is replaced by the extended segment's second point; on failure
		// the target keeps its old points.
		stableChain.set(anchorIndex, squeezeSegment.getPoint(1, false));

		if (data.log != null) {
			String joined = CollectionUtil.join((Locatable) stableChain.get(anchorIndex), " ");
			data.log.addEntryLogged(messages[16], logHeader + messages[10] + joined, true);
			data.log.addEntryLogged(messages[16], logHeader + messages[0] + Log.formatDuration(sw.elapsed()), true);
        }

		Stopwatch sw2 = new Stopwatch();
		target.setPoints(stableChain, target.getWidth(false));
		target.rebuild();
		if (debug) {
			// Fires only when debug is true, and then passes false as the second argument.
			target.fireEvent(EventType.STRUCTURE_MODIFIED, !debug);
		}

		int connectIndex = index == 0 ? 0 : target.getPointCount() - 1;
		int snapIndex = index == 0 ? 1 : target.getPointCount() - 2;
		
		Point33 connectP = new Point33(target.getPoint(connectIndex, false));
		Point33 snapP = new Point33(target.getPoint(snapIndex, false));
		
		DoubleReading moveCircleTest = new DoubleReading(null, target.getOptions());
		
		// The new end segment is widened by Settings2.gapScale and added to the shared results as
		// an exclusion, so later cuts in processSegments avoid it.
		moveCircleTest.setSegment(connectP, snapP, target.getWidth(false) * Settings2.gapScale);
		
		moveCircleTest.rebuild();
		results.add(new RouteEntry(moveCircleTest, Mode.EXCLUDE));

		PhaseTask nt = new PhaseTask(data.context);
		nt.setMode(DetectionMode.DETECT);
		nt.setOutcome(Outcome.ONGOING);
		nt.setReading(target);
		nt.setKey(target.getKey());

		// The progress event always reports the last point index, whichever end was changed.
		nt.setPointIndex(target.getPointCount() - 1);
		
		TaskManager.post(new ProgressEvent(nt));
		

		data.log.addEntryLogged(messages[16], logHeader + messages[15] + (target.getPointCount() - 1) + messages[11] + Log.formatDuration(sw2.elapsed()), true);
		return true;
	}
	
}
