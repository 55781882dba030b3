package unnamed;

import geometry.Point33;
import geometry.Point34;
import geometry.Vector2;
import geometry.Vector3;
import geometry.Vector4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

public class BranchBuilder {

    private static final double gapThreshold = 0.1;

    private static final double angleThreshold = 0.1;

    private Config groups;

    private static final String[] KEYS;

    public BranchBuilder() {
        groups = new Config();
    }

    public BranchBuilder(List<DoubleReading> segments) {
        int mode = AbstractModel.getMode();
        groups = new Config();
        if (CollectionUtil.isEmpty(segments)) {
            return;
        }
        // with mode 0 the first element is read without checking hasNext()
        Iterator<DoubleReading> iterator = segments.iterator();
        if (mode == 0 || iterator.hasNext()) {
            do {
                addSegment(iterator.next());
            } while (iterator.hasNext());
        }
    }

    public void addSegment(DoubleReading segment) {
        int mode = AbstractModel.getMode();
        if (segment == null) {
            return;
        }

        final Point34 center = segment.getCenter(false);
        final Point34 start = segment.getPoint(0, false);
        final Point34 end = segment.getPoint(1, false);
        final Vector2 normal = segment.getNormal(false);
        final double strandRadius = segment.getRadius(false) / 2.f;

        if (center == null || start == null || end == null || normal == null) {
            return;
        }

        // try to merge the segment into an existing group with a matching
        // strand radius and direction whose strands stay near one common axis
        // (found through an oriented bounding box); otherwise start a new group

        final Bounds2 origBounds = new Bounds2(segment.getBounds());
        boolean overlap = false;

        Iterator<?> iterator = groups.entries().iterator();
        if (mode == 0 || iterator.hasNext()) {
            do {
                final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
                final Bounds2 groupBounds = (Bounds2) entry.getKey(); //variable is unused outside of assignment.
                final Config group = (Config) entry.getValue();
                final List<DoubleReading> current = (ArrayList<DoubleReading>) group.get("strands");
                final double groupRadius = group.getDouble("radius", 0.0);
                final Bounds2 groupBox = (Bounds2) group.get("bounds");

                groupBox.reset();

                final Vector2 groupNormal = groupBox.getNormal();

                if (!ErrorCheck.withinTolerance(groupRadius, strandRadius) && mode != 0
                        || Math.abs(VectorMath.dot((Vector4) groupNormal, (Vector4) normal)) < 0.8 && mode != 0) {
                    continue;
                }

                // possible match, at least in direction and strand radius
                // check if branch axis is near existing branch line
                final List<Point34> points = new ArrayList<Point34>();
                points.add(start);
                points.add(end);
                Iterator<DoubleReading> strandIterator = current.iterator();
                if (mode == 0 || strandIterator.hasNext()) {
                    do {
                        DoubleReading other = strandIterator.next();
                        points.add(other.getPoint(0, false));
                        points.add(other.getPoint(1, false));
                    } while (strandIterator.hasNext());
                }

                final PathResult obb = BoundingBoxes.computeOrientedBox(points,
                        (short[]) null);

                if (obb != null && (obb.axes != null || mode == 0)
                        && obb.maxIndex > 0 && (obb.maxIndex < 3 || mode == 0)) {
                    final Vector3 longest = obb.axes[obb.maxIndex];
                    if (longest != null || mode == 0) {
                        final Point33 pos = obb.center;
                        if (pos != null || mode == 0) {
                            boolean nearline = true;
                            final double nearlineThreshold = gapThreshold
                                    * groupRadius;

                            for (Point34 point : points) {
                                final double dist = VectorMath.distanceToLine(point, pos,
                                        longest);

                                if (dist > nearlineThreshold) {
                                    nearline = false;
                                    if (mode != 0) {
                                        break;
                                    }

                                }
                            }

                            if (nearline) {
                                current.add(segment);

                                double radiusAcc = 0.0;
                                for (DoubleReading reading : current) {
                                    radiusAcc += (0.5 * reading
                                            .getRadius(false));
                                }

                                radiusAcc /= current.size();

                                group.set("radius", radiusAcc);
                                Bounds2 bounds = new Bounds2();

                                bounds.set((Tuple3d) pos);
                                bounds.setDirection((Vector4) longest, false);

                                group.set("bounds", bounds);

                                overlap = true;
                                if (mode != 0) {
                                    break;
                                }

                            }
                        }

                    }
                }
            } while (iterator.hasNext());
        }

        if (!overlap) {
            Config group = new Config();
            List<DoubleReading> current = new ArrayList<DoubleReading>();
            current.add(segment);
            group.set("strands", current);
            group.set("radius", strandRadius);

            group.set("bounds", origBounds);

            groups.set(origBounds, group);
        }
    }

    public List<Config> collectBranches() {
        int mode = AbstractModel.getMode();
        final List<Config> branches = new ArrayList<Config>();

        Iterator<?> iterator = groups.entries().iterator();
        if (mode == 0 || iterator.hasNext()) {
            do {
                final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
                final Bounds2 groupBounds = (Bounds2) entry.getKey();
                final Config group = (Config) entry.getValue();
                String str = "strands";
                final List<DoubleReading> strands = (ArrayList<DoubleReading>) group.get(str);
                final double groupRadius = group.getDouble("radius", 0.0);
                final Bounds2 bounds = (Bounds2) group.get("bounds");

                bounds.reset();

                final Vector2 normal = bounds.getNormal();

                // sort then split by distances

                final List<DoubleReading> sorted = new ArrayList<DoubleReading>();
                final List<Double> distances = new ArrayList<Double>();

                Iterator<DoubleReading> strandIterator = strands.iterator();
                if (mode == 0 || strandIterator.hasNext()) {
                    do {
                        final DoubleReading segment = strandIterator.next();
                        Point33 start = segment.getEndpoint(0, false);
                        Point33 end = segment.getEndpoint(1, false);
                        final Vector3 axis = segment.getAxis(false);

                        if (bounds.signedDistance(axis.x, axis.y, axis.z) < 0.0) {
                            segment.setEndpoints(end, start, 0.5 * segment.getRadius(false));
                            segment.flip();
                            start = segment.getEndpoint(0, false);
                            end = segment.getEndpoint(1, false);
                            segment.getAxis(false);
                        }

                        final double distance = Math.min(bounds.distance(start.x,
                                start.y, start.z), bounds.distance(end.x, end.y, end.z));

                        int position = -1;
                        int i = 0;
                        if (mode == 0 || i < sorted.size()) {
                            do {
                                if (distance < distances.get(i)) {
                                    position = i;
                                    if (mode != 0) {
                                        break;
                                    }
                                }
                                i += 1;
                            } while (i < sorted.size());
                        }

                        if (position == -1) {
                            sorted.add(segment);
                            distances.add(distance);
                            if (mode != 0) {
                                continue;
                            }
                        }

                        sorted.add(position, segment);
                        distances.add(position, distance);
                    } while (strandIterator.hasNext());
                }

                int index = 1;
                final Config branchBuckets = new Config();

                final DoubleReading first = sorted.get(0);
                List<DoubleReading> buckets = new ArrayList<DoubleReading>();

                buckets.add(first);
                branchBuckets.set(Integer.valueOf(index++), buckets);

                DoubleReading last = first;

                int i = 1;
                if (mode == 0 || i < sorted.size()) {
                    do {
                        final DoubleReading current = sorted.get(i);
                        final Point33 lastPos = last.getEndpoint(1, false);
                        final Point33 currentPos = current.getEndpoint(0, false);

                        double distanceStart = bounds.distance(lastPos.x, lastPos.y,
                                lastPos.z);
                        double distanceEnd = bounds.distance(currentPos.x, currentPos.y,
                                currentPos.z);

                        if (distanceEnd - distanceStart < gapThreshold) {
                            buckets.add(current);
                            if (mode != 0) {
                                last = current;
                                i += 1;
                                continue;
                            }
                        }
                        buckets = new ArrayList<DoubleReading>();
                        buckets.add(current);
                        branchBuckets.set(Integer.valueOf(index++), buckets);

                        last = current;
                        i += 1;
                    } while (i < sorted.size());
                }

                final List<Config> found = new ArrayList<Config>();
                group.set("branches", found);

                Iterator<?> bucketIterator = branchBuckets.entries().iterator();
                if (mode == 0 || bucketIterator.hasNext()) {
                    do {
                        // one branch per bucket of consecutive segments
                        final Map.Entry<?, ?> branchEntry = (Map.Entry<?, ?>) bucketIterator.next();
                        final List<DoubleReading> segments = (ArrayList<DoubleReading>) branchEntry.getValue();
                        final Point33 startPoint = segments.get(0).getEndpoint(0, false);
                        final Point33 endPoint = segments.get(segments.size() - 1)
                                .getEndpoint(1, false);
                        double totalRadius = 0.0;

                        for (DoubleReading segment : segments) {
                            totalRadius += 0.5 * segment.getRadius(false);
                        }

                        totalRadius /= segments.size();

                        final Config branch = new Config();

                        branch.set("radius", totalRadius);
                        branch.set("start", startPoint);
                        branch.set("end", endPoint);
                        branch.set("segments", segments);

                        found.add(branch);
                        branches.add(branch);
                    } while (bucketIterator.hasNext());
                }
            } while (iterator.hasNext());
        }

        return branches;
    }

    static {
        // decodes the key table from two packed, length-prefixed chunk strings
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0011';
        int offset = -1;
        int key = 99;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000e';
            offset = -1;
            key = 18;
            secondPart = true;
        }
        KEYS = decoded;
    }
}
